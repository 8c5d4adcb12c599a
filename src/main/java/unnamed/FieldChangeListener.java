package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Marks the panel changed when the user edits a field, but not while the panel fills its fields.
 */
class FieldChangeListener implements DocumentListener {
	protected MachineSetupPanel panel;
	FieldChangeListener(MachineSetupPanel panel) {
		this.panel = panel;
	}

	void changed() {
		// Setting a field's text from code fires these events too; the updating flag keeps that
		// from counting as a change by the user.
		if (!this.panel.updating) {
			this.panel.markChanged();
		}
	}

	@Override
	public final void insertUpdate(DocumentEvent e) {
		changed();
	}
	@Override
	public final void removeUpdate(DocumentEvent e) {
		changed();
	}
	@Override
	public final void changedUpdate(DocumentEvent e) {
		changed();
	}
}
