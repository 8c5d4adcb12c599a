package unnamed;

import javax.swing.JLabel;

/**
 * The name in front of a setting's field.
 */
@SuppressWarnings("serial")
final class FieldLabel extends JLabel {
	FieldLabel(String text) {
		super(text);
		// Every setting's name takes this one colour from Style.
		setForeground(Style.labelColor);
	}
}
