package unnamed;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Helpers for the licence: the server's JSON, the licence and README files, and windows.
 */
public final class Util {

	static JSONObject fetchJson(String url) throws IOException, ParseException {
		// A reply that is valid JSON but not an object throws ClassCastException, not
		// ParseException.
		try (Reader in = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
			return (JSONObject) new JSONParser().parse(in);
		}
	}

	/**
	 * Builds a licence from its JSON; the features come as an array of ids. Throws an unchecked
	 * exception when the JSON lacks a field or holds a bad one.
	 */
	static License toLicense(JSONObject json) {
		Properties fields = new Properties();
		for (String key : License.FIELDS) {
			Object value = json.get(key);
			// An array becomes the comma list that License.hasFeature splits: [1, 2] gives "1,2".
			if (value instanceof List<?> list) {
				value = list.stream().map(String::valueOf).collect(Collectors.joining(","));
			}
			// Absent keys are left out, so the License constructor reports the first missing one.
			if (value != null) {
				fields.setProperty(key, value.toString());
			}
		}
		return new License(fields);
	}

	/**
	 * Reads the JSON licence file the activation page gives; null when it can't be read.
	 */
	static License readLicenseFile(File file) {
		try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			return toLicense((JSONObject) new JSONParser().parse(in));
		} catch (Exception ex) {
			App.logError(ex, "Unable to read license file " + file);
			return null;
		}
	}

	static boolean writeReadme(File file) {
		try {
			Files.writeString(file.toPath(), "This folder holds the shaper's license. Keep this file beside it.\n");
			return true;
		} catch (IOException ex) {
			App.logError(ex, "Unable to write " + file);
			return false;
		}
	}

	/**
	 * False when the file was last changed after the clock's present time, which means the clock
	 * was set back.
	 */
	static boolean isFileTimeValid(File file) {
		// A file stamped later than now fails; a stamp equal to the present time passes.
		return file.lastModified() <= System.currentTimeMillis();
	}

	static void showWindow(Window window) {
		// Passing null centres the window on the screen.
		window.setLocationRelativeTo(null);
		window.setVisible(true);
	}
}
