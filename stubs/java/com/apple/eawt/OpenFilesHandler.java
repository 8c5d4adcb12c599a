package com.apple.eawt;

/**
 * Stand-in for macOS's application API: handles files the system asks the program to open.
 */
public interface OpenFilesHandler {
	void openFiles(AppEvent.OpenFilesEvent event);
}
