package unnamed;

import javax.swing.JFileChooser;

/**
 * Lets the user choose the folder the cutting file is written to.
 */
final class SelectOutputListener extends SelectBlankListener {
	SelectOutputListener(MachineSetupPanel panel) {
		// The same chooser, limited to folders and writing into the output folder field.
		super(panel, panel.outputFolder, JFileChooser.DIRECTORIES_ONLY);
	}
}
