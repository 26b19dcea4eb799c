package com.syrobex.viewer.layout.protocol.manager.dnd;

import GuiUtilities.Image.RenderingUtilities;

import com.syrobex.lib.guiutilities.dnd.DraggableComponent;
import com.syrobex.viewer.layout.protocol.ui.StepView;

import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Presents a StepView as a DraggableComponent. The drop side casts getModel() to StepModel, so the
 * view's model must be one.
 */
final class DnDStepPreview$3 implements DraggableComponent {
    final StepView stepView;

    DnDStepPreview$3(StepView view)
    {
        stepView = view;
    }

    @Override
    public JComponent getComponent()
    {
        return stepView.getComponent();
    }

    @Override
    public BufferedImage getDragImage(Point origin)
    {
        // The drag image is the whole component at its current size, and origin is ignored.
        return RenderingUtilities.renderOffScreen(stepView.getComponent(), stepView.getComponent().getWidth(), stepView.getComponent().getHeight());
    }

    @Override
    public Object getModel()
    {
        return stepView.getModel();
    }
}
