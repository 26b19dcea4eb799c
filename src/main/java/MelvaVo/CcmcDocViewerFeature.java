/*
 * Launches the CCMC Document Viewer for the selected patient's study through a tool bar drop-down
 * button and a Launch menu entry, each offering order search and patient search. executeAction
 * records the chosen search mode in currentMode, falling back to the settings' default mode for
 * the plain launch command, and then hands the base class a LAUNCH_ID event. getParameters reads
 * currentMode when it builds the launch parameters, so it depends on executeAction having run
 * first. Configured patient ID suffixes control both where the action is offered and which key is
 * sent.
 */
package MelvaVo;

import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ImageIconLauncher;
import Viewer.Launch3rdParty.LaunchParameter;
import Viewer.Launch3rdParty.ServerUrlPreference;
import Viewer.StudyInfo.Series;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JMenu;

public class CcmcDocViewerFeature extends ImageIconLauncher {

    private static final String LAUNCH_ID = "LAUNCH-EXTERNAL-VIEWER-CcmcDocViewer";

    private static final String APP_MODE_KEY = "AppMode";
    private static final String S_MODE_KEY = "SMode";
    private static final String KEY_PARAM = "Key";
    private static final String AUTO_VALUE = "Auto";
    private static final String INTEGRATED_VALUE = "Integrated";
    private static final String ON_VALUE = "1";
    /**
     * Order search is 0 and patient search is 2; getParameters uses the patient ID only for
     * SEARCH_PATIENT_MODE and the accession number for any other mode.
     */
    static final String SEARCH_ORDER_MODE = "0";
    static final String SEARCH_PATIENT_MODE = "2";
    private static final String ICON_FILE = "ccmc-document-viewer.png";

    public static final String DISPLAY_NAME = "CCMC Document Viewer";
    static final String DEFAULT_PATH = "/OnBase_CCMC/default.aspx";

    private final JMenu menu;
    private final Action launchAction = ToolBarDropDownButton
        .createDropDownAction("Launch " + DISPLAY_NAME);
    private final TitledPopupMenu popupMenu = new TitledPopupMenu(DISPLAY_NAME);

    /**
     * Shared by the popup menu and the Launch menu, so both show the same actions and enabled
     * state.
     */
    private final Action[] searchActions = new Action[2];
    /**
     * Stays null until the first executeAction call.
     */
    private String currentMode = null;

    private final String appMode;
    private final String[] suffixes;

    public CcmcDocViewerFeature(ServerUrlPreference sessionState, ViewingFrame frame) {
        super(sessionState, frame);
        setActionEnabled(false);

        CcmcDocViewerSettings launchSettings = (CcmcDocViewerSettings)sessionState;
        // The AppMode parameter value comes from the settings' getEncryptionKey.
        appMode = launchSettings.getEncryptionKey();
        suffixes = launchSettings.getPostFixIds();
        menu = new JMenu(getDisplayName());

        searchActions[0] = ActionBuilder.createMenuItemAction(SEARCH_ORDER_MODE, "Order Search",
            Icons.getIcon("null.png"), 0, null, false, this);
        popupMenu.add(searchActions[0]);

        searchActions[1] = ActionBuilder.createMenuItemAction(SEARCH_PATIENT_MODE, "Patient Search",
            Icons.getIcon("null.png"), 0, null, false, this);
        popupMenu.add(searchActions[1]);
    }


    ToolBarActionDropDownButton createToolBarButton() {
        return new ToolBarActionDropDownButton(launchAction, popupMenu, getMainFrame().getPreferences());
    }

    @Override
    protected String getActionKey() {
        return LAUNCH_ID;
    }

    @Override
    protected String getIconName() {
        return ICON_FILE;
    }

    @Override
    protected String getPath() {
        return DEFAULT_PATH;
    }

    @Override
    protected String getDisplayName() {
        return DISPLAY_NAME;
    }

    @Override
    protected boolean isAvailableFor(SeriesView seriesView) {
        Series series = seriesView.getSeriesInfo();
        // A view with no series information never offers the action.
        if (series == null) {
            return false;
        }
        String id = series.getStudy().getPatient().getPatientId();

        return super.shouldBeVisible()
            && matchesSuffix(id);
    }

    @Override
    public boolean addToMenu(MinimalMenuInterface menu) {
        menu.add(this.menu);
        for (Action searchAction : searchActions) {
            this.menu.add(searchAction);
        }
        return true;
    }

    @Override
    protected void setActionEnabled(boolean isEnabled) {
        super.setActionEnabled(isEnabled);
        // The drop-down action takes the same enabled state and also updates its visibility.
        updateLaunchAction(isEnabled);
    }

    @Override
    public void executeAction(ActionEvent event) {
        String action = event.getActionCommand();
        try {
            // Any command other than LAUNCH_ID, such as 0 or 2 from the search menu items, is used
            // as the mode itself.
            currentMode = action.equals(LAUNCH_ID)
                ? ((CcmcDocViewerSettings)getFeature()).getDefaultSMode()
                : action;
            // Re-sent as LAUNCH_ID so the base class sees a single launch command whichever item
            // was chosen; exceptions are logged and not rethrown.
            super.executeAction(new ActionEvent(event.getSource(), event.getID(), LAUNCH_ID));
        }
        catch (Exception e) {
            DebugUtilities.printException(e.getMessage(), e);
        }

    }

    @Override
    protected final ImmutableList<LaunchParameter> getParameters(ImageDataset dataset) {
        String displayKey = currentMode.equals(SEARCH_PATIENT_MODE)
            ? getKeyFromPatient(dataset)
            : getKeyFromStudy(dataset);

        // Five parameters go out in fixed order: AppMode, SMode, Key, and then Auto and
        // Integrated, both set to 1.
        return ImmutableList.<LaunchParameter> builder()
            .add(new LaunchParameter(APP_MODE_KEY, appMode))
            .add(new LaunchParameter(S_MODE_KEY, currentMode))
            .add(new LaunchParameter(KEY_PARAM, displayKey))
            .add(new LaunchParameter(AUTO_VALUE, ON_VALUE))
            .add(new LaunchParameter(INTEGRATED_VALUE, ON_VALUE))
            .build();
    }

    private String getKeyFromStudy(ImageDataset dataset) {
        return buildFailureMessage(dataset.getStudySeries().getStudy().getAccessionNumber());
    }

    private String getKeyFromPatient(ImageDataset dataset) {
        return buildFailureMessage(dataset.getStudySeries().getStudy().getPatient().getPatientId());
    }

    private boolean matchesSuffix(String key) {
        // With no suffixes configured, every patient ID matches.
        if (suffixes.length == 0) {
            return true;
        }
        for (String suffix : suffixes) {
            if (key.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    private String buildFailureMessage(String key) {
        // Strips the first suffix, in array order, that the key ends with. Example: suffixes {-A}
        // turn 12345-A into 12345; with {A, -A}, the first match gives 12345-. A key with no
        // matching suffix is returned unchanged.
        for (String suffix : suffixes) {
            if (key.endsWith(suffix)) {
                return key.substring(0, key.length() - suffix.length());
            }
        }
        return key;
    }

    private void updateLaunchAction(boolean isEnabled) {
        // launchAction is assigned only after the superclass constructor returns, so a
        // setActionEnabled call made during that constructor would find it null.
        if (launchAction != null) {
            launchAction.setEnabled(isEnabled);
            ActionBuilder.setVisible(launchAction, shouldBeVisible());
        }
    }

}
