/*
 * Forwards a click on Save to the panel's saveMss.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Save in the Machine Standard Settings box.
 */
final class SaveMssListener implements ActionListener {
	private MachineSetupPanel panel;
	SaveMssListener(MachineSetupPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.panel.saveMss();
	}
}
