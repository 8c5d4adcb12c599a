package com.apple.eawt;

/**
 * Stand-in for macOS's application API: handles the system's request to quit.
 */
public interface QuitHandler {
	void handleQuitRequestWith(AppEvent.QuitEvent event, QuitResponse response);
}
