package unnamed;

/**
 * The panel above the board view that holds all the setting boxes.
 */
@SuppressWarnings("serial")
final class TopPanel extends Panel {
	TopPanel() {
		// The boxes stack from top to bottom at their preferred heights unless they are added with
		// a length.
		super(LayoutFactory.vertical());
	}
}
