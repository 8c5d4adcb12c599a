package unnamed;

/**
 * The length units the panel shows; lengths are kept in cm inside.
 */
public enum Units {
	/**
	 * With MM at 10, parse turns 25 mm into 2.5 cm.
	 */
	MM(10), CM(1);

	/** How many of this unit make one cm. */
	final double perCm;

	Units(double perCm) {
		this.perCm = perCm;
	}
}
