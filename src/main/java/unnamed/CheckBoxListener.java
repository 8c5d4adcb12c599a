package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Marks the panel changed when an angel wings box is clicked.
 */
final class CheckBoxListener implements ActionListener {
	private MachineSetupPanel panel;
	CheckBoxListener(MachineSetupPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Only the changed mark is set; the board is not touched here.
		this.panel.markChanged();
	}
}
