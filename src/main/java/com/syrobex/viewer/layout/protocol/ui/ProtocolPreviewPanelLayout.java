package com.syrobex.viewer.layout.protocol.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

/**
 * Layout responsible for laying out and sizing ProtocolPreviewPanel components in a single
 * horizontal row, in the order they were added to the container.
 *
 */
public class ProtocolPreviewPanelLayout implements LayoutManager {
	
	private final boolean mInnerLayout;
	private final double mRatio;
	
	public ProtocolPreviewPanelLayout(double ratio) {
		this(ratio, false);
	}
	
	/**
	 * Create a layout for horizontal ProtocolPreviewPanels.
	 * @param ratio the width to height ratio of each regular component
	 * @param innerLayout whether components take the container's height instead of the preferred height
	 */
	public ProtocolPreviewPanelLayout(final double ratio, final boolean innerLayout) {
		mRatio = ratio;
		mInnerLayout = innerLayout;
	}
	
	/**
	 * Layouts out a container in the following fashion. Given our preferred layout size,
	 * calculates the width of our internal components assuming an even split. Recalculated
	 * the bounds for all the components. Note: preferred layout size takes into consideration
	 * the enclosing scroll pane.
	 */
	@Override
	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			int height = parent.getInsets().bottom + parent.getInsets().top;
			int width = parent.getInsets().left + parent.getInsets().right;
			// The preferred size already accounts for the enclosing scroll pane's viewport; insets
			// are removed to get the space left for children.
			Dimension containerPreferredSize = preferredLayoutSize(parent);
			containerPreferredSize.width -= width;
			containerPreferredSize.height -= height;
			
			Component[] components = parent.getComponents();
			final int spacerWidth = computeTotalSpacerWidth(components);
			int splitCornerCount = components.length - getSpacers(components).size(); 
			
			if (splitCornerCount == 0) {
				//Avoid division by zero when there's nothing in this container.
				splitCornerCount = 1;
			}
			
			/* Take the width of the components and divy it up (give each component an equal width) */
			int presentationWidth = (containerPreferredSize.width - spacerWidth) / splitCornerCount;
			
			int xPlacement = parent.getInsets().left;
			int yPlacement = parent.getInsets().top;

