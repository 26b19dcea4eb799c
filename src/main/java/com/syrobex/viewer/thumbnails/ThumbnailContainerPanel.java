/*
 * Builds the Swing panel that shows thumbnails in a titled, horizontally scrolling pane and
 * forwards navigation requests to its custom scroll bar. The constructor creates the scroll pane
 * and content panel, and attaches the context menu listener to both this panel and the inner
 * scroll pane. It then binds the manager, so panel changes replace the scroll pane's title
 * elements and the scroll bar uses the manager as its index, and finally wires the components
 * together. The show and contains methods act only while this panel is visible; when it is hidden,
 * the contains methods return false.
 */
package com.syrobex.viewer.thumbnails;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.guiutilities.TitledScrollPane;
import com.syrobex.lib.guiutilities.TitledScrollPane.TitledScrollPaneElement;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.worklist.integration.OrderId;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

public class ThumbnailContainerPanel extends JPanel {

    final TitledScrollPane scrollPane = new TitledScrollPane();

    private final ThumbnailScrollPane thumbnailScrollPane;

    private final JPanel contentPanel;

    private final ThumbnailScrollPane.ThumbnailScrollBar thumbnailScrollBar;

    ThumbnailContainerPanel(ViewingFrame frame, ThumbnailManager thumbnailManager,
                            StudyToolTipGenerator toolTipGenerator, MouseListener contextMenuHandler) {
        super(new BorderLayout());
        thumbnailScrollPane = new ThumbnailScrollPane(frame, toolTipGenerator);
        // The cast assumes ThumbnailScrollPane installs a ThumbnailScrollBar as its horizontal
        // bar; any other bar type fails here with a ClassCastException during construction.
        thumbnailScrollBar = (ThumbnailScrollPane.ThumbnailScrollBar) thumbnailScrollPane.getHorizontalScrollBar();
        contentPanel = new ScrollablePanel();
        addMouseListener(contextMenuHandler);
        thumbnailScrollPane.addMouseListener(contextMenuHandler);
        // Both calls use the scroll bar and content panel fields assigned above, so those
        // assignments must come first.
        bindModel(thumbnailManager);
        configure(thumbnailManager);
    }

    private void configure(ThumbnailManager thumbnailManager) {
        scrollPane.setBackground(Color.BLACK);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));

        // ThumbnailLayout pairs the manager's panels with this content panel's children by index,
        // so the supplier and the children must keep the same order and count.
        contentPanel.setLayout(new ThumbnailLayout(thumbnailManager.getPanelSupplier()));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 1, 0));
        contentPanel.setOpaque(false);

        // Thumbnails only run horizontally, and ThumbnailLayout throws if its scrollable tracks
        // the viewport width.
        thumbnailScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        thumbnailScrollPane.setBorder(null);
        thumbnailScrollPane.setHorizontalScrollBar(thumbnailScrollBar);
        thumbnailScrollPane.setViewportView(contentPanel);

        scrollPane.setScrollPane(thumbnailScrollPane);
        this.add(scrollPane, BorderLayout.CENTER);
        // A zero minimum size lets the surrounding layout shrink this panel completely.
        setMinimumSize(new Dimension());
    }

    private void bindModel(ThumbnailManager thumbnailManager) {
        thumbnailManager.setListener(new ThumbnailPanelsListener() {
            @Override
            public void panelsChanged(final List<TitledScrollPaneElement> elements) {
                // Each change from the manager replaces the whole list of title elements instead
                // of merging into it.
                scrollPane.setElements(elements);
            }
        });
        thumbnailScrollBar.setIndex(thumbnailManager);
    }

    public void setShowSelection(boolean showSelection) {
        thumbnailScrollBar.setActive(showSelection);
    }

    public void showOrder(OrderId orderId) {
        // While the panel is hidden, the request is dropped rather than queued, so nothing scrolls
        // once it becomes visible.
        if (isVisible()) {
            thumbnailScrollBar.scrollToOrder(orderId);
        }
    }

    public void showItem(SeriesSummary item) {
        if (isVisible()) {
            thumbnailScrollBar.scrollToItem(item);
        }
    }

    public void showImage(PersistentImageId imageId) {
        if (isVisible()) {
            thumbnailScrollBar.scrollToImage(imageId);
        }
    }

    public void reset() {
        thumbnailScrollBar.enableScrolling();
    }

    public boolean containsItem(SeriesSummary item) {
        if (isVisible()) {
            // The result is whatever the scroll bar reports for this item.
            return thumbnailScrollBar.setValueForItem(item);
        }
        return false;
    }

    public boolean containsImage(PersistentImageId imageId) {
        if (isVisible()) {
            return thumbnailScrollBar.setValueForImage(imageId);
        }
        return false;
    }
}
