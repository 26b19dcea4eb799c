/*
 * Plugs mammography tomosynthesis into the viewer. For each session it registers two view
 * predicates and four actions with shortcuts. For viewer-type viewing frames it builds a stacking
 * extender fed with preferences from the mammography modality node, and it supplies a preference
 * pane provider. Static helpers locate the "Tomosynthesis" preference child and decide whether a
 * view shows a scrollable breast tomosynthesis series.
 */
package com.syrobex.viewer.mammotomo;

import MelvaVo.Icons;
import MelvaVo.ActionCategories;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.Preferences.SessionPreferences;
import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.datamodels.dicom.mammography.MammographyViewInspector;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;

import java.awt.event.KeyEvent;
import java.util.function.Predicate;

import javax.swing.ImageIcon;

@SuppressWarnings({"PMD.ExcessiveImports", "squid:S1192", "squid:S1448"})
public class MammoTomoFeature extends Feature {
    public static final String TOGGLE_AUTO_STACKING_ID = "TOMOSYNTHESIS-TOGGLE-AUTO-STACKING";
    public static final String NEXT_VIEW_ID = "TOMOSYNTHESIS-NEXT-VIEW";
    public static final String PREVIOUS_VIEW_ID = "TOMOSYNTHESIS-PREVIOUS-VIEW";
    public static final String TOGGLE_2D_3D_ID = "TOMOSYNTHESIS-TOGGLE-2D-3D-VIEW";

    private static final String PLAY_PAUSE_LABEL = MammoTomoMessages
            .getString("MammographyTomosynthesisFeature.PlayPauseStacking.Label");
    private static final ImageIcon TOGGLE_AUTO_STACKING_ICON = Icons.getIcon("toggleautostack.png");

    private static final String NEXT_LABEL = MammoTomoMessages
            .getString("MammographyTomosynthesisFeature.Next.Label");
    private static final String PREVIOUS_LABEL = MammoTomoMessages
            .getString("MammographyTomosynthesisFeature.Previous.Label");
    private static final String TOGGLE_2D_3D_LABEL = MammoTomoMessages
            .getString("MammographyTomosynthesisFeature.Toggle2D3DView.Label");

    private static final ImageIcon NEXT_ICON = Icons.getIcon("next_24x24.png");
    private static final ImageIcon PREVIOUS_ICON = Icons.getIcon("prev_24x24.png");
    private static final ImageIcon TOGGLE_2D_3D_ICON = Icons.getIcon("toggle2D3DView.png");

    // Bound to Ctrl+S. The same label string is passed as both the second and the fourth argument.
    private static final ActionDescriptor TOGGLE_AUTO_STACKING_DESCRIPTOR = new ActionDescriptor(
            TOGGLE_AUTO_STACKING_ID,
            PLAY_PAUSE_LABEL,
            TOGGLE_AUTO_STACKING_ICON,
            PLAY_PAUSE_LABEL,
            0,
            false,
            ShortcutKeysSequence.create(KeyEvent.VK_CONTROL, KeyEvent.VK_S)
    );
    // Next and previous view use Ctrl+Down and Ctrl+Up respectively.
    private static final ActionDescriptor NEXT_VIEW_DESCRIPTOR = new ActionDescriptor(
            NEXT_VIEW_ID,
            NEXT_LABEL,
            NEXT_ICON,
            NEXT_LABEL,
            0,
            false,
            ShortcutKeysSequence.create(KeyEvent.VK_CONTROL, KeyEvent.VK_DOWN)
    );
    private static final ActionDescriptor PREVIOUS_VIEW_DESCRIPTOR = new ActionDescriptor(
            PREVIOUS_VIEW_ID,
            PREVIOUS_LABEL,
            PREVIOUS_ICON,
            PREVIOUS_LABEL,
            0,
            false,
            ShortcutKeysSequence.create(KeyEvent.VK_CONTROL, KeyEvent.VK_UP)
    );
    // Unlike the other three, the 2D/3D toggle is bound to plain N with no modifier key.
    private static final ActionDescriptor TOGGLE_2D_3D_DESCRIPTOR = new ActionDescriptor(
            TOGGLE_2D_3D_ID,
            TOGGLE_2D_3D_LABEL,
            TOGGLE_2D_3D_ICON,
            TOGGLE_2D_3D_LABEL,
            0,
            false,
            ShortcutKeysSequence.create(KeyEvent.VK_N)
    );

