/*
 * Forwards a click on the Edit button to the setup panel, which opens its double cut dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit: opens the double cut dialog.
 */
final class EditButtonListener implements ActionListener {
	private MachineSetupPanel panel;
	EditButtonListener(MachineSetupPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.panel.showDoubleCutDialog();
	}
}
