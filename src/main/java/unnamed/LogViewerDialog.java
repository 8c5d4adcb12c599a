/*
 * Resizable-content dialog that shows the text of App.logFile in a scrolling text area. It does
 * not read the file on its own: it shows "Loading..." until reloadLog() is called, and each call
 * replaces the whole text.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.util.Scanner;
import java.util.logging.Level;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

@SuppressWarnings("serial")
public final class LogViewerDialog extends JDialog {

	private JTextArea logArea = new JTextArea("Loading...");

	public LogViewerDialog() {
		super();

		this.add(new JScrollPane(logArea));
		this.setSize(940, 600);
		
	}

	public final void reloadLog() {
		String logTxt;
		try (Scanner scanner = new Scanner(App.logFile).useDelimiter("\\Z")) {
			// The "\Z" delimiter reads the whole file as one token; an empty file has none.
			logTxt = scanner.hasNext() ? scanner.next() : "";
        } catch (FileNotFoundException e) {
        	// A missing log file is logged and its message shown in the area instead of the log.
        	App.logger.log(Level.SEVERE, e.getMessage(), e);
    		logTxt = "Unable to read log.\n\n"+e.getMessage();
        }
		this.logArea.setText(logTxt);
	}

}
