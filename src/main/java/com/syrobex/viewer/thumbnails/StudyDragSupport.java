/*
 * Makes a thumbnail panel draggable as a study by registering two draggables, one for the footer
 * and one for the header, which share a single StudyDragSpecification. Both use a composite strip
 * of the panel's thumbnails as the drag image. Both expose as their model an ImageIdList of the
 * panel's image ids.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.ViewerCursors;

import Viewer.MouseHandler.DataFlavors;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.dnd.DragSupport;
import com.syrobex.lib.guiutilities.dnd.DragSupportSpecification;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;
import com.syrobex.lib.imaging.series.PersistentImageId;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class StudyDragSupport {

    static final DataFlavor studyFlavor = DataFlavors.THUMBNAIL_FLAVOR;

    public static void enableDragging(ThumbnailPanel panel, ThumbnailPopupManager dropHandler) {
        DragSupportSpecification specification = new StudyDragSpecification(panel, dropHandler);
        // The footer draggable and then the header draggable get the same specification, so a drag
        // from either one starts the same study transfer.
        DragSupport.enableDragSupport(draggableFor(panel, true), specification);
        panel.getBottomComponent().setCursor(ViewerCursors.PAN_CURSOR);
        DragSupport.enableDragSupport(draggableFor(panel, false), specification);
        panel.getTopComponent().setCursor(ViewerCursors.PAN_CURSOR);
    }

    /**
     * The footer flag picks the component returned by getComponent; the drag image and model are
     * the same for both.
     */
    private static DraggableComponent draggableFor(final ThumbnailPanel panel, final boolean footer) {
        return new DraggableComponent() {
            @Override
            public JComponent getComponent() {
                return footer ? panel.getFooterComponent(): panel.getHeaderComponent();
            }

            @Override
            public BufferedImage getDragImage(Point location) {
                // A new strip is built on every drag, so DragImageBuilder throws if the panel has
                // no items.
                return new DragImageBuilder(panel.getItems()).render();
            }

            @Override
            public Object getModel() {
                // The ids are collected in the panel's item order, and the list is rebuilt on each
                // call so it matches the panel's current items.
                ImmutableList.Builder<PersistentImageId> builder = ImmutableList.builder();
                for (ThumbnailItem thumbnail : panel.getItems()) {
                    builder.add(thumbnail.getImageId());
                }
                return new ImageIdList(builder.build());
            }
        };
    }
}
