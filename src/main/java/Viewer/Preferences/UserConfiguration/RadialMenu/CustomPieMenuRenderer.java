/*
 * Keeps the pie's shape, slices and radius, and shares them between hit-testing and painting.
 * initGui rebuilds the shape and slices from the items, and setPieMenuComponentSize attaches the
 * component. Until a component is attached, every query returns NO_DROP_TARGET or NO_SELECTION.
 * dropTargetAt turns a pointer position into a DropTarget. computeDropPoint and paintDropTarget
 * turn that target back into an angle and then into points on the pie.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import GuiUtilities.Util.RadialMenu.CIRCLE_TYPE;
import GuiUtilities.Util.RadialMenu.DefaultPieMenuComponent;
import GuiUtilities.Util.RadialMenu.PieMenuElement;
import GuiUtilities.Util.RadialMenu.PieMenuSelection;
import GuiUtilities.Util.RadialMenu.PieMenuShape;
import GuiUtilities.Util.RadialMenu.PieMenuSlice;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.util.Collections;
import java.util.List;

import javax.swing.UIManager;

/**
 * Lays out the slices of a CustomPieMenu and works out where a dragged tool would land. Each slice
 * is split in three: a tool dropped on the first third goes before it, on the middle third takes
 * its place (a tool moved within the menu swaps with it), on the last third goes after it. A tool
 * dropped on an empty menu is added.
 */
public class CustomPieMenuRenderer {

	/**
	 * A shared sentinel that callers compare by identity with ==, so "no target" must always be
	 * this instance, never a new DropTarget with the same fields.
	 */
	public static final DropTarget NO_DROP_TARGET = new DropTarget(null, -1, null);

	public enum DropType {
		INSERT_BEFORE("Insert before"),
		REPLACE("Replace"),
		INSERT_AFTER("Insert after"),
		ADD("Add"),
		MOVE_BEFORE("Move before"),
		SWAP("Swap"),
		MOVE_AFTER("Move after");

		private final String label;

		DropType(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}
	}

	/**
	 * Indexed by the third of the slice the pointer is in: 0 is the first third, 1 the middle, 2
	 * the last. Both arrays must keep this order.
	 */
	private static final DropType[] INSERT_TYPES = { DropType.INSERT_BEFORE, DropType.REPLACE, DropType.INSERT_AFTER };
	private static final DropType[] MOVE_TYPES = { DropType.MOVE_BEFORE, DropType.SWAP, DropType.MOVE_AFTER };
	private static final double TWO_PI = 2 * Math.PI;

	private final ScaleFactor scaleFactor;
	private PieMenuShape shape;
	private List<PieMenuSlice> slices = Collections.emptyList();
	private DefaultPieMenuComponent component;
	/**
	 * Half the component width less the 4-pixel margin. angleAt and pointOnRim also use it as both
	 * coordinates of the pie's centre.
	 */
	private int radius;

	public CustomPieMenuRenderer(ScaleFactor scaleFactor) {
		this.scaleFactor = scaleFactor;
		this.shape = PieMenuShape.create(Collections.<PieMenuElement>emptyList(), scaleFactor);
	}

	ScaleFactor getScaleFactor() {
		return scaleFactor;
	}

	/**
	 * Lays the slices out again for the items; the component, once known, follows.
	 */
	public void initGui(List<PieMenuElement> items) {
		shape = PieMenuShape.create(items, scaleFactor);
		// Keeping the empty case apart means computePieMenuSlices is only ever called with at
		// least one item.
		slices = items.isEmpty() ? Collections.<PieMenuSlice>emptyList() : PieMenuSlice.computePieMenuSlices(items);
		// Before setPieMenuComponentSize there is no component yet; the new shape is applied once
		// it arrives.
		if (component != null) {
			layoutComponent();
		}
	}

	public void setPieMenuComponentSize(DefaultPieMenuComponent pieComponent) {
		component = pieComponent;
		layoutComponent();
	}

	private void layoutComponent() {
		// The menu is laid out before the shape sizes the component, and radius is read from the
		// width afterwards. For example, a width of 204 gives a radius of 100.
		component.layoutMenu();
		shape.setComponentSize(component);
		// The shape makes the component the big circle's diameter plus 4 pixels.
		radius = (component.getWidth() - 4) / 2;
		component.repaint();
	}

	public PieMenuSelection selectionAtPoint(Point location) {
		if (component == null) {
			return PieMenuSelection.NO_SELECTION;
		}
		return component.selectionAtPoint(location);
	}

