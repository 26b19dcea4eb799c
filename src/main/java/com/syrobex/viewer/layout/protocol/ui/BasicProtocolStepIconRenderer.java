/*
 * Draws a protocol step into a caller's Graphics2D at a requested size. It builds a Swing step
 * panel from a BasicProtocolStepModel and the overlay renderers, then paints that panel off
 * screen. The step-based constructors build the model from the step's monitor layouts and options,
 * with overMaxStep as its shared flag. The overlay list stays empty until setViewOverlayRenderers
 * is called.
 */
package com.syrobex.viewer.layout.protocol.ui;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Image.RenderingUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.ui.util.IconRenderer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public class BasicProtocolStepIconRenderer implements IconRenderer {
    private final BasicProtocolStepModel mModel;
    private ImmutableList<OverlayRenderer> mOverlayRenderers = ImmutableList.of();

    public BasicProtocolStepIconRenderer(
            final BasicProtocolStep step, final boolean overMaxStep,
            final ImmutableList<OverlayRenderer> viewOverlayRenderers) {
        this(step, overMaxStep);
        setViewOverlayRenderers(viewOverlayRenderers);
    }

    public BasicProtocolStepIconRenderer(final BasicProtocolStep step, final boolean overMaxStep) {
        this(new BasicProtocolStepModel(step.getMonitorLayouts(), step.getStepOptions(), overMaxStep));
    }

    public BasicProtocolStepIconRenderer(final BasicProtocolStepModel model) {
        mModel = model;
    }

    public void setViewOverlayRenderers(final ImmutableList<OverlayRenderer> overlayRenderers) {
        mOverlayRenderers = overlayRenderers;
    }

    @Override
    public void render(Graphics2D g2d, final int width, final int height, final ScaleFactor scaleFactor) {
        // A new panel is built on every call, using the current overlay list and a factory
        // carrying this call's scale factor.
        JPanel panel = StepPanelBuilder.buildStepContainer(mModel, mOverlayRenderers, new DefaultViewPanelFactory(scaleFactor));

        EventQueueUtilities.ensureEventDispatcherThread();
        // Drawing goes to a copy of the caller's graphics, so the antialiasing hint and the later
        // dispose leave the caller's context untouched.
        g2d = (Graphics2D) g2d.create();
        try {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            RenderingUtilities.setDoubleBuffered(panel, false);
            RenderingUtilities.renderOffScreen(g2d, panel, width, height);
        } catch (Exception x) {
            // Rendering failures are logged and swallowed: the caller gets no exception, and the
            // target may be left partly drawn.
            DebugManager.getDefault().printException("Error rendering realized step image component", x);
        } finally {
            g2d.dispose();
        }
    }
}
