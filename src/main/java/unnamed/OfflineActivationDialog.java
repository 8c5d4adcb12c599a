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

	JLabel tokenPathLabel = new JLabel("");
	
	/**
	 * Falls back to the user's home directory when no preference has been stored yet.
	 */
	static File getDefaultDirectory() {
		final File defaultDir = new File(App.prefs.get("offline-activation-dir", System.getProperty("user.home")));
		return defaultDir;
	}
	
	/**
	 * Both listeners store the chosen directory here so the next chooser opens in the same place.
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
		// The row constraints leave rows 3 and 5 empty, which act as spacers between the steps.
		buttonPane.setLayout(new MigLayout("", "[]", "[16px][29px][][16px][29px][][][]"));
		
		JLabel lblNewLabel_2 = new JLabel("<html>\n<b>Step 1)</b> Choose a directory to save the token to (preferrably to a removable drive so it's easy to transfer).\n</html>");
		buttonPane.add(lblNewLabel_2, "cell 0 0,alignx left,aligny top");
		lblNewLabel_2.setVerticalAlignment(SwingConstants.TOP);
		
		JButton btnNewButton = new JButton("Save Token");
		buttonPane.add(btnNewButton, "cell 0 1,alignx center,aligny top");
		btnNewButton.addActionListener(new SaveTokenListener(this));
		
		buttonPane.add(tokenPathLabel, "cell 0 2,alignx center");
		
		// The link is built from the configured server URLs so it points at the same server used
		// for online activation.
		String licensingUrl = App.serverUrls.getUrl("/activate");
		String link = String.format("<a href=\"%s\">%s</a>", licensingUrl, licensingUrl);
		
		
		JLabel lblNewLabel_3 = new JLabel("<html>\n<b>Step 2)</b> Transfer the token to a computer with access to the internet.  Go to "+link+" to generate your license.</html>");
		buttonPane.add(lblNewLabel_3, "cell 0 4,alignx left,aligny top");
		lblNewLabel_3.setVerticalAlignment(SwingConstants.TOP);
		
		JLabel lblNewLabel_4 = new JLabel("<html>\n<b>Step 3)</b> Transfer the <b>akushaper-YYYY-MM-DD.license</b> file back to this computer to install it.\n</html>");
		lblNewLabel_4.setVerticalAlignment(SwingConstants.TOP);
		buttonPane.add(lblNewLabel_4, "cell 0 6");
		
		JButton btnNewButton_1 = new JButton("Install License");
		btnNewButton_1.addActionListener(new InstallLicenseListener(this));
		buttonPane.add(btnNewButton_1, "cell 0 7,alignx center,aligny top");
	}

}
