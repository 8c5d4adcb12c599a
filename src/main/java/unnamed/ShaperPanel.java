package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

/**
 * A panel of the main window that works on its current board. It listens to its own mouse; a
 * panel that is only a display turns interactive off and removes itself as listener.
 */
@SuppressWarnings("serial")
public class ShaperPanel extends JPanel implements MouseListener, MouseMotionListener {
	protected ShaperFrame2 parentFrame;
	protected boolean interactive = true;

	public ShaperPanel(ShaperFrame2 frame) {
		this.parentFrame = frame;
		// Registering here means each subclass receives its own mouse events just by overriding a
		// handler.
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public final ShaperFrame2 getShaperFrame() {
		return this.parentFrame;
	}

	public final Board getBoard() {
		// The board is asked of the frame on every call, so this follows whichever board is
		// current.
		return this.parentFrame.getCurrentBoard();
	}

	/**
	 * The handlers are empty so that subclasses override only the events they use.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
	}
	@Override
	public void mousePressed(MouseEvent e) {
	}
	@Override
	public void mouseReleased(MouseEvent e) {
	}
	@Override
	public void mouseEntered(MouseEvent e) {
	}
	@Override
	public void mouseExited(MouseEvent e) {
	}
	@Override
	public void mouseDragged(MouseEvent e) {
	}
	@Override
	public void mouseMoved(MouseEvent e) {
	}
}
