package com.apple.eawt;

/**
 * Stand-in for macOS's application API, which exists only inside Apple's JDK: it keeps the handlers
 * it is given, so that code or a test can hand them events.
 */
public final class Application {
	private static final Application application = new Application();
	private OpenFilesHandler openFileHandler;
	private QuitHandler quitHandler;

	public static Application getApplication() {
		return application;
	}
	/**
	 * Only stored here; macOS never calls it.
	 */
	public void setOpenFileHandler(OpenFilesHandler handler) {
		this.openFileHandler = handler;
	}
	public OpenFilesHandler getOpenFileHandler() {
		return this.openFileHandler;
	}
	public void setQuitHandler(QuitHandler handler) {
		this.quitHandler = handler;
	}
	public QuitHandler getQuitHandler() {
		return this.quitHandler;
	}
}
