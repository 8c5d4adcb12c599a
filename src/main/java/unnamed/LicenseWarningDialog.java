/*
 * Shows a warning in an ownerless dialog that licensed features are off, and suggests checking the
 * clock or installing a licence.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Warns the user that the installed licence is no longer valid.
 */
@SuppressWarnings("serial")
final class LicenseWarningDialog extends JDialog {
	LicenseWarningDialog() {
		super((Frame) null, "License Problem");
		JOptionPane pane = new JOptionPane("Your license is not valid, so licensed features are off.\n"
				+ "Check the system clock, or install a new license.", JOptionPane.WARNING_MESSAGE);
		// Choosing the pane's button sets its value, which closes the dialog.
		pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, e -> dispose());
		setContentPane(pane);
		pack();
	}
}
