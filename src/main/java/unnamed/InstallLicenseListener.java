/*
 * Handles the "Install License" button of the offline activation dialog. It lets the user pick a
 * license file, installs it through App.licenseManager, and then either closes the dialog with a
 * confirmation or shows an error. It shares the remembered folder with SaveTokenListener.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

final class InstallLicenseListener implements ActionListener {
	private OfflineActivationDialog dialog;
	InstallLicenseListener(OfflineActivationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		final FileFilter licenseFileFilter = new LicenseFileFilter();
		final JFileChooser fc = new JFileChooser();
		// Opens in the folder remembered from the last token save or install, falling back to the
		// user's home directory.
		fc.setCurrentDirectory(OfflineActivationDialog.getDefaultDirectory());
		// Directories stay selectable so the user can move through folders while the filter hides
		// other files.
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fc.setFileFilter(licenseFileFilter);
		if (JFileChooser.APPROVE_OPTION == fc.showOpenDialog(this.dialog)) {
			File licenseFile = fc.getSelectedFile();
			
			// Stores the parent folder, not the file, so the next chooser opens beside the
			// license.
			OfflineActivationDialog.setDefaultDirectory(licenseFile.getParentFile());
			
			App.licenseManager.installLicense(licenseFile);
		
			// Success is judged by whether the license file is now present in the data folder,
			// since installLicense returns nothing.
			if (App.licenseManager.licenseFileExists()) {
				this.dialog.dispose();
				Util.showWindow(new LicenseInstalledDialog());
			} else {
				JOptionPane.showMessageDialog(this.dialog, "Unable to install license.", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
