/*
 * Ties a Swing component to the model object it stands for and supplies the image for a drag
 * started at a given point.
 */
package com.syrobex.lib.guiutilities.dnd;

import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * A component that drags can start from, with the model it stands for and the image shown while
 * it is dragged.
 */
public interface DraggableComponent {

    JComponent getComponent();

    /**
     * The image dragged from the given point of the component; null for none.
     */
    BufferedImage getDragImage(Point dragOrigin);

    Object getModel();
}
