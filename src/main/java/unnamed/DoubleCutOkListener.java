package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK in the double cut dialog: the four deltas, typed in mm, go into the board in cm.
 */
final class DoubleCutOkListener implements ActionListener {
	private MachineSetupPanel panel;
	DoubleCutOkListener(MachineSetupPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Board board = this.panel.getBoard();
		// UnitFormat.parse divides by 10, so 5 typed in mm is stored as 0.5 cm. A field that is
		// not a number throws here, after the deltas before it are already set and with the dialog
		// still open.
		board.setTopDeltaY(UnitFormat.parse(this.panel.topDeltaY.getText(), Units.MM));
		board.setTopDeltaZ(UnitFormat.parse(this.panel.topDeltaZ.getText(), Units.MM));
		board.setBotDeltaY(UnitFormat.parse(this.panel.botDeltaY.getText(), Units.MM));
		board.setBotDeltaZ(UnitFormat.parse(this.panel.botDeltaZ.getText(), Units.MM));
		this.panel.doubleCutDialog.dispose();
	}
}
