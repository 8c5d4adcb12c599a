package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A number setting: its name in a label of the given width, the field, and its unit if any. The
 * field fills what the labels leave.
 */
@SuppressWarnings("serial")
final class NumberField extends Panel {
	final JTextField textField = new JTextField(6);

	/**
	 * A null labelWidth throws when it is unboxed in sized.
	 */
	NumberField(String label, Integer labelWidth) {
		super(new BorderLayout());
		setOpaque(false);
		// The fixed label width keeps the fields lined up from row to row; the field in CENTER
		// takes whatever width is left.
		add(sized(new FieldLabel(label), labelWidth), BorderLayout.WEST);
		add(this.textField, BorderLayout.CENTER);
	}

	NumberField(String label, Integer labelWidth, String unit, int unitWidth) {
		this(label, labelWidth);
		add(sized(new JLabel(" " + unit), unitWidth), BorderLayout.EAST);
	}

	/**
	 * Only the width is forced; the label keeps its own preferred height.
	 */
	private static JLabel sized(JLabel label, int width) {
		label.setPreferredSize(new Dimension(width, label.getPreferredSize().height));
		return label;
	}

	final void setValue(String value) {
		this.textField.setText(value);
	}
}
