/*
 * The wheel listener made here first asks whether the event's source still has room to scroll.
 * Only when there is none does it flip the page through the controller. It then calls the subclass
 * hook to position the new page. Subclasses supply only those two hooks.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer;

import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocController;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Turns the mouse wheel into page flips. Inside a scroll pane, the wheel first scrolls the page;
 * only once the page is scrolled to its end in the wheel's direction does it flip to the next or
 * previous page. After a flip the new page is scrolled to its start or end.
 */
public abstract class PageScrollingBehavior {

    /**
     * For pages that are shown whole: every wheel step flips a page.
     */
    public static final PageScrollingBehavior FULL_PAGE_SCROLLING = new PageScrollingBehavior() {

        // Left empty because a page shown whole has no scroll position to set.
        @Override
        public void scrollToStart() {
        }

        @Override
        public void scrollToEnd() {
        }
    };

    public abstract void scrollToStart();

    public abstract void scrollToEnd();

    public MouseWheelListener createMouseWheelListener(final ScannedDocController controller) {
        return new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent event) {
                // Positive rotation means forward, turning the wheel down. A rotation of zero,
                // which fine-grained wheels can report, is ignored.
                boolean forward = event.getWheelRotation() > 0;
                if (event.getWheelRotation() == 0 || !isScrolledToEnd(event.getSource(), forward)) {
                    return;
                }
                // The hook runs only when the controller really changed page. For example,
                // wheeling forward on the last page scrolls nothing.
                if (forward && controller.nextPage()) {
                    scrollToStart();
                } else if (!forward && controller.previousPage()) {
                    scrollToEnd();
                }
            }
        };
    }

    private static boolean isScrolledToEnd(Object source, boolean forward) {
        // A source that is not a scroll pane has nothing to scroll, so it counts as at its end and
        // every wheel step flips a page.
        if (!(source instanceof JScrollPane)) {
            return true;
        }
        JScrollBar scrollBar = ((JScrollPane) source).getVerticalScrollBar();
        if (forward) {
            // Example: value 700, visible amount 300 and maximum 1000 give 1000 >= 1000, so the
            // bottom has been reached.
            return scrollBar.getValue() + scrollBar.getVisibleAmount() >= scrollBar.getMaximum();
        }
        return scrollBar.getValue() <= scrollBar.getMinimum();
    }
}
