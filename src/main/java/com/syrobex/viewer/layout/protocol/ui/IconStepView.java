/*
 * Panel that shows a step model through an icon renderer and frames it with a normal or selected
 * border. A listener on the model keeps the view in sync: on every change it fetches the renderer
 * again, updates the border and repaints. Selection clicks go through a StepViewMouseController
 * built around this view.
 */
package com.syrobex.viewer.layout.protocol.ui;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.viewer.layout.protocol.ui.util.IconRendererPanel;
import com.syrobex.viewer.layout.protocol.ui.util.IconRendererProvider;

import java.awt.event.ActionListener;

import javax.swing.JComponent;

public class IconStepView
    extends IconRendererPanel
    implements StepView
{
    private final StepViewMouseController mMouseController;
    private final StepModel mModel;
    private final StepBorderFactory mBorderFactory;
    final IconRendererProvider mIconRendererProvider;

    public IconStepView(final StepModel model, final IconRendererProvider iconRendererProvider, final StepBorderFactory borderFactory)
    {
        // The provider is asked for a renderer here and again on every model change, so its answer
        // can differ over time.
        super(iconRendererProvider.getIconRenderer());
        mIconRendererProvider = iconRendererProvider;
        mBorderFactory = borderFactory;
        mModel = model;
        // Runs only after mBorderFactory and mModel are assigned, because updateBorder reads both.
        updateBorder(mModel.isSelected());
        mMouseController = createMouseController();
        // The listener is registered last, once the view is fully set up.
        mModel.setListener(createModelListener());
    }

    @Override
    public void setSelectionListener(final ActionListener actionListener)
    {
        // The EventQueueUtilities check is made before the listener is passed on to the mouse
        // controller.
        EventQueueUtilities.ensureEventDispatcherThread();
        mMouseController.setSelectionListener(actionListener);
    }

    @Override
    public JComponent getComponent()
    {
        return this;
    }

    @Override
    public StepModel getModel()
    {
        return mModel;
    }

    final void updateBorder(final boolean selected)
    {
        if (selected) {
            getComponent().setBorder(mBorderFactory.createSelectedBorder());
        }
        else {
            getComponent().setBorder(mBorderFactory.createBorder());
        }
    }

    private StepViewMouseController createMouseController()
    {
        return new StepViewMouseController(this);
    }

    private StepModel.StepModelListener createModelListener()
    {
        return new StepModel.StepModelListener() {

            @Override
            public void modelChanged()
            {
                // The new renderer is set before the repaint so that the repaint uses it.
                setIconRenderer(mIconRendererProvider.getIconRenderer());
                updateBorder(getModel().isSelected());
                getComponent().repaint();
            }
        };
    }
}
