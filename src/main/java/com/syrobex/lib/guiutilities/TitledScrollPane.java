/*
 * Shows a row of components in a scroll pane, with a strip of titles above it. Each title is lined
 * up over the part of its component that is currently visible. updateGui rebuilds both panels from
 * mElements, and the title panel's layout manager reads mElements again, with the inner panel and
 * scroll pane fields, each time it lays out. Movement and resizing of the horizontal scroll bar
 * revalidate the title panel, and that is what makes the titles follow the scrolling.
 */
package com.syrobex.lib.guiutilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.IllegalClassException;

public class TitledScrollPane extends JPanel {

    /**
     * Title strip placed NORTH. Only TitlePanelLayoutManager positions its children, and it reads
     * these package-visible fields directly.
     */
    JPanel mTitlePanel;
    JScrollPane mScrollPane;
    /**
     * The scroll pane's viewport view. Element components live here, and their positions are
     * converted from its coordinates to the title panel's.
     */
    JComponent mInnerPanel;
    private final AdjustmentListener mAdjustmentListener;
    private final ComponentListener mComponentListener;

    /**
     * Element order decides the add order in both panels; setElements copies the caller's list
     * into this one.
     */
    List<TitledScrollPaneElement> mElements = new ArrayList<TitledScrollPaneElement>();

    public TitledScrollPane() {
        super();

        // Both listeners must exist before initGui, because initGui reaches setScrollPane, which
        // attaches them.
        mAdjustmentListener = createAdjustmentListener();
        mComponentListener = createComponentListener();

        initGui();
    }

    private AdjustmentListener createAdjustmentListener() {
        return new AdjustmentListener() {
            @Override
            public void adjustmentValueChanged(final AdjustmentEvent e) {
                // Scrolling moves components without invalidating the title panel, so it is
                // revalidated here to rerun layoutContainer and shift the titles.
                mTitlePanel.revalidate();
                mTitlePanel.repaint();
            }
        };
    }

    private ComponentListener createComponentListener() {
        return new ComponentAdapter() {

            @Override
            public void componentResized(final ComponentEvent e) {
                super.componentResized(e);

                // A resize of the scroll bar changes the visible area, so the titles are laid out
                // again.
                mTitlePanel.revalidate();
                mTitlePanel.repaint();
            }

        };
    }

    private void initGui() {
        setLayout(new BorderLayout(0, 0));

        // Created before setScrollPane, because setScrollPane ends in updateGui, which empties and
        // refills this panel.
        mTitlePanel = new JPanel();
        mTitlePanel.setLayout(new TitlePanelLayoutManager(this));
        mTitlePanel.setOpaque(false);
        add(mTitlePanel, BorderLayout.NORTH);

        setScrollPane(createScrollPane());
    }

    public void setScrollPane(final JScrollPane scrollPane) {
        if (scrollPane == null) {
            return;
        }

        // Checked before anything is replaced, so a rejected pane leaves the current pane,
        // listeners and inner panel as they were.
        if (!(scrollPane.getViewport().getView() instanceof JComponent)) {
            throw new IllegalClassException("Inner panel should be a JComponent");
        }

        // Listeners are detached from the old scroll bar so it no longer triggers title layout.
        if (mScrollPane != null) {
            remove(mScrollPane);
            mScrollPane.getHorizontalScrollBar().removeAdjustmentListener(mAdjustmentListener);
            mScrollPane.getHorizontalScrollBar().removeComponentListener(mComponentListener);
        }

        mScrollPane = scrollPane;
        mScrollPane.setOpaque(false);
        mScrollPane.getViewport().setOpaque(false);
        // From here on, updateGui and the layout manager use this new view as the inner panel.
        mInnerPanel = (JComponent) mScrollPane.getViewport().getView();

        mScrollPane.getHorizontalScrollBar().addAdjustmentListener(mAdjustmentListener);
        mScrollPane.getHorizontalScrollBar().addComponentListener(mComponentListener);
        add(mScrollPane, BorderLayout.CENTER);

        // Repopulates the new inner panel and the title panel with the current elements.
        updateGui();
    }

    protected JScrollPane createScrollPane() {
        JScrollPane scrollPane = new JScrollPane();
        // A left-aligned FlowLayout places the element components side by side from the left edge.
        scrollPane.setViewportView(new JPanel(new FlowLayout(FlowLayout.LEFT)));
        return scrollPane;
    }

