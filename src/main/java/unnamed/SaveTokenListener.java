/*
 * Handles the "Save Token" button. It asks for a folder, writes "akushaper.token" there through
 * LicenseManager.writeSystemInfo, and reports the result in a message box and in the dialog's path
 * label.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

final class SaveTokenListener implements ActionListener {
	private OfflineActivationDialog dialog;
	SaveTokenListener(OfflineActivationDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		//Create a file chooser
		final File defaultDir = OfflineActivationDialog.getDefaultDirectory();
		final JFileChooser fc = new JFileChooser();
		
		fc.setDialogTitle("Select a directory to save the token to");
		// Preselects the remembered folder so the chooser opens on it.
		fc.setSelectedFile(defaultDir);
		
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Only directories can be chosen: the all-files option is removed and FolderFileFilter is
		// the sole filter.
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileFilter(new FolderFileFilter());
		
		int returnVal = fc.showOpenDialog(this.dialog);
		if (JFileChooser.APPROVE_OPTION == returnVal) {
			File dir = fc.getSelectedFile();
			File tokenFile = new File(dir, "akushaper.token");
			
			// The folder is remembered before writing, so it is kept even if the write fails.
			OfflineActivationDialog.setDefaultDirectory(dir);
			
			// An existing token of the same name is replaced, because writeSystemInfo deletes it
			// first.
			if (LicenseManager.getInstance().writeSystemInfo(tokenFile)) {
				this.dialog.tokenPathLabel.setText(tokenFile.getAbsolutePath());
				JOptionPane.showMessageDialog(this.dialog, "Token saved to "+tokenFile.getAbsolutePath(), "Token Saved", JOptionPane.INFORMATION_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(this.dialog, "Unable to save token to "+tokenFile.getAbsolutePath(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
