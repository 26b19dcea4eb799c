/*
 * Registers the layout-protocol sequence feature with the viewer: it declares the action
 * descriptors that other classes pick up by id, gives every viewer session a
 * ProtocolCaptureFeature as its session state, and attaches a LayoutSequenceFrameExtender, handed
 * that session state, only to viewing frames of type VIEWER. It also supplies a preference section
 * for modalities supported by DatasetTypeBuilderFactory and owns the stored FillUnmatchedViews
 * flag, read and written through two static helpers so the key stays in one place.
 */
package Viewer.Layout;

import MelvaVo.Icons;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.layout.protocol.capture.DatasetTypeBuilderFactory;
import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;

import java.awt.event.KeyEvent;

import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

public class LayoutSequenceFeature extends Feature {
    /**
     * Preference key behind getFillUnmatchedViews and setFillUnmatchedViews; private, so only
     * those helpers touch it.
     */
    private static final String FILL_UNMATCHED_VIEWS_KEY = "FillUnmatchedViews";
    static final String SHOW_PROTOCOL_EXPLORER_KEY = "SHOW-PROTOCOL-EXPLORER";
    /**
     * Each id is passed as the first argument of the matching ActionDescriptor below.
     */
    public static final String CAPTURE_PROTOCOL_STEP_ID = "CAPTURE_PROTOCOL_STEP";
    public static final String CAPTURE_AND_CREATE_PROTOCOL_STEP_ID = "CAPTURE_AND_CREATE_PROTOCOL_STEP";
    public static final String EDIT_PROTOCOL_STEP_ID = "EDIT_PROTOCOL_STEP";
    public static final String EDIT_PROTOCOL_MATCHING_ID = "EDIT_PROTOCOL_MATCHING";
    public static final String DELETE_PROTOCOL_STEP_ID = "DELETE_PROTOCOL_STEP";
    public static final String REORDER_LAYOUT_STEPS_ID = "REORDER_LAYOUT_STEPS";
    public static final String NEXT_PRIOR_NAVIGATION_ID = "NEXT_PRIOR_NAVIGATION";
    public static final String PREVIOUS_PRIOR_NAVIGATION_ID = "PREVIOUS_PRIOR_NAVIGATION";

    /**
     * Labels and tooltips are looked up through LayoutProtocolLocalization when the class
     * initializes; icons are scaled to 24x24.
     */
    static final ActionDescriptor captureAction = new ActionDescriptor(CAPTURE_PROTOCOL_STEP_ID,
            LayoutProtocolLocalization.getString("LayoutSequenceFeature.CaptureButton.Label"),
            Icons.getScaledIcon("camera_64.png", 24, 24),
            LayoutProtocolLocalization.getString("LayoutSequenceFeature.CaptureButton.Tooltip"), 0, false);

    /**
     * Same shape as captureAction but with no icon.
     */
    static final ActionDescriptor captureAndCreateAction = new ActionDescriptor(CAPTURE_AND_CREATE_PROTOCOL_STEP_ID,
            LayoutProtocolLocalization.getString("LayoutSequenceFeature.CaptureAndCreateButton.Label"),
            null,
            LayoutProtocolLocalization.getString("LayoutSequenceFeature.CaptureAndCreateButton.Tooltip"), 0, false);

    public static final ActionDescriptor editAction = new ActionDescriptor(EDIT_PROTOCOL_STEP_ID,
            LayoutProtocolLocalization.getString("LayoutSequenceFeature.EditButton.Label"),
            Icons.getScaledIcon("pencil_48.png", 24, 24),
            LayoutProtocolLocalization.getString("LayoutSequenceFeature.EditButton.Tooltip"), 0, false);

    public static final ActionDescriptor editMatchingAction = new ActionDescriptor(EDIT_PROTOCOL_MATCHING_ID,
            LayoutProtocolLocalization.getString("LayoutSequenceFeature.EditProtocolMatchingButton.Label"),
            null,
            LayoutProtocolLocalization.getString("LayoutSequenceFeature.EditProtocolMatchingButton.Tooltip"), 0, false);

    public static final ActionDescriptor deleteAction = new ActionDescriptor(DELETE_PROTOCOL_STEP_ID,
            LayoutProtocolLocalization.getString("LayoutSequenceFeature.DeleteButton.Label"),
            Icons.getScaledIcon("delete_48.png", 24, 24),
            LayoutProtocolLocalization.getString("LayoutSequenceFeature.DeleteButton.Tooltip"), 0, false);

    /**
     * Its label is a literal string and its tooltip is empty, unlike the descriptors around it,
     * whose texts come from LayoutProtocolLocalization.
     */
    static final ActionDescriptor showExplorerAction = new ActionDescriptor(SHOW_PROTOCOL_EXPLORER_KEY,
            "Show Protocol Manager...",
            null,
            "", 0, false);

