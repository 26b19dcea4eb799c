/*
 * Declares the measurement feature: its action descriptors, two fixed tools shared by every
 * measurement extender, and the factory for the per-frame extender. The descriptors are built once
 * during static initialization and registered in each session's action registry when its feature
 * state is created. The cycle command key and both tools are package-visible so
 * MeasurementFrameExtender uses the same ids.
 */
package Viewer.Markup;

import MelvaVo.ActionCategories;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Imaging.MeasurementTools.MeasurementToolsLocalizer;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableListMultimap.Builder;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.actions.ActionCategory;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

public class MeasurementFeature extends Feature {

    static final String cycleCommandKey = "CYCLE-MEASUREMENTS";
    private static final String cycleLabel = MeasurementToolsLocalizer.localize("MeasurementFeature.CycleThroughMeasurementTools.Label");
    /**
     * The localized label is passed as both text and tooltip, with the M key as shortcut.
     */
    private static final ActionDescriptor cycleDescriptor = new ActionDescriptor(cycleCommandKey,
            cycleLabel, null, cycleLabel, 0, false,
            ShortcutKeysSequence.create().add(KeyEvent.VK_M));

    /**
     * Available in every frame type; its modality list holds only US, and Ctrl+M is its shortcut.
     */
    static final MarkupTool calibrateTool = new MarkupTool("CALIBRATE-MEASUREMENT",
            MeasurementToolsLocalizer.localize("MeasurementFeature.CalibrateMeasurement.Label"),
            "calibrate.png",
            MeasurementToolsLocalizer.localize("MeasurementFeature.CalibrateMeasurement.Description"),
            0,
            ShortcutKeysSequence.create()
                .add(KeyEvent.VK_CONTROL, KeyEvent.VK_M),
            false,
            null,
            ImmutableList.copyOf(FrameType.values()),
            ImmutableList.of(Modality.US));

    /**
     * Available in every frame type, with an empty shortcut sequence and an empty modality list.
     */
    static final MarkupTool clearTool = new MarkupTool("CLEAR-MEASUREMENT",
            MeasurementToolsLocalizer.localize("MeasurementFeature.ClearMeasurements.Label"),
            "clear-measurement.png",
            MeasurementToolsLocalizer.localize("MeasurementFeature.ClearMeasurements.Description"),
            0,
            ShortcutKeysSequence.create(),
            false,
            null,
            ImmutableList.copyOf(FrameType.values()),
            ImmutableList.of());

    /**
     * Must stay declared after cycleDescriptor and both tools, since static initializers run in
     * source order and buildDescriptors reads them.
     */
    static final ImmutableListMultimap<ActionCategory, ActionDescriptor> descriptors = buildDescriptors();

    @Override
    public boolean requiresPacs() {
        return false;
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame frame) {
        // Frames that are not an AbstractMainframe get no extender.
        if (!(frame instanceof AbstractMainframe)) {
            return null;
        }
        return new MeasurementFrameExtender((AbstractMainframe) frame);
    }

    @Override
    public String getName() {
        return MeasurementToolsLocalizer.localize("MeasurementFeature.MeasurementTools.Name");
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session)
            throws FeatureException {
        // Descriptors are registered on every new session, before the base state is created.
        session.getActionRegistry().registerDescriptors(descriptors);
        return super.createFeatureSessionState(session);
    }

    private static ImmutableListMultimap<ActionCategory, ActionDescriptor> buildDescriptors() {
        Builder<ActionCategory, ActionDescriptor> builder = ImmutableListMultimap.builder();
        // The cycle, calibrate and clear descriptors go under measurements, while each registry
        // descriptor goes under measurementTools in registry order.
        builder.put(ActionCategories.measurements, cycleDescriptor);
        for (ActionDescriptor desc : MeasurementRegistry.getAllActionDescriptors()) {
            builder.put(ActionCategories.measurementTools, desc);
        }
        builder.put(ActionCategories.measurements, calibrateTool.getActionDescriptor());
        builder.put(ActionCategories.measurements, clearTool.getActionDescriptor());
        return builder.build();
    }

}
