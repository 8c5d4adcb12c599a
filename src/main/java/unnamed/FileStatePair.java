/*
 * Plain holder pairing a File with a LicenseState in public, mutable fields.
 */
package unnamed;

import java.io.File;

public final class FileStatePair {
	public File file;
	public LicenseState state;
	
	public FileStatePair(File file, LicenseState state) {
		this.file = file;
		this.state = state;
	}
}
