/*
 * Plugs presentation-state support into the viewer as a Feature. Each session gets a
 * PresentationStateManager and a preference provider. Each frame gets series filters that hide
 * presentation-state series, plus the ARS filter for ARS sessions. Qualifying frames also get a
 * PresentationFrameExtender. Static helpers add, test and remove the "IMS PRESENTATION:" prefix on
 * series descriptions.
 */
package com.syrobex.viewer.presentation;

import MelvaVo.FileSearchSource;
import MelvaVo.IconLoader;
import MelvaVo.Icons;

import StringUtilities.StringCheck;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.PresentationStateSeriesTypeGenerator;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;

import javax.swing.ImageIcon;

public class PresentationStateFeature extends Feature {

    static final String MENU_LABEL = PresentationMessages.getMessage("PresentationFeature.SavePresentationState.MenuItem.Label");

    static final String SAVE_ACTION_ID = "save-presentation";

    private static final ImageIcon SAVE_ICON = Icons.getIcon("save-presentation.png");

    /**
     * Reuses MENU_LABEL for both text arguments of the descriptor.
     */
    static final ActionDescriptor SAVE_ACTION = new ActionDescriptor(SAVE_ACTION_ID, MENU_LABEL, SAVE_ICON, MENU_LABEL, 80, false);
    private static final String UNKNOWN_NAME = "(Unknown)";

    @Override
    public String getName() {
        return "Presentation State Feature";
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new PresentationStateManager(session);
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame frame) {
        // Filters are registered on every frame before the extender check, so frames that get no
        // extender still hide presentation series.
        registerViewableDataFilters(frame);

        if (shouldCreateFrameExtender(frame)) {
            return new PresentationFrameExtender((ViewingFrame) frame);
        } else {
            // Null means this frame gets no presentation extender.
            return null;
        }
    }

    @Override
    public UserPreferencePaneProvider createUserPreferencePaneProvider(ViewerSession session) {
        return new PresentationPreferenceProvider(session);
    }

    private static void registerViewableDataFilters(AbstractMainFrame frame) {
        // Every frame hides presentation-state series; ARS sessions add a second filter.
        frame.addViewableDataFilter(new PresentationStateFilter());

        if (ArsPresentationFilter.isArsSession(frame.getSession())) {
            // ARS sessions require special handling during presentation state selection
            DebugUtilities
                    .printWarning("Special handling of ARS presentation states in effect: ignoring PR series with no series description and series number >= 100000;"
                            + "and those whose series description is 'SECURVIEW GSPS'");
            frame.addViewableDataFilter(new ArsPresentationFilter());
        }
    }

    private static boolean shouldCreateFrameExtender(final AbstractMainFrame frame) {
        // Requires a ViewingFrame (needed for the cast in createFrameExtender) of type VIEWER or
        // EXTENSION_WINDOW.
        boolean correctFrameType = frame instanceof ViewingFrame
                && (frame.getFrameType() == FrameType.VIEWER || frame.getFrameType() == FrameType.EXTENSION_WINDOW);

        // The session must have the reporting worklist enabled or search from a FileSearchSource.
        boolean worklist = frame.getSession().isReportingWorklistEnabled() || frame.getSession().getSearchSource() instanceof FileSearchSource;
        return correctFrameType && worklist;
    }

    public static boolean matchesSeries(String seriesModality, String seriesDescription) {
        return PresentationStateSeriesTypeGenerator.isImsPresentationState(seriesModality, seriesDescription);
    }

    public static String toPresentationDescription(String inputDescription) {
        // A blank input recurses once with "(Unknown)", giving "IMS PRESENTATION: (Unknown)".
        if (StringCheck.isStringBlank(inputDescription)) {
            return toPresentationDescription(UNKNOWN_NAME);
        } else {
            return "IMS PRESENTATION: " + inputDescription;
        }
    }

    public static String stripPresentationPrefix(String seriesDescription) {
        // The prefix test ignores case, and removal uses the prefix length, so "ims presentation:
        // Knee " yields "Knee".
        if (seriesDescription == null || !seriesDescription.toUpperCase().startsWith("IMS PRESENTATION:")) {
            return UNKNOWN_NAME;
        }
        String strippedFileName = seriesDescription.substring("IMS PRESENTATION:".length()).trim();
        // A bare prefix such as "IMS PRESENTATION:   " gives "(Unknown)", the same as a missing
        // prefix.
        if (StringCheck.isStringBlank(strippedFileName)) {
            return UNKNOWN_NAME;
        } else {
            return strippedFileName;
        }
    }

}
