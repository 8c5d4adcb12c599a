package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Fills the fields from a newly set board, then with the machine's defaults.
 */
final class BoardSetListener implements PropertyChangeListener {
	private MachineSetupPanel panel;
	BoardSetListener(MachineSetupPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent e) {
		// The event's values are never read, so the null-valued event from a rebuilt panel works
		// the same way.
		this.panel.refreshFields();
		this.panel.loadBoardDefaults();
	}
}
