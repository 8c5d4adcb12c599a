package unnamed;

/**
 * Hooks the program into the operating system's own application events.
 */
public interface AppHandlers {
	/**
	 * Registers the handlers with the system; nothing here guards against a second call.
	 */
	void registerHandlers();
}
