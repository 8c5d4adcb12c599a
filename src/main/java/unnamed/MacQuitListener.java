/*
 * Routes the macOS quit request to App.controller.quit() and always cancels the system quit,
 * leaving shutdown to that call.
 */
package unnamed;

import com.apple.eawt.AppEvent.QuitEvent;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;

final class MacQuitListener implements QuitHandler {

	@Override
	public final void handleQuitRequestWith(QuitEvent e, QuitResponse response) {
		App.controller.quit();
		response.cancelQuit();
	}

}
