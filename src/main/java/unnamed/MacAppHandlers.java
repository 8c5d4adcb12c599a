/*
 * On macOS, registers handlers on the shared Application so that file-open requests go to
 * OpenFilesListener and quit requests go to MacQuitListener.
 */
package unnamed;

import com.apple.eawt.Application;
import com.apple.eawt.OpenFilesHandler;
import com.apple.eawt.QuitHandler;

public class MacAppHandlers implements AppHandlers {

	@Override
    public final void registerHandlers() {
		Application app = Application.getApplication();
		OpenFilesHandler fileHandler = new OpenFilesListener();
		app.setOpenFileHandler(fileHandler);
		QuitHandler quitHandler = new MacQuitListener();
		app.setQuitHandler(quitHandler);
    }
	
}
