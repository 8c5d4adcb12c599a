package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Turns the board's double cut on and off with its box.
 */
class DoubleCutListener implements ItemListener {
	private MachineSetupPanel panel;
	DoubleCutListener(MachineSetupPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		this.panel.onDoubleCutChanged(e);
	}
}
