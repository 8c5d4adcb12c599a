/*
 * Opens a file chooser and puts the chosen path into one text field; subclasses pick the field and
 * whether files or folders are chosen.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * Lets the user choose the blank file; the choice goes into its field, for Apply to load.
 */
class SelectBlankListener implements ActionListener {
	private MachineSetupPanel panel;
	private JTextField field;
	private int selectionMode;

	SelectBlankListener(MachineSetupPanel panel) {
		this(panel, panel.blankFile, JFileChooser.FILES_ONLY);
	}

	SelectBlankListener(MachineSetupPanel panel, JTextField field, int selectionMode) {
		this.panel = panel;
		this.field = field;
		this.selectionMode = selectionMode;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(this.selectionMode);
		// The chooser starts at whatever path is already typed in the field.
		fc.setSelectedFile(new File(this.field.getText()));
		// Cancelling leaves the field as it was.
		if (JFileChooser.APPROVE_OPTION == fc.showOpenDialog(this.panel)) {
			this.field.setText(fc.getSelectedFile().getAbsolutePath());
		}
	}
}
