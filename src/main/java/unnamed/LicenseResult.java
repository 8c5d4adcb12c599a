package unnamed;

/**
 * The outcome of a licence request: the licence on success, else the message to show.
 */
public final class LicenseResult {
	/**
	 * A plain holder with public fields that the request code sets directly.
	 */
	public boolean success;
	public String message;
	public License license;
}
