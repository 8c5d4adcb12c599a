package unnamed;

/**
 * Turns the board's double cut on and off with the bottom stringer box.
 */
final class BottomDoubleCutListener extends DoubleCutListener {
	/**
	 * It only adds a name to DoubleCutListener; the behaviour is the same.
	 */
	BottomDoubleCutListener(MachineSetupPanel panel) {
		super(panel);
	}
}
