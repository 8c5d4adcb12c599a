/*
 * Paints a titled header strip whose gradient runs from the start colour at the left edge to the
 * end colour at the right.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * A box's header: a left-to-right gradient with the title drawn on it.
 */
@SuppressWarnings("serial")
final class ContentPanel extends Panel {
	private final String title;
	private final Color start;
	private final Color end;

	ContentPanel(String title, Color start, Color end) {
		super(LayoutFactory.horizontal());
		this.title = title;
		this.start = start;
		this.end = end;
		setOpaque(false);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setPaint(new GradientPaint(0, 0, this.start, getWidth(), 0, this.end));
		// The fill covers the whole area; the title's baseline sits 6 px above the bottom edge and
		// 8 px from the left.
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setColor(Color.WHITE);
		g2.drawString(this.title, 8, getHeight() - 6);
	}
}
