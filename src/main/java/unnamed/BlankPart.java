package unnamed;

/**
 * One side profile of the blank (its deck or its bottom), placed in machine coordinates against
 * the board it is cut into.
 */
public final class BlankPart {
	private final Board board;
	private final boolean deck;
	/**
	 * Empty until refresh runs, so drawing it draws nothing.
	 */
	double[][] profile = new double[2][0];

	BlankPart(Board board, boolean deck) {
		this.board = board;
		this.deck = deck;
	}

	/**
	 * Places the profile again with the blank's tail at the tail stop, the tail offset behind the
	 * board's tail.
	 */
	public final void refresh() {
		// Needs board.getBlank(), so loadBlank must have read a blank before this runs.
		this.profile = this.board.getBlank().getProfile(this.deck, this.board.getTailStop());
	}
}
