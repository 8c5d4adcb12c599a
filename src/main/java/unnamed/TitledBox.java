package unnamed;

import java.awt.Color;

import javax.swing.BorderFactory;

/**
 * A box of settings: a gradient header with the title over a body that stacks its rows. With an
 * empty title it is only a thin rule.
 */
@SuppressWarnings("serial")
final class TitledBox extends Panel {
	final ContentPanel header;
	final Panel body = new Panel(LayoutFactory.vertical());

	TitledBox(String title, Color start, Color end) {
		super(LayoutFactory.vertical());
		setOpaque(false);
		this.header = new ContentPanel(title, start, end);
		// The header is 22 pixels tall, or 1 when the title is empty. The body is added only under
		// a title, so an untitled box shows no rows.
		add(this.header, Integer.valueOf(title.isEmpty() ? 1 : 22));
		if (!title.isEmpty()) {
			this.body.setOpaque(false);
			this.body.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			add(this.body);
		}
	}
}
