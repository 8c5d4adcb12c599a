package unnamed;

import java.awt.LayoutManager;

/**
 * Holds one check box in a row of settings.
 */
@SuppressWarnings("serial")
final class CheckBoxPanel extends Panel {
	/**
	 * Same as Panel with the given layout; it adds no behaviour.
	 */
	CheckBoxPanel(LayoutManager layout) {
		super(layout);
	}
}
