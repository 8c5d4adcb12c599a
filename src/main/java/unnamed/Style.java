package unnamed;

import java.awt.Color;

/**
 * The colours the Machine Setup panel is drawn with.
 */
final class Style {
	/**
	 * FieldLabel uses this colour for every setting name.
	 */
	static final Color labelColor = new Color(30, 45, 80);
	static final Color gradientStart = new Color(60, 100, 160);
	static final Color gradientEnd = new Color(160, 190, 230);
}
