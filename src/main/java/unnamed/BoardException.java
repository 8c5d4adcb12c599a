package unnamed;

/**
 * A board that can't be cut, because parts of it are bad or missing.
 */
@SuppressWarnings("serial")
public final class BoardException extends Exception {
	/**
	 * CuttingWriter.prepare throws it before any part of the file is written.
	 */
	public BoardException(String message) {
		super(message);
	}
}
