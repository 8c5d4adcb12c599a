package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Reads a board file: java.util.Properties text whose "slice.N" entries are the cross sections
 * and whose other entries are settings. Settings the file lacks come from the MSS defaults.
 */
public final class BoardReader {

	/**
	 * A slice that isn't numbers, has an odd count of coordinates, fewer than three points or an
	 * X not past the slice before it is kept out of the slices and listed as a bad part.
	 */
	public static Board read(File file) throws IOException {
		// File values win over the defaults. stringPropertyNames also lists the defaults' keys, so
		// slice keys in the defaults are read as slices too.
		Properties settings = new Properties(MssStore.getDefaults());
		try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.ISO_8859_1)) {
			settings.load(in);
		}
		// Sorted by number, so slice.10 comes after slice.9. Keys with the same number, such as
		// slice.1 and slice.01, leave one entry; the other is dropped without being listed.
		Map<Integer, String> numbered = new TreeMap<>();
		List<String> badParts = new ArrayList<>();
		for (String key : settings.stringPropertyNames()) {
			if (key.startsWith("slice.")) {
				try {
					numbered.put(Integer.parseInt(key.substring(6)), key);
				} catch (NumberFormatException ex) {
					badParts.add(key);
				}
			}
		}
		List<double[]> slices = new ArrayList<>();
		for (String key : numbered.values()) {
			try {
				double[] v = Arrays.stream(settings.getProperty(key).trim().split("\\s+")).mapToDouble(Double::parseDouble).toArray();
				// X is compared with the last slice kept. With X values 0, 10, 5, 20, slice 5 is
				// bad and 20 is still checked against 10.
				boolean ordered = slices.isEmpty() || v[0] > slices.get(slices.size() - 1)[0];
				// An odd count of at least 7 is one X and at least three (y, z) pairs. An empty
				// value fails to parse below.
				if (v.length % 2 == 0 || v.length < 7 || !ordered) {
					badParts.add(key);
				} else {
					slices.add(v);
				}
			} catch (NumberFormatException ex) {
				badParts.add(key);
			}
		}
		// The name is the file's name without its folder.
		return new Board(file.getName(), settings, slices, badParts);
	}
}