    public void setElements(final List<TitledScrollPaneElement> elements) {
        mElements.clear();
        // The old elements are cleared first, so a null list makes addAll throw
        // NullPointerException with mElements already empty and the panels not rebuilt.
        mElements.addAll(elements);

        updateGui();
    }

    public void updateGui() {
        // Both panels are cleared and rebuilt from mElements, so repeated calls give the same
        // result; an empty list leaves both panels empty.
        mInnerPanel.removeAll();
        mTitlePanel.removeAll();

        for (TitledScrollPaneElement element : mElements) {
            mInnerPanel.add(element.getComponent());
            mTitlePanel.add(element.getComponentTitle());
        }

        mInnerPanel.revalidate();
        mInnerPanel.repaint();
        mTitlePanel.revalidate();
        mTitlePanel.repaint();
    }

    /**
     * Manage the layout of the title panel.
     */
    static class TitlePanelLayoutManager implements LayoutManager {

        /**
         * The pane whose fields this manager reads.
         */
        final TitledScrollPane titledScrollPane;

        TitlePanelLayoutManager(final TitledScrollPane titledScrollPane) {
            this.titledScrollPane = titledScrollPane;
        }

        @Override
        public void layoutContainer(final Container topPanel) {
            synchronized (topPanel.getTreeLock()) {
                // The layout depends on the pane's own fields, so using it on any other container
                // throws IllegalArgumentException.
                if (topPanel != titledScrollPane.mTitlePanel) {
                    throw new IllegalArgumentException("Top Panel expected");
                }

                // Assign titles' sizes and locations
                int maxTitleHeight = computeTitleHeight();
                for (TitledScrollPaneElement element : titledScrollPane.mElements) {
                    JComponent viewer = element.getComponent();
                    // getVisibleRect is in the viewer's own coordinates and is empty when the
                    // viewer is scrolled fully out of view; in that case its title is hidden.
                    Rectangle visible = viewer.getVisibleRect();
                    JComponent title = element.getComponentTitle();

                    if (!visible.isEmpty()) {
                        Point convertedPoint = viewer.getBounds().getLocation();

                        // For example, a viewer at x=300 in the inner panel whose left 50 pixels
                        // are scrolled out has visible.x=50, so visibleX=350; if the inner panel
                        // sits 320 pixels left of the title panel's origin, convertPoint gives 30
                        // and the title starts at x=30.
                        int visibleX = convertedPoint.x + visible.x;
                        convertedPoint = SwingUtilities.convertPoint(titledScrollPane.mInnerPanel, new Point(visibleX, 0), titledScrollPane.mTitlePanel);

                        // Every title gets the same height, the tallest preferred one, and only
                        // the visible width, so a half-hidden component gets a narrower title.
                        title.setSize(visible.width, maxTitleHeight);
                        title.setLocation(convertedPoint.x, 0);
                        title.setVisible(true);
                    } else {
                        title.setVisible(false);
                    }

                    title.revalidate();
                    title.repaint();
                }
            }
        }

        /**
         * Returns 0 when there are no elements, which makes the strip's preferred height zero.
         */
        private int computeTitleHeight() {
            int height = 0;
            for (TitledScrollPaneElement element : titledScrollPane.mElements) {
                int componentHeight = element.getComponentTitle().getPreferredSize().height;
                if (componentHeight > height) {
                    height = componentHeight;
                }
            }
            return height;
        }

        @Override
        public Dimension minimumLayoutSize(final Container container) {
            return new Dimension();
        }

        @Override
        public Dimension preferredLayoutSize(final Container container) {
            synchronized (container.getTreeLock()) {
                // The preferred width follows the viewport rather than the titles, and the height
                // is that of the tallest title.
                int preferredWidth = titledScrollPane.mScrollPane.getViewport().getWidth();
                return new Dimension(preferredWidth, computeTitleHeight());
            }
        }

        /**
         * Nothing is recorded, because layout is driven by mElements rather than by the panel's
         * children.
         */
        @Override
        public void addLayoutComponent(final String name, final java.awt.Component component) { }

        @Override
        public void removeLayoutComponent(final java.awt.Component component) { }

    }


    /**
     * A component shown in the pane, with the title that stays in view above it.
     */
    public interface TitledScrollPaneElement {

        /**
         * Placed in the scrolled inner panel.
         */
        JComponent getComponent();

        /**
         * Placed in the title strip and sized and moved only by the layout manager.
         */
        JComponent getComponentTitle();
    }
}
