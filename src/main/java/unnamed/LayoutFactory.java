/*
 * Builds layout managers that lay a container's children one after another down or across, and
 * sizes the container as the sum of those lengths. Each call returns a new Stack, which keeps its
 * own map of fixed lengths keyed by component.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Layouts that stack a panel's children along one axis. A child added with an Integer constraint
 * gets that many pixels along the axis, any other its preferred size; across the axis every child
 * fills the panel.
 */
final class LayoutFactory {

	static LayoutManager vertical() {
		return new Stack(true);
	}

	static LayoutManager horizontal() {
		return new Stack(false);
	}

	private static final class Stack implements LayoutManager2 {
		private final boolean vertical;
		private final Map<Component, Integer> lengths = new HashMap<>();

		Stack(boolean vertical) {
			this.vertical = vertical;
		}

		/**
		 * A fixed length from the constraint wins over the preferred size, so a label added with
		 * 180 stays 180 pixels wide whatever its text.
		 */
		private int length(Component c) {
			Integer fixed = this.lengths.get(c);
			Dimension size = c.getPreferredSize();
			return fixed != null ? fixed : (this.vertical ? size.height : size.width);
		}

		@Override
		public void layoutContainer(Container parent) {
			Insets in = parent.getInsets();
			// Children are not shrunk to fit, so they can run past the far edge. With a top inset
			// of 8 and children of 22 and 40 pixels, they start at 8 and 30.
			int pos = this.vertical ? in.top : in.left;
			for (Component c : parent.getComponents()) {
				int length = length(c);
				if (this.vertical) {
					c.setBounds(in.left, pos, parent.getWidth() - in.left - in.right, length);
				} else {
					c.setBounds(pos, in.top, length, parent.getHeight() - in.top - in.bottom);
				}
				pos += length;
			}
		}

		@Override
		public Dimension preferredLayoutSize(Container parent) {
			int along = 0;
			int across = 0;
			for (Component c : parent.getComponents()) {
				Dimension size = c.getPreferredSize();
				along += length(c);
				// The across size is the largest preferred size, even for children with a fixed
				// length.
				across = Math.max(across, this.vertical ? size.width : size.height);
			}
			Insets in = parent.getInsets();
			int w = in.left + in.right + (this.vertical ? across : along);
			int h = in.top + in.bottom + (this.vertical ? along : across);
			return new Dimension(w, h);
		}

		@Override
		public Dimension minimumLayoutSize(Container parent) {
			// The minimum equals the preferred size, so a parent layout cannot squeeze the stack.
			return preferredLayoutSize(parent);
		}

		@Override
		public Dimension maximumLayoutSize(Container parent) {
			return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
		}

		@Override
		public void addLayoutComponent(Component c, Object constraint) {
			// A String or null constraint stores nothing, so that child falls back to its
			// preferred size.
			if (constraint instanceof Integer) {
				this.lengths.put(c, (Integer) constraint);
			}
		}

		@Override
		public void addLayoutComponent(String name, Component c) {
		}

		@Override
		public void removeLayoutComponent(Component c) {
			// Dropping the entry stops a removed child from keeping a stale fixed length.
			this.lengths.remove(c);
		}

		@Override
		public float getLayoutAlignmentX(Container parent) {
			return 0f;
		}

		@Override
		public float getLayoutAlignmentY(Container parent) {
			return 0f;
		}

		@Override
		public void invalidateLayout(Container parent) {
		}
	}
}