			for (int i = 0; i < components.length; i++) {
				final int newComponentWidth;
				if (components[i] instanceof Spacer) {
					// Spacers keep their own preferred width and are not part of the even split.
					newComponentWidth = components[i].getPreferredSize().width;
				} else {
					newComponentWidth = presentationWidth;
				}
				components[i].setBounds(xPlacement, yPlacement,
					newComponentWidth, mInnerLayout ? parent.getSize().height - height : containerPreferredSize.height);
				xPlacement += newComponentWidth;
			}
		}

	}

	/**
	 * @param components The components in the container to compute the total width for.
	 * @return the sum of the width of all the spacers in the components.
	 */
	private int computeTotalSpacerWidth(Component[] components) {
		int spacerWidth = 0;
		for (Component component : getSpacers(components)) {
			spacerWidth += component.getPreferredSize().width;
		}
		return spacerWidth;
	}

	/**
	 * @param components The components to filter the spacers out of.
	 * @return a list of all the spacers in the components.
	 */
	private List<Component> getSpacers(Component[] components) {
		List<Component> spacers = new ArrayList<Component>();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof Spacer) {
				spacers.add(components[i]);
			}
		}
		// Callers get a read-only list.
		return Collections.unmodifiableList(spacers);
	}
	
	private int getNumberOfRegularComponents(Component[] components) {
		return components.length - getSpacers(components).size(); 
	}
	
	@Override
	public Dimension preferredLayoutSize(Container parent) {
		// isVertical throws unless the Scrollable ancestor tracks exactly one of width and height.
		if (isVertical(parent)) {
			throw new IllegalStateException("This layout doesn't know how to deal with vertical ProtocolPreviewPanels.");
		}
		
		// Without a JScrollPane ancestor there is no viewport to size against, so this throws.
		JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, parent);
		
		if (scrollPane == null) {
			throw new IllegalStateException("This is meant to work within a scrollpane only.");
		}

		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int parentHeight = insets.bottom + insets.top;
			int parentWidth = insets.left + insets.right;
			int horizontalScrollHeight = scrollPane.getHorizontalScrollBar() != null
				? scrollPane.getHorizontalScrollBar().getPreferredSize().height : 0;
			final boolean horizontalScrollVisible = scrollPane.getHorizontalScrollBar() != null
				? scrollPane.getHorizontalScrollBar().isVisible() : false;
			// At least 1, so an empty container does not divide by zero.
			double regularComponentCount = Math.max(1, getNumberOfRegularComponents(parent.getComponents()));
			Rectangle calculatedScrollPaneSize = scrollPane.getViewport().getViewRect();
			calculatedScrollPaneSize.width -= parentWidth;
			calculatedScrollPaneSize.height -= parentHeight;
	
			//Height available to the preview, including the horizontal scroll bar when it is visible.
			int previewHeight = calculatedScrollPaneSize.height
				+ (horizontalScrollVisible ? horizontalScrollHeight : 0);
			
			int spacerWidth = computeTotalSpacerWidth(parent.getComponents());
			// This is the height at which the regular components exactly fill the viewport width
			// at mRatio. For example, a width of 900 with no spacers, 3 components and ratio 1.5
			// gives 900 / 4.5 = 200 high and 300 wide.
			double desiredHeight = (calculatedScrollPaneSize.width - spacerWidth) / (regularComponentCount * mRatio);
			int desiredWidth = (int) (desiredHeight * mRatio);
			
			// Sizing by the taller height would make the row wider than the viewport, so a
			// horizontal bar will show. Its height is reserved here unless the bar is already
			// visible, in which case the view rect already excludes it. Between the two tests, the
			// width-based size and previewHeight are kept as they are.
			boolean scrollResult = (previewHeight > (int) (desiredHeight + horizontalScrollHeight));
			boolean noScrollResult = (previewHeight <= desiredHeight);

			/* We look to see if should use the width or height of our preview panel. If using height,
			 * we shouldn't allow horizontal scroll bar to be turned on. We recalculate our desired width
			 * depending on our previous size calculation.
			 */
			if (scrollResult) {
				int height = calculatedScrollPaneSize.height - (horizontalScrollVisible ? 0 : horizontalScrollHeight);
				desiredWidth = (int)((double)height * mRatio);
				previewHeight = height;
			} else if (noScrollResult) {
				// The height fits within the width-based size, so width follows height and no
				// horizontal scrolling is needed.
				desiredWidth = (int)((double)previewHeight * mRatio);
			}
	
			// Total width is the per-component width times the count, plus spacers, plus insets.
			return new Dimension((int) (desiredWidth * regularComponentCount  + spacerWidth  + parentWidth), previewHeight + parentHeight);
		}
	}
	
	private boolean isVertical(Component component) {
		Scrollable scrollable = (Scrollable)SwingUtilities.getAncestorOfClass(Scrollable.class, component);
		if (scrollable == null) {
			//return the default.
			return false;
		}
		
		// Exactly one of width or height must be tracked; tracking width means a vertical
		// arrangement.
		if (!(scrollable.getScrollableTracksViewportWidth() ^ scrollable.getScrollableTracksViewportHeight())) {
			throw new IllegalStateException("Scrollable must track either the height xor the width to use this layout.");
		}
		
		return scrollable.getScrollableTracksViewportWidth();
	}
	
	@Override
	public Dimension minimumLayoutSize(Container parent) {
		// Widths are summed and the tallest minimum height is used, plus insets.
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int ncomponents = parent.getComponentCount();

			int w = 0;
			int h = 0;

			for (int i = 0; i < ncomponents; i++) {
				Component comp = parent.getComponent(i);
				Dimension d = comp.getMinimumSize();
				w += d.width;
				if (h < d.height) h = d.height;
			}
			w += insets.left + insets.right;
			h += insets.top + insets.bottom;
			return new Dimension(w, h);
		}
	}

	@Override
	public void addLayoutComponent(String name, Component component) {}

	@Override
	public void removeLayoutComponent(Component component) {}
	
	/**
	 * Only mRatio takes part in hashCode and equals, so layouts that differ only in innerLayout
	 * compare equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(mRatio);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ProtocolPreviewPanelLayout other = (ProtocolPreviewPanelLayout) obj;
		if (Double.doubleToLongBits(mRatio) != Double.doubleToLongBits(other.mRatio))
			return false;
		return true;
	}
	
	/* Represents an area you want to have take up space in the container (like a buffer that isn't sized by the layout). */
	public static class Spacer extends JComponent {
		/**
		 * Only the width matters to the layout; the preferred height is 0.
		 */
		public Spacer(int width) {
			setPreferredSize(new Dimension(width, 0));
		}
	}

	/* Allow external classes to build a Spacer */
	public static Spacer createSpacer(int width) {
		return new Spacer(width);
	}
}
