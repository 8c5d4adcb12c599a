/*
 * Builds the main window, turns each menu choice into a file dialog or a licence call, and holds
 * the current board that other code reads through the getters. Opening a board stores it and then
 * fires "newBoardSet" on the shared PropertyChangeSupport, which is how listeners learn of it.
 * Each licence notification rebuilds the panel on the event thread and drops every earlier change
 * listener. Closing the window goes through quit, which stops the licence timers and ends the
 * process.
 */
package hui.surf.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import unnamed.App;
import unnamed.Board;
import unnamed.BoardReader;
import unnamed.LicenseResult;
import unnamed.LogViewerDialog;
import unnamed.MachineSetupPanel;
import unnamed.MachineStatus;
import unnamed.OfflineActivationDialog;
import unnamed.UnitFormat;
import unnamed.Units;

/**
 * The main window and the program's controller: it holds the current board and shows it in the
 * Machine Setup panel, with a status line under it. The panel is built again whenever the licence
 * is validated, since what it shows depends on the licence.
 */
@SuppressWarnings("serial")
public class ShaperFrame2 extends JFrame implements Observer {
	/**
	 * Static, so one name is shared by every frame: the last cutting file written, as
	 * CuttingWriter.prepare records it.
	 */
	private static String machineFileName;

	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	private final JLabel statusLabel = new JLabel(" ");
	private final UnitFormat unitFormat = new UnitFormat(this.statusLabel);
	private Board currentBoard;
	private MachineSetupPanel setupPanel;

	public ShaperFrame2() {
		super("Shaper Machine Setup " + App.version);
		// Closing does nothing by itself; processWindowEvent catches the closing event and calls
		// quit instead.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		addItem(file, "Open\u2026", this::chooseBoard);
		addItem(file, "Make Cutting Files\u2026", this::chooseBoardsToCut);
		JMenu help = new JMenu("Help");
		addItem(help, "Request License\u2026", this::requestLicense);
		addItem(help, "Offline Activation\u2026", () -> new OfflineActivationDialog().setVisible(true));
		addItem(help, "Delete License", this::deleteLicense);
		addItem(help, "View Log", this::showLog);
		bar.add(file);
		bar.add(help);
		setJMenuBar(bar);
		this.statusLabel.setBorder(BorderFactory.createEmptyBorder(4, 16, 4, 16));
		add(this.statusLabel, BorderLayout.SOUTH);
		setSize(880, 760);
		// The first panel is built here, before the frame observes the licence manager; later
		// panels are built only from update.
		buildPanel();
		App.licenseManager.addObserver(this);
		setLocationRelativeTo(null);
	}

