/*
 * Paints a side view scaled so that the machine length, or the board's reach past its tail if
 * longer, fits the width, and the cutter's height fits the height. The blank's profiles are drawn
 * first in gray, then the board's deck and bottom over them from its tail position, then the
 * square marks.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;

import javax.swing.JPanel;

/**
 * Draws the current board from the side on the machine: its profile, the blank it is cut from,
 * the tail stop, the struts and the cutter's home. Display only.
 */
@SuppressWarnings("serial")
public final class BoardView extends JPanel {
	private final ShaperFrame2 frame;
	private double scale;

	public BoardView(ShaperFrame2 frame) {
		this.frame = frame;
	}

	public final void initialize() {
		setBackground(Color.WHITE);
	}

	private int px(double x) {
		return 10 + (int) Math.round(x * this.scale);
	}

	/**
	 * The z axis is flipped so that heights rise: with a height of 400 and a scale of 2, z 5 lands
	 * at 400 - 10 - 10 = 380.
	 */
	private int pz(double z) {
		return getHeight() - 10 - (int) Math.round(z * this.scale);
	}

	private void drawProfile(Graphics2D g, double[][] profile) {
		Path2D.Double path = new Path2D.Double();
		for (int i = 0; i < profile[0].length; i++) {
			if (i == 0) {
				path.moveTo(px(profile[0][i]), pz(profile[1][i]));
			} else {
				path.lineTo(px(profile[0][i]), pz(profile[1][i]));
			}
		}
		g.draw(path);
	}

	private void drawMark(Graphics2D g, double[] p, Color color) {
		g.setColor(color);
		// Each mark is a 7 px square centred on the point's x and z; its y is not drawn.
		g.fillRect(px(p[0]) - 3, pz(p[2]) - 3, 7, 7);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Board board = this.frame.getCurrentBoard();
		if (board == null) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		double[] tail = board.getTailPosition();
		double reach = Math.max(board.getMachineLength(), tail[0] + board.getLength());
		// A width of 820 and a reach of 400 give 2.0 px per cm, and a height of 420 with a cutter
		// z of 50 gives 8.0; the smaller, 2.0, is used. The max with 1 keeps a zero length from
		// dividing by zero.
		this.scale = Math.min((getWidth() - 20) / Math.max(reach, 1), (getHeight() - 20) / Math.max(board.getCutterPosition()[2], 1));
		g2.setColor(Color.GRAY);
		for (BlankPart part : board.getBlankParts()) {
			drawProfile(g2, part.profile);
		}
		g2.setColor(Style.gradientStart);
		drawProfile(g2, board.getProfile(true, tail));
		drawProfile(g2, board.getProfile(false, tail));
		drawMark(g2, board.getTailStop(), Color.RED);
		drawMark(g2, board.getFirstStrut(), Color.DARK_GRAY);
		drawMark(g2, board.getSecondStrut(), Color.DARK_GRAY);
		drawMark(g2, board.getCutterPosition(), Color.BLUE);
	}
}
