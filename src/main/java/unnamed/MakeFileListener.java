/*
 * Passes the current board and its name to the panel's makeFile.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Make File: writes the current board's cutting file.
 */
final class MakeFileListener implements ActionListener {
	private MachineSetupPanel panel;
	MakeFileListener(MachineSetupPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Board board = this.panel.getBoard();
		// With no current board, null goes in for both, and the check keeps getName from being
		// called on null.
		this.panel.makeFile(board, board == null ? null : board.getName());
	}
}
