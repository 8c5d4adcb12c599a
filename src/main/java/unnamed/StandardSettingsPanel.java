package unnamed;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * The Machine Standard Settings box: the licensed machine's name, and Save to keep the current
 * values as its defaults.
 */
@SuppressWarnings("serial")
final class StandardSettingsPanel extends Panel {
	StandardSettingsPanel(MachineSetupPanel panel) {
		super(LayoutFactory.vertical());
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		// The name is read once, when the box is built; a licence for another machine class shows
		// up only in a newly built box.
		add(new FieldLabel("Machine: " + MssStore.getMachineName()), Integer.valueOf(24));
		JButton save = new JButton("Save");
		save.setToolTipText("Keep the current values as this machine's standard settings.");
		save.addActionListener(new SaveMssListener(panel));
		add(save);
	}
}
