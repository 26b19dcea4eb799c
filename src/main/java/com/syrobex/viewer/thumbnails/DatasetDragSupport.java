/*
 * Makes one thumbnail draggable by pairing a DatasetDragSpecification with an anonymous
 * DraggableComponent, registering both with DragSupport and setting the drag cursor on the
 * thumbnail's component. The draggable renders the component off-screen at its current size to get
 * the drag image, and it exposes the thumbnail's image id as its model.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.ViewerCursors;

import Viewer.MouseHandler.DataFlavors;

import com.syrobex.lib.guiutilities.dnd.DragSupport;
import com.syrobex.lib.guiutilities.dnd.DragSupportSpecification;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;
import com.syrobex.viewer.thumbnails.provider.CancellableLoader;

import GuiUtilities.Image.RenderingUtilities;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class DatasetDragSupport {

    /**
     * DatasetDragSpecification tags every transferable with this flavor, so drop targets recognise
     * a dataset drag by it.
     */
    static final DataFlavor datasetFlavor = DataFlavors.PERSISTENT_IMAGE_ID_FLAVOR;

    public static void enableDragging(ThumbnailItem thumbnail, CancellableLoader provider, ThumbnailPopupManager dropHandler) {
        DragSupportSpecification specification = new DatasetDragSpecification(thumbnail, provider, dropHandler);
        DragSupport.enableDragSupport(draggableFor(thumbnail), specification);
        thumbnail.getComponent().setCursor(ViewerCursors.DRAG_AND_DROP_CURSOR);
    }

    private static DraggableComponent draggableFor(final ThumbnailItem item){
        return new DraggableComponent() {
            @Override
            public JComponent getComponent() {
                return item.getComponent();
            }

            @Override
            public BufferedImage getDragImage(Point location) {
                // The location argument is ignored, and the image is a full off-screen render at
                // the component's current width and height.
                return RenderingUtilities.renderOffScreen(item.getComponent(), item.getComponent().getWidth(), item.getComponent().getHeight());
            }

            @Override
            public Object getModel() {
                // DatasetDragSpecification.getTransferHandler reads this model and casts it to
                // PersistentImageId.
                return item.getImageId();
            }
        };
    }
}
