package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Apply Changes: puts the fields into the board, reporting each error.
 */
final class ApplyListener implements ActionListener {
	private MachineSetupPanel panel;
	ApplyListener(MachineSetupPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Passing true makes each field error get reported.
		this.panel.applyChanges(true);
	}
}
