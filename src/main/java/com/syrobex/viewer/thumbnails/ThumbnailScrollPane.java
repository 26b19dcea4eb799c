package com.syrobex.viewer.thumbnails;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.Mainframe.ClosingOrderUtilities;
import Viewer.Gui.Mainframe.StudyListBuilder;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.OrderGroup;
import Viewer.StudyInfo.Study;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Ordering;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Adjustable;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Provides the main thumbnail scroll pane. Contains the thumbnail scroll bar used to navigate left to right.
 */
@SuppressWarnings("synthetic-access")
class ThumbnailScrollPane extends JScrollPane {

    /**
     * Pixel tolerance for itemAt: the pointer must be less than 10 px from a series' position on
     * the track to snap to it.
     */
    private static final int SNAP_DISTANCE = 10;
    private static final int MARGIN = 3;

    final StudyToolTipGenerator model;

    /**
     * Creates a new instance.
     * 
     * @param aViewerFrame the front-facing viewing frame (can't be null)
     * @param aFinder used to locate the underlying series item for tooltips (can't be null)
     */
    public ThumbnailScrollPane(ViewingFrame aViewerFrame, StudyToolTipGenerator aFinder) {
        // The superclass constructor has already built the horizontal bar through
        // createHorizontalScrollBar, so the cast below always succeeds.
        model = aFinder;
        ((ThumbnailScrollBar)getHorizontalScrollBar()).applyViewer(aViewerFrame);
    }

    /** @see javax.swing.JScrollPane#createHorizontalScrollBar() */
    @Override
    public JScrollBar createHorizontalScrollBar() {
        // Called during JScrollPane's constructor, before model is assigned, so the bar must not
        // read scrollPane.model while it is being created.
        return new ThumbnailScrollBar(this);
    }

    /**
     * Provides the scroll bar for the thumbnail pane. Besides the usual scrolling, pressing the mouse near the
     * position of a series scrolls directly to that series.
     */
    @SuppressWarnings("synthetic-access")
    static class ThumbnailScrollBar extends JScrollPane.ScrollBar {

        /**
         * viewer stays null until applyViewer and index until setIndex; scrolling, hover and press
         * handling all dereference index.
         */
        ViewingFrame viewer = null;
        ScrollBarUi ui;
        boolean enabled = true;
        /**
         * Set by any mouse press on the bar; while set, scrollToOrder, scrollToItem and
         * scrollToImage do nothing until enableScrolling is called.
         */
        boolean suppressed = false;
        /**
         * True while the pointer is over a series marker; getBlockIncrement then returns 0, so a
         * press that jumps to a series doesn't also page the track.
         */
        protected boolean hovering = false;
        ThumbnailManager index;

        final ThumbnailScrollPane scrollPane;

        private final MouseMotionListener motionListener;
        private final MouseListener mouseListener;

        /**
         * Creates a new instance.
         * 
         * @param aPane the scroll pane used to host the scrollbar (can't be null)
         */
        ThumbnailScrollBar(ThumbnailScrollPane aPane) {
            // ScrollBar is an inner class of JScrollPane, so the enclosing pane must be named in
            // the super call.
            aPane.super(Adjustable.HORIZONTAL);
            scrollPane = aPane;

            motionListener = createMotionListener();
            addMouseMotionListener(motionListener);

            mouseListener = createMouseListener();
            addMouseListener(mouseListener);
            
            registerResolutionListener(this);
        }

        private void registerResolutionListener(final JScrollBar aBar) {
            ResolutionManagerComponentUpdater updater = new ResolutionManagerComponentUpdater() {

                @Override
                public void updateComponent(JComponent component, final ScaleFactor factor) {
                    // The resize is posted to the event dispatch thread, whatever thread reports
                    // the scale change.
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {

                            // 16 px is the arrow button size at unit scale.
                            int arrowSize = factor.scale(16);
                            GuiUtilities.resizeButtonIcons(ui.arrowButtons, arrowSize);
                            ResolutionManager.setScrollbarSize(aBar, factor);

                            ThumbnailScrollBar.this.repaint();
                        }
                    });
                }

