package co.saltybits.platform;

/**
 * Replacement for the outside co.saltybits.platform library, which no registry serves: picks the
 * running operating system from "os.name".
 */
public final class Platform {

	/**
	 * Calls the executer's method for the running OS, handing it the OS name; anything that is
	 * neither macOS nor Windows counts as Linux.
	 */
	public static void execute(PlatformExecuter executer) {
		String os = System.getProperty("os.name");
		if (os.startsWith("Mac")) {
			executer.mac(os);
		} else if (os.startsWith("Windows")) {
			executer.windows(os);
		} else {
			executer.linux(os);
		}
	}
}