    /**
     * Its id is an inline literal, not one of the public constants, and the tooltip reuses the
     * label key.
     */
    static final ActionDescriptor captureLayoutStepAction = new ActionDescriptor(
            "CAPTURE_LAYOUT_STEP_PROTOCOL",
            LayoutProtocolLocalization.getString("LayoutSequenceFeature.CaptureMammoLayoutStep.Label"),
            Icons.getScaledIcon("camera_64.png", 24, 24),
            LayoutProtocolLocalization.getString("LayoutSequenceFeature.CaptureMammoLayoutStep.Label"), 0, false);

    /**
     * Label and tooltip share one key; its last flag is true, where every other descriptor here
     * passes false.
     */
    public static final ActionDescriptor reorderLayoutStepsAction = new ActionDescriptor(
            REORDER_LAYOUT_STEPS_ID,
            LayoutProtocolLocalization.getString("RealizedProtocolPreviewController.ReorderSteps.Button.ToolTip"),
            Icons.getScaledIcon("reorder-layout-steps.png", 24, 24),
            LayoutProtocolLocalization.getString("RealizedProtocolPreviewController.ReorderSteps.Button.ToolTip"), 0, true);
    /**
     * Bound to the ']' key through the extra ShortcutKeysSequence argument; previousPriorAction
     * below uses '['.
     */
    public static final ActionDescriptor nextPriorAction = new ActionDescriptor(
            NEXT_PRIOR_NAVIGATION_ID,
            LayoutProtocolLocalization.getString("LayoutSequenceFeature.PriorNavigationNext.Label"),
            null,
            LayoutProtocolLocalization.getString("LayoutSequenceFeature.PriorNavigationNext.ToolTip"), 0, false,
            ShortcutKeysSequence.create().add(KeyEvent.VK_CLOSE_BRACKET));

    public static final ActionDescriptor previousPriorAction = new ActionDescriptor(
            PREVIOUS_PRIOR_NAVIGATION_ID,
            LayoutProtocolLocalization.getString("LayoutSequenceFeature.PriorNavigationPrevious.Label"),
            null,
            LayoutProtocolLocalization.getString("LayoutSequenceFeature.PriorNavigationPrevious.ToolTip"), 0, false,
            ShortcutKeysSequence.create().add(KeyEvent.VK_OPEN_BRACKET));

    @Override
    public boolean requiresPacs() {
        // Unconditionally true.
        return true;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
        // A new state object per session; createFrameExtender later fetches it back from the
        // frame's session.
        return new ProtocolCaptureFeature(session);
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame frame) {
        // Non-viewing frames, and viewing frames of any other type, get no extender, signalled by
        // null.
        if (!(frame instanceof ViewingFrame) || frame.getFrameType() != FrameType.VIEWER) {
            return null;
        }

        // The cast assumes the session's state for this feature is the ProtocolCaptureFeature made
        // by createFeatureSessionState; any other type throws ClassCastException.
        ProtocolCaptureFeature sessionState = (ProtocolCaptureFeature) frame.getSession().getFeatureSession(this);

        return new LayoutSequenceFrameExtender((ViewingFrame) frame, sessionState);
    }

    @Override
    public String getName() {
        return LayoutProtocolLocalization.getString("LayoutSequenceFeature.SequenceLayoutProtocols.Feature.Name");
    }

    @Override
    public UserPreferencePaneProvider createUserPreferencePaneProvider(ViewerSession session) {
        return new UserPreferencePaneProvider() {
            @Override
            public ImmutableList<PreferenceSectionPane> getModalityUserInterfacePanes(String modalityName,
                    PreferenceNodeInterface preferenceNode, Context context) {
                // The modality name is resolved to a LogicalModality; only modalities in the
                // supported set get the single LayoutSequenceSectionPane, all others get an empty
                // list and so no section.
                LogicalModality modality = ModalityRegistry.getInstance().findByCode(modalityName);
                if (DatasetTypeBuilderFactory.getSupportedModalities().contains(modality)) {
                    return ImmutableList.<PreferenceSectionPane>of(new LayoutSequenceSectionPane(preferenceNode, context));
                }
                return ImmutableList.of();
            }
        };
    }

    public static boolean getFillUnmatchedViews(PreferenceNodeInterface preferenceNode) {
        // Defaults to false when the key has not been stored.
        return preferenceNode.getBoolean(FILL_UNMATCHED_VIEWS_KEY, false);
    }

    public static void setFillUnmatchedViews(PreferenceNodeInterface preferenceNode, boolean fillUnmatchedViews) {
        // The third argument is the currently stored value, read with its false default before the
        // new one is put.
        preferenceNode.putBoolean(FILL_UNMATCHED_VIEWS_KEY, fillUnmatchedViews, getFillUnmatchedViews(preferenceNode));
    }
}
