package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel in the double cut dialog: closes it and leaves the board as it was.
 */
final class DoubleCutCancelListener implements ActionListener {
	private MachineSetupPanel panel;
	DoubleCutCancelListener(MachineSetupPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Disposing closes the dialog without reading its fields, so the board's deltas keep their
		// values.
		this.panel.doubleCutDialog.dispose();
	}
}
