/*
 * Chooser filter that shows directories, for navigation, and files whose whole name ends in
 * ".license". The regex must match the full name and is case-sensitive, so "a.license" passes but
 * "a.LICENSE" does not.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class LicenseFileFilter extends FileFilter {
	@Override
	public final String getDescription() {
		return "Aku Shaper License (*.license)";
	}
	@Override
	public final boolean accept(File f) {
		if (f.isDirectory() || f.getName().matches(".*\\.license")) {
			return true;
		}
		return false;
	}
}
