package unnamed;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JLabel;

/**
 * Turns lengths kept in cm into text in a unit and back, and colours the frame's status line.
 */
public final class UnitFormat {
	/**
	 * US symbols keep the dot as the decimal separator, so the output parses back with
	 * Double.parseDouble in any locale.
	 */
	private static final DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
	private final JLabel statusLabel;

	public UnitFormat(JLabel statusLabel) {
		this.statusLabel = statusLabel;
	}

	/**
	 * The number only, without its unit, with as few decimals as it needs (at most three).
	 */
	public static String format(double cm, Units units) {
		// 12.3456 cm in MM gives "123.456", and 2.5 cm gives "25".
		return new DecimalFormat("0.###", symbols).format(cm * units.perCm);
	}

	public static String formatDecimal(double cm, Units units) {
		// Always one decimal: 70 cm in MM gives "700.0".
		return new DecimalFormat("0.0", symbols).format(cm * units.perCm);
	}

	/**
	 * Text in the unit to cm; throws NumberFormatException on bad or empty text.
	 */
	public static double parse(String text, Units units) {
		return parseNumber(text) / units.perCm;
	}

	public static double parseNumber(String text) {
		// Double.parseDouble also accepts forms such as "1e3" and "NaN".
		return Double.parseDouble(text.trim());
	}

	public final void setStatusColor(Color color) {
		this.statusLabel.setForeground(color);
	}
}
