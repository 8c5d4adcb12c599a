package unnamed;

import java.awt.LayoutManager;

/**
 * The row of buttons under the machine file box.
 */
@SuppressWarnings("serial")
final class ButtonPanel extends Panel {
	/**
	 * Same as Panel with the given layout; it adds no behaviour.
	 */
	ButtonPanel(LayoutManager layout) {
		super(layout);
	}
}
