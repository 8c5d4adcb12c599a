package com.apple.eawt;

/**
 * Stand-in for macOS's application API: the answer to a quit request. With no macOS application
 * behind it, cancelling has nothing to tell.
 */
public class QuitResponse {
	public void cancelQuit() {
	}
}
