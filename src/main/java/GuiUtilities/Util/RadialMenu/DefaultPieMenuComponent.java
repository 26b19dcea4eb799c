/*
 * A transparent component that draws the menu's elements as slices: top-level elements in the
 * middle ring, their sub elements in the outer ring, and an empty hub in the center.
 * displayComponent rebuilds the layout, places the component on the invoker's popup layer and
 * shows it. Mouse movement updates the menu's selection, and a mouse release hides the menu and
 * runs the element under the pointer. PieMenuShape holds the radii and does the drawing, and the
 * slice list holds the angles; layoutMenu always rebuilds both together.
 */
package GuiUtilities.Util.RadialMenu;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Draws a pie menu as a ring of slices, each with the icon of its element, over the window it is
 * shown in. The slice under the pointer is selected; a click runs it and hides the menu.
 */
public class DefaultPieMenuComponent extends JComponent implements PieMenuComponent {

    /**
     * Angles run counterclockwise from the positive x axis in radians, as atan2 returns them.
     */
    private static final double TWO_PI = 2 * Math.PI;

    private final PieMenu mMenu;
    private final ScaleFactor mScaleFactor;
    /**
     * Assigned in the constructor through layoutMenu, so it is set before any hit test or paint.
     */
    private PieMenuShape mShape;
    private List<PieMenuSlice> mSlices = Collections.emptyList();
    /**
     * The component the menu was last shown for; null before the first display and after disposal.
     */
    private Component mInvoker;

