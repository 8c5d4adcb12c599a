package unnamed;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * The panel the Machine Setup widgets are built of; a fixed width, when set, overrides the width
 * its layout asks for.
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
		if (this.fixedWidth > 0) {
			size.width = this.fixedWidth;
		}
		return size;
	}
}
