package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * The program's start, and the settings and services every part reaches through static fields.
 */
public final class App {

	public static final String version = "2.0";
	public static final Logger logger = Logger.getLogger(App.class.getPackage().getName());
	/** Where the licence and the log live: the "data.dir" system property, else ~/.shaper. */
	public static File dataDir = new File(System.getProperty("data.dir", new File(System.getProperty("user.home"), ".shaper").getPath()));
	public static File logFile = new File(dataDir, "log.txt");
	public static Preferences prefs = Preferences.userNodeForPackage(App.class);
	/** The licence server: the "server.url" system property, else the stand-in's address. */
	public static ServerUrls serverUrls = new ServerUrls(System.getProperty("server.url", "http://localhost:8400"));
	public static LicenseManager licenseManager;
	public static MachineStatus machineStatus;
	public static ShaperFrame2 controller;

	/**
	 * Sets up the log and the licence, validates it, shows the main window and opens each
	 * argument as a board file.
	 */
	public static void main(final String[] args) throws IOException, InterruptedException, InvocationTargetException {
		// FileHandler fails when the log's folder is missing, so the folder is made first.
		// Appending keeps the log of earlier runs.
		dataDir.mkdirs();
		FileHandler handler = new FileHandler(logFile.getPath(), true);
		handler.setFormatter(new LogFormatter());
		logger.addHandler(handler);
		logger.info("Starting version " + version);
		// These must exist before the frame is built, because its constructor observes
		// App.licenseManager.
		licenseManager = LicenseManager.getInstance();
		machineStatus = new MachineStatus();
		// Validated before the frame is built, so the first panel already reflects the licence.
		licenseManager.validate();
		// invokeAndWait sets controller before the Mac handlers and the file opening below use it.
		SwingUtilities.invokeAndWait(() -> {
			controller = new ShaperFrame2();
			controller.setVisible(true);
		});
		if (System.getProperty("os.name").startsWith("Mac")) {
			new MacAppHandlers().registerHandlers();
		}
		// Each argument is opened on the event thread. openFile reports its own failure, so a bad
		// argument does not stop the rest.
		SwingUtilities.invokeAndWait(() -> {
			for (String arg : args) {
				controller.openFile(arg);
			}
		});
	}

	public static boolean hasFeature(String feature) {
		return licenseManager.hasFeature(feature);
	}

	public static void logError(Exception ex, String message) {
		logger.log(Level.SEVERE, message, ex);
	}

	/**
	 * Shows the dialog on the event thread, so it may be called from any thread.
	 */
	public static void showDialog(final JDialog dialog) {
		SwingUtilities.invokeLater(() -> Util.showWindow(dialog));
	}
}
