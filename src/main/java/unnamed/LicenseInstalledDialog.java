/*
 * Shows an information message in an ownerless dialog when a licence has been installed.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Tells the user that the licence was installed.
 */
@SuppressWarnings("serial")
final class LicenseInstalledDialog extends JDialog {
	LicenseInstalledDialog() {
		super((Frame) null, "License Installed");
		JOptionPane pane = new JOptionPane("The license was installed.", JOptionPane.INFORMATION_MESSAGE);
		// Choosing the pane's button sets its value, which closes the dialog.
		pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, e -> dispose());
		setContentPane(pane);
		pack();
	}
}
