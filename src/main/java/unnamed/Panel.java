package unnamed;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * The panel the Machine Setup widgets are built of; a fixed width, when set, is the least width
 * it asks for, so that what its layout needs still shows.
 */
@SuppressWarnings("serial")
class Panel extends JPanel {
	int fixedWidth = 0;

	Panel(LayoutManager layout) {
		super(layout);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		// With fixedWidth 300, a layout wanting 250 asks for 300 and one wanting 350 asks for 350.
		// The default of 0 changes nothing.
		size.width = Math.max(size.width, this.fixedWidth);
		return size;
	}
}