	/**
	 * The drop target under the point. With shouldHideExisting the dragged tool is one of the
	 * menu's own, so it is moved or swapped rather than inserted or replacing another.
	 */
	public DropTarget dropTargetAt(Point location, boolean shouldHideExisting) {
		if (component == null) {
			return NO_DROP_TARGET;
		}
		// Repainting on every query lets the drop marker follow the pointer.
		component.repaint();
		CIRCLE_TYPE circle = shape.findContainer(location.x, location.y);
		// Points outside the pie or in the small inner circle are never targets.
		if (circle == CIRCLE_TYPE.NONE || circle == CIRCLE_TYPE.SMALL) {
			return NO_DROP_TARGET;
		}
		if (slices.isEmpty()) {
			// An empty menu has nothing to reorder, so a move gets no target. A new tool is added
			// at index 0 with no slice.
			return shouldHideExisting ? NO_DROP_TARGET : new DropTarget(DropType.ADD, 0, null);
		}

		double angle = angleAt(location);
		for (int index = 0; index < slices.size(); index++) {
			PieMenuSlice slice = slices.get(index);
			// Java's % keeps the sign of the dividend, so a negative difference is wrapped up by
			// 2π; this also covers slices that cross angle 0. For example, a start of 350° with
			// the pointer at 10° gives an offset of 20°.
			double offset = (angle - slice.getSliceStartAngle()) % TWO_PI;
			if (offset < 0) {
				offset += TWO_PI;
			}
			if (offset < slice.getSliceAngleExtent()) {
				// For example, an extent of 90° and an offset of 50° give 3·50/90 ≈ 1.67, so third
				// is 1, the middle. min caps the index at 2 in case rounding reaches 3.
				int third = Math.min(2, (int) (3 * offset / slice.getSliceAngleExtent()));
				DropType type = shouldHideExisting ? MOVE_TYPES[third] : INSERT_TYPES[third];
				return new DropTarget(type, index, slice);
			}
		}
		// Reached when the angle falls in a gap that no slice covers.
		return NO_DROP_TARGET;
	}

	/**
	 * The point on the rim where the target's hint belongs; the pointer itself when there is no
	 * target.
	 */
	public Point computeDropPoint(DropTarget target, Point location) {
		if (target == NO_DROP_TARGET || component == null) {
			return new Point(location);
		}
		// With a target, the point lies on the rim in the target's direction, however far from the
		// centre the pointer is.
		return pointOnRim(targetAngle(target), radius);
	}

	/**
	 * Marks the edge where an inserted or moved tool would go; a replaced or swapped slice shows
	 * as the menu's selection.
	 */
	void paintDropTarget(Graphics2D g2, DropTarget target) {
		// ADD targets carry no slice, so they draw nothing here.
		if (target == NO_DROP_TARGET || target.getSlice() == null) {
			return;
		}
		DropType type = target.getDropType();
		if (type == DropType.REPLACE || type == DropType.SWAP) {
			return;
		}
		double angle = targetAngle(target);
		// The line runs from a quarter of the radius out to the rim, along the target angle.
		Point inner = pointOnRim(angle, radius / 4);
		Point outer = pointOnRim(angle, radius);
		Color color = UIManager.getColor("List.selectionBackground");
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(color == null ? Color.BLUE : color);
		// The line width is scaled so it keeps its look at every screen scale.
		g2.setStroke(new BasicStroke(scaleFactor.scale(4f), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2.drawLine(inner.x, inner.y, outer.x, outer.y);
	}

	private double targetAngle(DropTarget target) {
		PieMenuSlice slice = target.getSlice();
		if (slice == null) {
			// The bottom of the pie.
			return 1.5 * Math.PI;
		}
		// REPLACE and SWAP fall to the default and aim at the middle of the slice.
		switch (target.getDropType()) {
			case INSERT_BEFORE:
			case MOVE_BEFORE:
				return slice.getSliceStartAngle();
			case INSERT_AFTER:
			case MOVE_AFTER:
				return slice.getSliceStartAngle() + slice.getSliceAngleExtent();
			default:
				return slice.getSliceStartAngle() + slice.getSliceAngleExtent() / 2;
		}
	}

	private double angleAt(Point point) {
		// Screen y grows downward, so radius - y flips it. Angles run counter-clockwise from the
		// positive x axis: a point straight above the centre gives π/2. atan2's range is wrapped
		// into 0 to 2π to match the slice angles.
		double angle = Math.atan2(radius - point.y, point.x - radius);
		return angle < 0 ? angle + TWO_PI : angle;
	}

	private Point pointOnRim(double angle, double distance) {
		// The inverse of angleAt: the sine term is subtracted because screen y grows downward.
		return new Point(radius + (int) Math.round(distance * Math.cos(angle)),
				radius - (int) Math.round(distance * Math.sin(angle)));
	}

}