	private static void addItem(JMenu menu, String text, Runnable action) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(e -> action.run());
		menu.add(item);
	}

	private void buildPanel() {
		if (this.setupPanel != null) {
			remove(this.setupPanel);
			// Every listener is removed, not only the old panel's, so anything else added to
			// changeSupport must be added again after a rebuild.
			Arrays.stream(this.changeSupport.getPropertyChangeListeners()).forEach(this.changeSupport::removePropertyChangeListener);
		}
		this.setupPanel = new MachineSetupPanel(this);
		// The new panel fills its fields as it would for a newly opened board.
		this.changeSupport.firePropertyChange("newBoardSet", null, null);
		add(this.setupPanel, BorderLayout.CENTER);
		// The window grows, where it must, to show the whole panel.
		Dimension size = getSize();
		pack();
		// If the window is 880 by 760 and the packed size is 900 by 700, the window ends up 900 by
		// 760; it never shrinks below its size before the rebuild.
		setSize(Math.max(size.width, getWidth()), Math.max(size.height, getHeight()));
		revalidate();
		repaint();
	}

	/**
	 * The licence was validated again: the panel is rebuilt for what it now allows.
	 */
	@Override
	public void update(Observable licenseManager, Object arg) {
		// invokeLater makes the rebuild run on the Swing event thread, whichever thread calls
		// update.
		SwingUtilities.invokeLater(this::buildPanel);
	}

	private void chooseBoard() {
		// Starts in the folder saved under "board-dir", else the user's home folder; the chosen
		// file's folder is saved as the new start.
		JFileChooser fc = new JFileChooser(getPrefs().get("board-dir", System.getProperty("user.home")));
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			getPrefs().put("board-dir", fc.getSelectedFile().getParent());
			openFile(fc.getSelectedFile().getAbsolutePath());
		}
	}

	private void chooseBoardsToCut() {
		JFileChooser fc = new JFileChooser(getPrefs().get("board-dir", System.getProperty("user.home")));
		fc.setMultiSelectionEnabled(true);
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			this.setupPanel.makeFiles(Arrays.asList(fc.getSelectedFiles()));
		}
	}

	/**
	 * Asks for the e-mail address and password and requests a licence from the server online.
	 */
	private void requestLicense() {
		JTextField email = new JTextField(24);
		JPasswordField password = new JPasswordField(24);
		Object[] fields = { "E-mail address:", email, "Password:", password };
		if (JOptionPane.showConfirmDialog(this, fields, "Request License", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			LicenseResult result = App.licenseManager.requestLicense(email.getText(), new String(password.getPassword()));
			// On failure, the result's own message is shown as it stands.
			showMessage(result.success ? "The license was installed." : result.message);
		}
	}

	private void deleteLicense() {
		if (JOptionPane.showConfirmDialog(this, "Delete the installed license?", "Delete License", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			App.licenseManager.deleteLicense();
		}
	}

	private void showLog() {
		LogViewerDialog dialog = new LogViewerDialog();
		dialog.reloadLog();
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}

	/**
	 * Reads the board file and makes it the current board; a file that can't be read is logged
	 * and reported, and the current board stays.
	 */
	public final void openFile(String path) {
		try {
			// The board is assigned only after read returns, so a failed read keeps the previous
			// board and fires no event.
			this.currentBoard = BoardReader.read(new File(path));
			App.logger.info("Opened board " + path);
			// The new board is the event's new value and null the old one, so the event is always
			// delivered; the status line changes only after the listeners have run.
			this.changeSupport.firePropertyChange("newBoardSet", null, this.currentBoard);
			showStatus("Opened " + this.currentBoard.getName());
		} catch (IOException | RuntimeException ex) {
			App.logError(ex, "Unable to open " + path);
			showMessage("Unable to open " + path + "\n" + ex);
		}
	}

	public final boolean isRunning() {
		// True once buildPanel's pack has made the window displayable, and false after quit
		// disposes it.
		return isDisplayable();
	}

	/**
	 * Stops the licence timers, closes the window and ends the program.
	 */
	public final void quit() {
		App.logger.info("Quitting");
		App.licenseManager.stopTimers();
		dispose();
		// System.exit does not return, so nothing placed after a call to quit runs.
		System.exit(0);
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		// The superclass handles the event first, so window listeners see the closing before quit
		// ends the process.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			quit();
		}
	}

	public final Board getCurrentBoard() {
		return this.currentBoard;
	}

	public final PropertyChangeSupport getChangeSupport() {
		return this.changeSupport;
	}

	public final UnitFormat getUnitFormat() {
		return this.unitFormat;
	}

	public final Units getUnits() {
		return Units.MM;
	}

	public final Preferences getPrefs() {
		return App.prefs;
	}

	public final void showStatus(String message) {
		postStatus(message, false);
	}

	public final void postStatus(String message, boolean error) {
		this.statusLabel.setText(message);
		// Error messages show in red and all others in black; the next message replaces both the
		// text and the colour.
		this.statusLabel.setForeground(error ? Color.RED : Color.BLACK);
	}

	public final void showMessage(String message) {
		JOptionPane.showMessageDialog(this, message);
	}

	public final void showNotice(String message, String title) {
		JOptionPane.showMessageDialog(this, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public final String getNoticeTitle() {
		return "Cutting File Written";
	}

	public final void showPartErrors(List<?> bad, List<?> missing) {
		JOptionPane.showMessageDialog(this, "The board can't be cut.\nBad parts: " + bad + "\nMissing parts: " + missing,
				"Board Errors", JOptionPane.ERROR_MESSAGE);
	}

	public final boolean isStandardMachine() {
		return !MachineStatus.isAdvancedOldMachine();
	}

	/**
	 * Redraws the board view when the blank has changed.
	 */
	public final void setBlankChanged(boolean changed) {
		if (changed) {
			// setupPanel is set by the constructor, so it is not null here; a false argument
			// redraws nothing.
			this.setupPanel.getBoardView().repaint();
		}
	}

	public static String getMachineFileName() {
		return machineFileName;
	}

	public static void setMachineFileName(String name) {
		machineFileName = name;
	}
}
