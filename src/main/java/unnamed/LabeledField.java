package unnamed;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A point setting: its name, then its X and Z fields in mm.
 */
@SuppressWarnings("serial")
final class LabeledField extends Panel {
	final JTextField xField = new JTextField(6);
	final JTextField zField = new JTextField(6);

	LabeledField(String label) {
		super(LayoutFactory.horizontal());
		setOpaque(false);
		// Integer constraints are fixed pixel widths: 180 for the name, 52 for each field and 6
		// between them; the unit label takes its preferred width.
		add(new FieldLabel(label), Integer.valueOf(180));
		add(this.xField, Integer.valueOf(52));
		add(new JLabel(), Integer.valueOf(6));
		add(this.zField, Integer.valueOf(52));
		add(new JLabel(" mm"));
	}

	final void setX(String x) {
		this.xField.setText(x);
	}

	final void setZ(String z) {
		this.zField.setText(z);
	}
}
