/*
 * Handles macOS file-open events. It logs every requested file but passes only the first one to
 * App.controller.openFile.
 */
package unnamed;

import com.apple.eawt.AppEvent;
import com.apple.eawt.OpenFilesHandler;

import java.io.File;

final class OpenFilesListener implements OpenFilesHandler {

	@Override
	public final void openFiles(AppEvent.OpenFilesEvent event) {
	    for (File f : event.getFiles()) {
	     	App.logger.info("Requested to open "+f);
	     }
	     File f= event.getFiles().get(0);
	     if (f != null) {
	     	App.controller.openFile(f.getAbsolutePath());
	     }
    }

}