    // Registered negated in createFeatureSessionState, so the session's "CineViewPredicate" holds
    // for views that are not tomosynthesis.
    private static final Predicate<ImageView> CINE_VIEW_PREDICATE = MammoTomoFeature::isTomosynthesisView;

    @VisibleForTesting
    public static final Predicate<MammographyViewCode> STEP_CAPTURE_PREDICATE = viewCode -> true;

    private static final String PREFERENCE_NODE_NAME = "Tomosynthesis";

    @Override
    public String getName() {
        return MammoTomoMessages.getString("MammographyTomosynthesisFeature.MammoTomo.Feature.Name");
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame mainFrame) {
        // Main frames that aren't viewing frames, and viewing frames of any type other than
        // VIEWER, get null and no extender.
        if (!(mainFrame instanceof ViewingFrame) || mainFrame.getFrameType() != FrameExtender.FrameType.VIEWER) {
            return null;
        }

        // Both preference groups hang below the "Tomosynthesis" child of the user's mammography
        // modality node.
        MammoTomoPreferences preferences = MammoTomoPreferences
                .create(getModalityPreferences(mainFrame.getSession().getUserPreferences()));
        return new TomosynthesisStackingExtender((ViewingFrame)mainFrame, preferences);
    }

    private static PreferenceNodeInterface getModalityPreferences(SessionPreferences preferences) {
        return preferences.getStore(LogicalModality.MAMMOGRAPHY).getModalityNode();
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession viewerSession) {
        viewerSession.registerPredicate("CineViewPredicate", CINE_VIEW_PREDICATE.negate());
        viewerSession.registerPredicate("StepCaptureSupportedModifiersPredicate", STEP_CAPTURE_PREDICATE);
        viewerSession.getActionRegistry().registerDescriptor(TOGGLE_AUTO_STACKING_DESCRIPTOR, ActionCategories.view);
        viewerSession.getActionRegistry().registerDescriptor(PREVIOUS_VIEW_DESCRIPTOR, ActionCategories.manipulation);
        viewerSession.getActionRegistry().registerDescriptor(NEXT_VIEW_DESCRIPTOR, ActionCategories.manipulation);
        viewerSession.getActionRegistry().registerDescriptor(TOGGLE_2D_3D_DESCRIPTOR, ActionCategories.manipulation);
        // The feature keeps no per-session state object; its effect on the session is the
        // registrations above.
        return null;
    }

    @Override
    public UserPreferencePaneProvider createUserPreferencePaneProvider(ViewerSession session) {
        return new TomoPreferencePaneProvider();
    }

    // Shared by AutoStackingPreferences and StackingDirectionPreferences, so both subtrees sit
    // under the same "Tomosynthesis" node.
    static PreferenceNodeInterface getTomosynthesisNode(PreferenceNodeInterface preferenceNode) {
        return preferenceNode.preferenceNodeInterface(PREFERENCE_NODE_NAME);
    }

    public static boolean isTomosynthesisEnabled(ViewerSession session) {
        // Delegates to the session's feature switches, so the answer can differ between sessions.
        return session.getFeatures().isTomosynthesisEnabled();
    }

    public static boolean isTomosynthesisView(ImageView imageView) {
        return isTomosynthesisSlice(imageView.getSliceState());
    }

    public static boolean isTomosynthesisSlice(SliceStack sliceStack) {
        // Both conditions must hold. A stack that cannot scroll is rejected without reading the
        // series header, because of the short-circuit.
        return sliceStack.canScroll() && MammographyViewInspector.isBreastTomosynthesis(getViewCodeString(sliceStack.getSeries()));
    }

    private static String getViewCodeString(ImageDataset dataset) {
        // The view code is read for the series' current image, so a series is judged by whichever
        // image it currently shows.
        return dataset.getSeriesHeader().getElementValueString(dataset.getCurrentImage(), 62, null);
    }
}
