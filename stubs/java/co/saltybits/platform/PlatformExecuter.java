package co.saltybits.platform;

/**
 * Replacement for the outside co.saltybits.platform library, which no registry serves: one method
 * for each operating system, of which Platform.execute calls the running one.
 */
public abstract class PlatformExecuter {
	public abstract void linux(String arg);
	public abstract void mac(String arg);
	public abstract void windows(String arg);
}
