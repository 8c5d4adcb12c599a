/*
 * Chooser filter that lists only directories, labelled "Any Folder". SaveTokenListener uses it to
 * pick where the token goes.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class FolderFileFilter extends FileFilter {
	@Override
	public final boolean accept(File f) {
		return f.isDirectory();
	}
	@Override
	public final String getDescription() {
		return "Any Folder";
	}
}