                @Override
                public Object getUpdaterId() {
                    return ThumbnailScrollBar.class;
                }
            };
            ResolutionManager.manage(this, updater);
        }

        /** @see javax.swing.JScrollBar#getBlockIncrement(int) */
        @Override
        public int getBlockIncrement(int aDirection) {
            // Returns 0 while over a marker, so the track press only performs the series jump.
            return hovering ? 0 : super.getBlockIncrement(aDirection);
        }

        /**
         * Scrolls the pane to the first series in the given order.
         * 
         * @param anOrderId the order
         */
        public void scrollToOrder(OrderId anOrderId) {

            if (suppressed) {
                return;
            }

            // Lay out pending changes first, so the scroll range matches the current content
            // before the value is set.
            getParent().validate();

            ImmutableMap<SeriesSummary, Integer> map = index.getSeriesCounts();

            // Smallest start offset among matching series. If none match, MAX_VALUE is passed on
            // and the range model clamps it, so the pane scrolls to the end.
            int val = Integer.MAX_VALUE;
            for (SeriesSummary s : map.keySet()) {
                if (anOrderId.equals(s.getLayout()) && map.get(s) < val) {
                    val = map.get(s);
                }
            }

            setScrollValue(val);
        }

        /**
         * Scrolls the pane to the first image in the given series.
         * 
         * @param aSeriesSummary the series
         */
        public void scrollToItem(SeriesSummary aSeriesSummary) {

            if (suppressed) {
                return;
            }
            setValueForItem(aSeriesSummary);
        }

        /**
         * Scrolls the pane so that the given image is visible.
         * 
         * @param anImageId the (non-null) image id
         */
        public void scrollToImage(PersistentImageId anImageId) {
            if (suppressed) {
                return;
            }
            setValueForImage(anImageId);
        }

        /**
         * Enables the scrolling of the pane again after a mouse press suppressed it. Scrolling is enabled by default.
         */
        public void enableScrolling() {
            suppressed = false;
        }

        /**
         * Scrolls to the thumbnail for the given series.
         * 
         * @param aSeriesSummary the (non-null) summary
         * @return true if the caller affected the current scroll value
         */
        public boolean setValueForItem(SeriesSummary aSeriesSummary) {
            // A summary missing from the index yields null, and setScrollValue then leaves the
            // position unchanged.
            getParent().validate();
            return setScrollValue(index.getSeriesCounts().get(aSeriesSummary));
        }

        /**
         * Scrolls to the thumbnail for the given image.
         * 
         * @param anImageId the (non-null) image id
         * @return true if the caller affected the current scroll value
         */
        public boolean setValueForImage(PersistentImageId anImageId) {

            ThumbnailItem thumbnail = findThumbnail(anImageId);
            if (thumbnail == null) {
                return false;
            }

            getParent().validate();

            // A thumbnail already shown in full leaves the position alone and reports no change.
            if (isFullyVisible(thumbnail.getComponent())) {
                return false;
            }

            SeriesSummary key = ThumbnailStudies.fromStudyInfo(thumbnail.getStudyInfo().getStudy());
            Integer startOffset = index.getSeriesCounts().get(key);

            int orig = getValue();

            if (startOffset != null) {
                Rectangle bounds = thumbnail.getComponent().getBounds();
                // Scroll just far enough to show the thumbnail's right edge, never before its
                // series' start. Example: start 400, x 50, width 80, visible 100 gives max(400,
                // 430) = 430.
                setValue(Math.max(startOffset, startOffset + bounds.x + bounds.width - getVisibleAmount()));
            }

            return orig != getValue();
        }

        /**
         * Jumps to the first study of the first non-empty order group for the current order,
         * falling back to the current study. Does nothing if the current item is not a valid order
         * item; viewer must be set.
         */
        final void scrollToCurrent() {

            UniversalWorkflowItemId current = viewer.getFrameState().getWorkflowItemId();
            if (!ClosingOrderUtilities.isOrderItemValid(current)) {
                return;
            }

            for (OrderGroup group : StudyListBuilder.buildPriorsForOrder(ClosingOrderUtilities.toOrderId(current),
                    viewer.getFrameState()::isOrderRelevant,
                    viewer.getFrameState().getWorkflowItemId(),
                    viewer.getFrameState().getRelevantPriorManager(),
                    viewer.getViewerSession().getStudyInfo(),
                    viewer.getFrameState().getLocalStudyCache(),
                    true).getAll()) {

                // Studies are sorted by natural order, so the group's first study in that order is
                // the target.
                List<Study> sorted = Ordering.natural().immutableSortedCopy(group.getStudies());
                ImmutableList<SeriesSummary> items = ThumbnailStudies.fromStudyInfoList(sorted);

                if (items.isEmpty()) {
                    continue;
                }
                setValueForItem(items.get(0));
                return;
            }
            // Only reached when every order group had no items.
            setValueForItem(currentItem());
        }

        private SeriesSummary currentItem() {
            return ThumbnailStudies.fromStudyInfo(viewer.getLayoutManager().getCurrentStudy());
        }

        /**
         * A null value leaves the position unchanged. The result compares actual values, so a
         * value clamped to the current position reports false.
         */
        private boolean setScrollValue(Integer aValue) {
            int orig = getValue();
            if (aValue != null) {
                setValue(aValue);
            }
            return orig != getValue();
        }

        private ThumbnailItem findThumbnail(PersistentImageId aKey) {
            return index.findThumbnail(aKey);
        }

        private boolean isFullyVisible(JComponent aComponent) {
            // Only horizontal clipping counts; a thumbnail clipped only vertically still reads as
            // fully visible.
            return aComponent.getVisibleRect().width == aComponent.getWidth();
        }

        /**
         * Activates or de-activates the scrollbar.
         * 
         * @param aState whether the scrollbar is active or not
         */
        public void setActive(boolean aState) {
            // A repeated call with the same state skips the repaint.
            if (enabled == aState) {
                return;
            }

            enabled = aState;
            repaint();
        }

        /**
         * @see javax.swing.JComponent#updateUI()
         */
        @Override
        public void updateUI() {
            // JScrollBar's constructor calls updateUI, which creates ui here; ui has no field
            // initializer, so that instance survives and is reused on later look-and-feel changes.
            if (ui == null) {
                ui = new ScrollBarUi(this);
            }
            setUI(ui);
        }

        private MouseMotionListener createMotionListener() {
            return new MouseAdapter() {

                @Override
                public void mouseMoved(MouseEvent anEvent) {

                    // A disabled bar never counts as hovering, so block scrolling keeps working.
                    if (!enabled) {
                        hovering = false;
                        return;
                    }

                    SeriesSummary item = itemAt(anEvent.getPoint().x);
                    if (item == null) {
                        // clear the tooltip text and restore the default cursor
                        setToolTipText("");
                        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        hovering = false;
                        return;
                    }

                    setToolTipText(scrollPane.model.buildToolTip(item));
                    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    hovering = true;
                }
            };
        }

        private MouseListener createMouseListener() {
            return new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent anEvent) {
                    // Every press suppresses programmatic scrolling, even when disabled or off a
                    // marker, so the position the user picked is not overridden until
                    // enableScrolling.
                    suppressed = true;
                    if (enabled) {
                        SeriesSummary item = itemAt(anEvent.getPoint().x);
                        if (item != null) {
                            setValueForItem(item);
                        }
                    }
                }
            };
        }

        private SeriesSummary itemAt(int aXpos) {

            // Points on the thumb never map to a series, so the thumb can be dragged as usual.
            Rectangle rect = ui.getThumbBounds();
            if (aXpos >= rect.x && aXpos < rect.x + rect.width) {
                return null;
            }

            SeriesSummary best = null;
            int distance = 0;
            ImmutableMap<SeriesSummary, Integer> map = index.getSeriesCounts();

            for (SeriesSummary s : map.keySet()) {

                // Converts the series' pixel offset to a fraction of the view width, then to a
                // track position. Example: offset 500 in a 2000 px view is 0.25 of the track.
                float val = (float)map.get(s) / (float)(scrollPane.getViewport().getView().getWidth());
                int dist = Math.abs(aXpos - ui.fractionToPosition(val));

                // The nearest series within SNAP_DISTANCE wins; on a tie the strict comparison
                // keeps the earlier key in map order.
                if (dist < SNAP_DISTANCE && (best == null || dist < distance)) {
                    best = s;
                    distance = dist;
                }
            }
            return best;
        }

        /** Specifies the parent view for the scrollbar. */
        private void applyViewer(ViewingFrame aViewerFrame) {
            viewer = aViewerFrame;
            // Runs from the pane constructor, after updateUI has created ui.
            ResolutionManager.setFontAndIconSize(ui.arrowButtons, ResolutionManager.getScaleFactor(viewer));
        }

        /**
         * Instructs the scrollbar to apply a new series index when computing thumbnail item visibility. The scrollbar
         * makes no assumption of whether the index is up to date. It is up to the caller to maintain the index for
         * updated positions.
         * 
         * @param anIndex the (non-null) index to use
         */
        public void setIndex(ThumbnailManager anIndex) {
            index = anIndex;
        }
    }
}
