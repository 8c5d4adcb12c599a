package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The Machine Standard Settings: the machine's own values for the board settings, kept in the
 * preferences under the board file's keys. They stand in for what a board file lacks.
 */
final class MssStore {

	/**
	 * The built-in defaults, shipped beside the classes; their keys are the settings MSS holds.
	 */
	private static Properties builtIn() {
		Properties defaults = new Properties();
		try (InputStream in = MssStore.class.getResourceAsStream("defaults.properties")) {
			// A missing resource gives a null stream, and load then throws NullPointerException
			// rather than IOException.
			defaults.load(in);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
		return defaults;
	}

	/**
	 * The built-in defaults, each replaced by the saved MSS value where there is one.
	 */
	static Properties getDefaults() {
		Properties defaults = builtIn();
		for (String key : defaults.stringPropertyNames()) {
			defaults.setProperty(key, App.prefs.get(key, defaults.getProperty(key)));
		}
		return defaults;
	}

	static void writeDefaults(Board board) {
		// Only keys in the built-in file are saved. Preferences.put throws on a null value, so the
		// board must hold every one of these keys.
		for (String key : builtIn().stringPropertyNames()) {
			App.prefs.put(key, board.settings.getProperty(key));
		}
	}

	/**
	 * The licence's machine class as words, such as "New machine".
	 */
	static String getMachineName() {
		// NEW_MACHINE becomes "new machine", then its first letter is raised to give "New
		// machine".
		String name = MachineStatus.getMachineClass().name().replace('_', ' ').toLowerCase();
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}
}
