package com.apple.eawt;

import java.io.File;
import java.util.List;

/**
 * Stand-in for macOS's application API: the events handed to the application's handlers.
 */
public abstract class AppEvent {

	public static final class OpenFilesEvent extends AppEvent {
		private final List<File> files;

		public OpenFilesEvent(List<File> files) {
			this.files = files;
		}
		public List<File> getFiles() {
			return this.files;
		}
	}

	public static final class QuitEvent extends AppEvent {
	}
}
