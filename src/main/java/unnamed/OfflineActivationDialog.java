/*
 * Modal three-step dialog for activating without internet. Step 1 saves a token describing this
 * system through SaveTokenListener. Step 2 tells the user to carry the token to an online computer
 * and visit the activation page. Step 3 installs the returned license file through
 * InstallLicenseListener. Both listeners read and update one remembered folder kept in App.prefs,
 * so each chooser opens where the last one left off.
 */
package unnamed;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

/**
 * This dialog contains instructions to activate offline then
 * provides buttons to save the token and install the license.
 * 
 * akushaper-YYYY-MM-DD.license
 */
@SuppressWarnings("serial")
public final class OfflineActivationDialog extends JDialog {

	/**
	 * Package-private so SaveTokenListener can show the saved token path here.
	 */
	JLabel tokenPathLabel = new JLabel("");
	
	static File getDefaultDirectory() {
		// Falls back to the user.home system property when no folder has been stored under
		// "offline-activation-dir".
		final File defaultDir = new File(App.prefs.get("offline-activation-dir", System.getProperty("user.home")));
		return defaultDir;
	}
	
	/**
	 * Both listeners pass a directory here, not a file: the chosen folder, or the installed
	 * license's parent.
	 */
	static void setDefaultDirectory(File tokenFile) {
		App.prefs.put("offline-activation-dir", tokenFile.getAbsolutePath());
	}
	
	
	/**
	 * Create the dialog.
	 */
	public OfflineActivationDialog() {
		setTitle("Offline License Activation");
		setModal(true);
		setBounds(100, 100, 449, 278);
		getContentPane().setLayout(new BorderLayout(0, 0));
		
		JPanel buttonPane = new JPanel();
		
		getContentPane().add(buttonPane, BorderLayout.CENTER);
		// The eight row specs match cells 0 to 7. Rows 3 and 5 receive no component and serve as
		// gaps between the steps.
		buttonPane.setLayout(new MigLayout("", "[]", "[16px][29px][][16px][29px][][][]"));
		
		JLabel step1Label = new JLabel("<html>\n<b>Step 1)</b> Choose a directory to save the token to (preferrably to a removable drive so it's easy to transfer).\n</html>");
		buttonPane.add(step1Label, "cell 0 0,alignx left,aligny top");
		step1Label.setVerticalAlignment(SwingConstants.TOP);
		
		JButton saveTokenButton = new JButton("Save Token");
		buttonPane.add(saveTokenButton, "cell 0 1,alignx center,aligny top");
		saveTokenButton.addActionListener(new SaveTokenListener(this));
		
		buttonPane.add(tokenPathLabel, "cell 0 2,alignx center");
		
		// The activation address comes from App.serverUrls and is inserted as link text in the
		// step 2 label.
		String licensingUrl = App.serverUrls.getUrl("/activate");
		String link = String.format("<a href=\"%s\">%s</a>", licensingUrl, licensingUrl);
		
		
		JLabel step2Label = new JLabel("<html>\n<b>Step 2)</b> Transfer the token to a computer with access to the internet.  Go to "+link+" to generate your license.</html>");
		buttonPane.add(step2Label, "cell 0 4,alignx left,aligny top");
		step2Label.setVerticalAlignment(SwingConstants.TOP);
		
		JLabel step3Label = new JLabel("<html>\n<b>Step 3)</b> Transfer the <b>akushaper-YYYY-MM-DD.license</b> file back to this computer to install it.\n</html>");
		step3Label.setVerticalAlignment(SwingConstants.TOP);
		buttonPane.add(step3Label, "cell 0 6");
		
		JButton installLicenseButton = new JButton("Install License");
		installLicenseButton.addActionListener(new InstallLicenseListener(this));
		buttonPane.add(installLicenseButton, "cell 0 7,alignx center,aligny top");
	}

}