    public DefaultPieMenuComponent(PieMenu menu, ScaleFactor scaleFactor) {
        mMenu = menu;
        mScaleFactor = scaleFactor;
        setOpaque(false);
        // One adapter handles both motion and button events: moves and drags update the highlight
        // and a release runs the selection, so press-drag-release works as well as
        // move-then-click.
        MouseAdapter mouseHandler = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                mMenu.changeSelection(selectionAtPoint(e.getPoint()));
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                mMenu.changeSelection(selectionAtPoint(e.getPoint()));
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                runSelection(e.getPoint());
            }
        };
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        layoutMenu();
    }

    /**
     * Works out the ring for the menu's current elements and takes its size.
     */
    public final void layoutMenu() {
        mShape = PieMenuShape.create(mMenu.getItems(), mScaleFactor);
        mSlices = PieMenuSlice.computePieMenuSlices(mMenu.getItems());
        // JLayeredPane places its children by absolute bounds, so the size set here is the size
        // that is shown.
        mShape.setComponentSize(this);
        revalidate();
        repaint();
    }

    /**
     * The element of the slice at the point, in the inner ring or a sub menu's outer ring.
     */
    public PieMenuSelection selectionAtPoint(Point point) {
        CIRCLE_TYPE circle = mShape.findContainer(point.x, point.y);
        // SMALL is the hub and NONE lies outside the outer circle; neither of them selects an
        // element.
        if (circle == CIRCLE_TYPE.NONE || circle == CIRCLE_TYPE.SMALL) {
            return PieMenuSelection.NO_SELECTION;
        }
        double angle = angleAt(point);
        // Slices are tested in list order, and the first one whose arc holds the angle wins.
        for (PieMenuSlice slice : mSlices) {
            if (!contains(slice, angle)) {
                continue;
            }
            // In the outer ring the sub slice holding the angle is chosen; if no sub slice covers
            // it, the parent element is returned.
            if (circle == CIRCLE_TYPE.BIG) {
                for (PieMenuSlice subSlice : slice.getSubSlices()) {
                    if (contains(subSlice, angle)) {
                        return new PieMenuSelection(subSlice.getElement());
                    }
                }
            }
            return new PieMenuSelection(slice.getElement());
        }
        return PieMenuSelection.NO_SELECTION;
    }

    private double angleAt(Point point) {
        // The big radius serves as both center coordinates because the component's origin is the
        // top-left corner of the outer circle's box. The y difference is inverted because screen y
        // grows downward. Example: with radius 100, the point (100, 0) gives atan2(100, 0) = pi/2,
        // straight up.
        double center = mShape.getBigRadius();
        double angle = Math.atan2(center - point.y, point.x - center);
        // Maps the range of atan2, (-pi, pi], into [0, 2pi); for example, -pi/2 becomes 3pi/2.
        return angle < 0 ? angle + TWO_PI : angle;
    }

    private static boolean contains(PieMenuSlice slice, double angle) {
        // Java's % keeps the sign of the dividend, so a negative offset is wrapped up to let a
        // slice cross angle 0. Example: start 5.5, extent 1.2 and angle 0.3 give -5.2, then 1.08,
        // which is inside the slice.
        double offset = (angle - slice.getSliceStartAngle()) % TWO_PI;
        if (offset < 0) {
            offset += TWO_PI;
        }
        return offset < slice.getSliceAngleExtent();
    }

    final void runSelection(Point point) {
        PieMenuElement element = selectionAtPoint(point).getSelectedItem();
        // A release over the hub or outside the rings does nothing and leaves the menu shown.
        if (element == null) {
            return;
        }
        // The invoker is read and the point converted before hiding, while this component is still
        // in the hierarchy that convertPoint walks.
        Component invoker = mInvoker;
        // The element receives the point in the invoker's coordinates, not in this component's.
        Point invokerPoint = SwingUtilities.convertPoint(this, point, invoker);
        mMenu.hide();
        element.performElement(invoker, invokerPoint.x, invokerPoint.y);
    }

    @Override
    public void displayComponent(Component invoker, int x, int y) {
        mInvoker = invoker;
        // The layout is rebuilt on every display, so elements changed since construction are
        // drawn.
        layoutMenu();
        JRootPane rootPane = SwingUtilities.getRootPane(invoker);
        // With no root pane nothing is shown, but mInvoker keeps the new invoker.
        if (rootPane == null) {
            return;
        }
        JLayeredPane layeredPane = rootPane.getLayeredPane();
        // The requested point is in invoker coordinates, and the shape turns it into a location
        // inside the layered pane.
        setLocation(mShape.computePopupLocation(invoker, layeredPane, new Point(x, y)));
        // The popup layer paints above the window's ordinary content.
        layeredPane.add(this, JLayeredPane.POPUP_LAYER);
        setVisible(true);
        layeredPane.repaint();
    }

    @Override
    public void hideComponent() {
        setVisible(false);
        // The parent is repainted before the component is removed, so the area the menu covered
        // gets redrawn; after removal getParent would return null.
        if (getParent() != null) {
            getParent().repaint();
            getParent().remove(this);
        }
    }

    @Override
    public void disposeComponent() {
        hideComponent();
        // Beyond hiding, disposal drops the reference to the invoker.
        mInvoker = null;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Drawing uses a copy of the graphics so the antialiasing hint does not carry over to
        // other painting; the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Color background = UIManager.getColor("Panel.background");
        Color foreground = UIManager.getColor("Label.foreground");
        Color selection = UIManager.getColor("List.selectionBackground");
        // Draw order matters: the full disk first, then the arcs and icons, then the hub filled
        // over the inner ends of the slices, and the outlines last.
        mShape.fillBigCircle(g2, background == null ? Color.LIGHT_GRAY : background);
        PieMenuElement selected = mMenu.getSelection().getSelectedItem();
        for (PieMenuSlice slice : mSlices) {
            // The selected element is matched by identity, and it is highlighted before its
            // outline is drawn over it.
            boolean sliceSelected = slice.getElement() == selected;
            if (sliceSelected) {
                mShape.drawMiddleArc(g2, selection == null ? Color.BLUE : selection, slice.getSliceStartAngle(),
                        slice.getSliceAngleExtent(), true);
            }
            mShape.drawMiddleArc(g2, foreground, slice.getSliceStartAngle(), slice.getSliceAngleExtent(), false);
            paintIcon(g2, slice, mShape.getRenderingRadius());
            for (PieMenuSlice subSlice : slice.getSubSlices()) {
                if (subSlice.getElement() == selected) {
                    mShape.drawBigArc(g2, selection == null ? Color.BLUE : selection, subSlice.getSliceStartAngle(),
                            subSlice.getSliceAngleExtent(), true);
                }
                mShape.drawBigArc(g2, foreground, subSlice.getSliceStartAngle(), subSlice.getSliceAngleExtent(), false);
                // Sub slice icons sit halfway between the middle and big radii; radii 60 and 100
                // put them at 80.
                paintIcon(g2, subSlice, (mShape.getMiddleRadius() + mShape.getBigRadius()) / 2.0);
            }
        }
        mShape.fillSmallCircle(g2, background == null ? Color.LIGHT_GRAY : background);
        mShape.drawAll(g2, foreground);
        g2.dispose();
    }

    private void paintIcon(Graphics2D g2, PieMenuSlice slice, double radius) {
        ImageIcon icon = slice.getElement().getElementIcon();
        // The icon is centered at the angular middle of the slice, with y inverted as in angleAt.
        // Example: start 0, extent pi/2, radius 50 and big radius 100 give the point (135, 65).
        double angle = slice.getSliceStartAngle() + slice.getSliceAngleExtent() / 2;
        int centerX = mShape.getBigRadius() + (int) Math.round(radius * Math.cos(angle));
        int centerY = mShape.getBigRadius() - (int) Math.round(radius * Math.sin(angle));
        if (icon != null) {
            // Every icon is drawn as a square at the scaled icon height, centered on that point,
            // whatever its own size.
            int size = mScaleFactor.scale(PieMenuShape.ICON_HEIGHT);
            g2.drawImage(icon.getImage(), centerX - size / 2, centerY - size / 2, size, size, null);
        } else if (slice.getElement().getElementLabel() != null) {
            String label = slice.getElement().getElementLabel();
            int width = g2.getFontMetrics().stringWidth(label);
            g2.drawString(label, centerX - width / 2, centerY + g2.getFontMetrics().getAscent() / 2);
        }
    }
}
