/*
 * Coordinates a three-tab window for browsing and editing the protocols, steps and views of one
 * logical modality at a time, with a modality combo box and a status strip for the selected tab.
 * showFrame reloads the protocol cache and picks a supported modality. It then raises an existing
 * manager frame or builds a new one. Choosing a modality closes and recreates all three library
 * controllers and resets the edit counter they report to. It then refreshes their content in a
 * chained order: views, then steps, then protocols. The edit counter drives the unsaved-changes
 * prompt used by both the modality selector and the frame's dispose.
 */
package com.syrobex.viewer.layout.protocol.manager;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.Icons;

import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Preferences.SessionPreferences;
import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.tools.lib.PlatformGuiUtilities;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncResult;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.alm3.services.ProtocolRepositoryException;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryController;
import com.syrobex.viewer.layout.protocol.manager.steplibrary.StepLibraryController;
import com.syrobex.viewer.layout.protocol.manager.viewlibrary.ViewLibraryController;
import com.syrobex.viewer.layout.protocol.persistence.Alm3ProtocolRepositoryUtils;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager;
import com.syrobex.viewer.layout.protocol.persistence.ModalityRepositoryManager;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolRepositoryFactory;
import com.syrobex.viewer.studyclassifiermatchingrules.StudyDataSource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ProtocolManagerController {

    /**
     * Font size shared by the tab labels and the modality combo box.
     */
    private static final float TAB_PANEL_FONT_SIZE = 14f;
    private static final String FRAME_TITLE_PREFIX = "Sequence Protocol Manager";
    private static final String MAMMO_FRAME_TITLE_PREFIX = "Mammography Sequence Protocol Manager";
    private static final String PROTOCOL_TAB_LABEL = "Protocols";
    private static final String STEP_TAB_LABEL = "Steps";
    private static final String VIEW_TAB_LABEL = "Views";
    public static final String SHOW_MENU_ITEM_LABEL = "Show Protocol Manager...";

    /**
     * A monitor count of zero from the session preferences means none is configured;
     * validateNumberOfMonitors then blocks opening the manager.
     */
    private static final int INVALID_NUMBER_OF_MONITORS = 0;

    private final ViewerSession mSession;
    private final StudyDataSource mStudyClassifierDataProvider;
    private final JPanel mProtocolContainer = new JPanel(new BorderLayout());
    private final JPanel mStepContainer = new JPanel(new BorderLayout());
    private final JPanel mViewContainer = new JPanel(new BorderLayout());
    private final JPanel mStatusPanelContainer = new JPanel(new BorderLayout());
    private final JTabbedPane mTabbedPane;
    /**
     * Lists the supported modalities; it is not added to the frame when mammography is the only
     * one.
     */
    private final JComboBox mModalitySelector;
    /**
     * Field initializers run before the constructor body, so the listener exists before any
     * library controller registers with it.
     */
    private final ProtocolManagerEditingListener mLibraryEditingListener = createLibraryEditingListener();
    /**
     * Null until the first selectModality call.
     */
    LogicalModality mCurrentModality = null;
    /**
     * Net count of libraries currently editing, raised and lowered by mLibraryEditingListener and
     * reset to zero whenever the libraries are replaced.
     */
    int mLibrariesInEditingMode = 0;
    /**
     * These controllers stay null until selectModality first runs, which is why callers null-check
     * them.
     */
    ProtocolLibraryController mProtocolLibraryController = null;
    StepLibraryController mStepLibraryController = null;
    private ViewLibraryController mViewLibraryController = null;
    /**
     * Read once from session preferences in the constructor, so later preference changes are not
     * seen by this controller.
     */
    private final int mNumberOfMonitors;
    private final boolean mIsMGOnly;
    private final AlmRepositoryManager mProtocolRepositoryManager;

    final PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);

    public ProtocolManagerController(ViewerSession session,
            StudyDataSource studyClassifierDataProvider,
            AlmRepositoryManager protocolRepositoryManager) {
        // mSession must be assigned first because getNumberOfMonitors and createModalitySelector
        // read it.
        mSession = Objects.requireNonNull(session);
        mStudyClassifierDataProvider = Objects.requireNonNull(studyClassifierDataProvider);
        mProtocolRepositoryManager = Objects.requireNonNull(protocolRepositoryManager);
        mNumberOfMonitors = getNumberOfMonitors();
        mIsMGOnly = getIsMGOnly(session);
        mTabbedPane = createLibraryTabPanel();
        // Built while getCurrentModality() is still null; the real selection is set later by
        // selectModality.
        mModalitySelector = createModalitySelector();
    }

    /**
     * Opens the manager, then a blank protocol editor. The editor step is skipped when no protocol
     * library exists, as happens when monitor validation stopped the first showFrame call.
     */
    public void showAndCreateProtocol(LogicalModality modality) {
        showFrame(modality);
        if (mProtocolLibraryController != null) {
            mProtocolLibraryController.showNewProtocolEditor();
        }
    }

    /**
     * Returns only the view and step controllers that exist; the protocol controller is left out
     * and is closed separately through closeProtocolLibraryController, as the frame's dispose
     * does.
     */
    protected Collection<AbstractLibraryController> getLibraryControllers() {
        List<AbstractLibraryController> controllers = Lists.newArrayList();
        if (mViewLibraryController != null) {
            controllers.add(mViewLibraryController);
        }
        if (mStepLibraryController != null) {
            controllers.add(mStepLibraryController);
        }
        return controllers;
    }

    public void closeProtocolLibraryController() {
        if (mProtocolLibraryController != null) {
            mProtocolLibraryController.close();
        }
    }

    /**
     * Returns before showing anything when no monitor count is configured; a null wrapper only
     * shows the frame without opening an editor.
     */
    public void showFrameAndEditProtocol(LogicalModality modality, SequenceProtocolDefinitionWrapper wrapperToBeEdited) {
        if (!validateNumberOfMonitors()) {
            return;
        }

        showFrame(modality);
        if (mProtocolLibraryController != null) {
            if (wrapperToBeEdited != null) {
                mProtocolLibraryController.showEditor(Optional.of(wrapperToBeEdited));
            }
        }
    }

    /**
     * Each call reloads the protocol cache and forces a full reselection, even when the frame is
     * already open, so the libraries are rebuilt before the window is raised. An open frame is
     * found by its title rather than kept in a field.
     */
    public void showFrame(LogicalModality modality) {
        if (!validateNumberOfMonitors()) {
            return;
        }

        reloadProtocolCache();
        // forceRefresh true rebuilds the libraries even when the requested modality is already
        // current; a null modality keeps the current one.
        selectModality(modality, true);

        Frame frame = getProtocolManagerFrame(mSession);
        if (frame != null) {
            PlatformGuiUtilities.moveToFront(frame);
        } else {
            mLogger.printTrace("Show[" + protocolManagerWindowTitle(mSession) + "]");
            AbstractMainFrame mainFrame = createProtocolManager();
            PlatformGuiUtilities.moveToFront(mainFrame);
        }
    }

    private void reloadProtocolCache() {
        SwingUserPromptInterface userPromptInterface = new SwingUserPromptInterface(null);
        Alm3ProtocolRepositoryUtils.loadProtocolCache(this::reloadProtocolCacheTask,
                userPromptInterface,
                mLogger,
                1000);
    }

    /**
     * Wraps the reload as a value-returning task so it can be passed by method reference;
     * repository failures propagate as ProtocolRepositoryException.
     */
    private Void reloadProtocolCacheTask() throws ProtocolRepositoryException {
        mProtocolRepositoryManager.reloadProtocolCache();
        return null;
    }

    /**
     * Scans every frame in the process for a displayable one whose title contains the
     * session-formatted manager title. It returns null when none matches, which showFrame treats
     * as the cue to build a new one.
     */
    private static Frame getProtocolManagerFrame(ViewerSession session) {
        String frameTitlePrefix = protocolManagerWindowTitle(session);

        for (Frame frame : Frame.getFrames()) {
            if (frame.isDisplayable() && frame.getTitle().contains(frameTitlePrefix)) {
                return frame;
            }
        }
        return null;
    }

    private static String protocolManagerWindowTitle(ViewerSession session) {
        return session.formatWindowTitle(titlePrefix(session));
    }

    /**
     * Package-visible so that ProtocolManagerFrame uses the same prefix for its title, and the
     * frame's title and the search string share one prefix.
     */
    static String titlePrefix(ViewerSession session) {
        return getIsMGOnly(session) ? MAMMO_FRAME_TITLE_PREFIX : FRAME_TITLE_PREFIX;
    }

    /**
     * Returns early only for a non-forced request naming the current modality; this also absorbs
     * the re-entrant call caused by setSelectedItem on the combo box below.
     */
    final void selectModality(LogicalModality modality, boolean forceRefresh) {
        if (!forceRefresh && modality != null && modality == getCurrentModality()) {
            return;
        }

        // Fallback chain: a null request reuses the current modality. If the result is still null
        // or unsupported, mammography is used when supported, otherwise the combo box's first
        // item. For example, a request for an unsupported MAMMOGRAPHY fails the first test at the
        // mammography branch and takes item 0.
        if ((modality == null) && (getCurrentModality() != null)) {
            modality = getCurrentModality();
        }
        if ((modality == null)
                || !ModalityRepositoryManager.getSupportedModalities(mSession).contains(modality)) {
            if ((modality != LogicalModality.MAMMOGRAPHY)
                    && ModalityRepositoryManager.getSupportedModalities(mSession).contains(LogicalModality.MAMMOGRAPHY)) {
                modality = LogicalModality.MAMMOGRAPHY;
            } else {
                modality = (LogicalModality)mModalitySelector.getItemAt(0);
            }
        }
        // The old controllers are closed and replaced below, so edit reports from them no longer
        // count.
        mLibrariesInEditingMode = 0;
        selectProtocolLibrary(modality);
        selectStepLibrary(modality);
        selectViewLibrary(modality);

        // Must precede setSelectedItem: the combo box's action listener calls
        // selectModality(modality, false), which then sees the modality as current and returns at
        // once.
        setCurrentModality(modality);
        mLogger.printTrace(titlePrefix(mSession) + ": Selecting modality type " + modality + ". Number of monitors: "
                + mNumberOfMonitors);

        // The status panel and the refresh both need the freshly created controllers, so they run
        // after the three select calls.
        updateLibraryStatusPanel();
        refreshLibraries();

        if (mModalitySelector.getSelectedItem() != modality) {
            mModalitySelector.setSelectedItem(modality);
        }

        // Mammography offers only the protocol tab: the view and step tabs are disabled and the
        // selection is moved off them.
        boolean viewsAndStepsDisabled = getCurrentModality() == LogicalModality.MAMMOGRAPHY;
        mTabbedPane.setEnabledAt(mTabbedPane.indexOfTab(VIEW_TAB_LABEL), !viewsAndStepsDisabled);
        mTabbedPane.setEnabledAt(mTabbedPane.indexOfTab(STEP_TAB_LABEL), !viewsAndStepsDisabled);
        if (viewsAndStepsDisabled) {
            mTabbedPane.setSelectedIndex(mTabbedPane.indexOfTab(PROTOCOL_TAB_LABEL));
        }
    }

    /**
     * Closes any previous controller before creating the new one, and registers the shared editing
     * listener so this library's edits count toward the unsaved-changes prompt.
     */
    private void selectProtocolLibrary(LogicalModality modality) {
        if (mProtocolLibraryController != null) {
            mProtocolLibraryController.close();
        }
        mProtocolLibraryController = createProtocolLibrary(modality);
        mProtocolLibraryController.addEditingListener(mLibraryEditingListener);
        ProtocolManagerUtils.setContent(mProtocolContainer, mProtocolLibraryController.getComponent());
    }

    /**
     * Same replace-and-register sequence as selectProtocolLibrary, for the step tab.
     */
    private void selectStepLibrary(LogicalModality modality) {
        if (mStepLibraryController != null) {
            mStepLibraryController.close();
        }
        mStepLibraryController = createStepLibrary(modality);
        mStepLibraryController.addEditingListener(mLibraryEditingListener);
        ProtocolManagerUtils.setContent(mStepContainer, mStepLibraryController.getComponent());
    }

    /**
     * Same replace-and-register sequence as selectProtocolLibrary, for the view tab.
     */
    private void selectViewLibrary(LogicalModality modality) {
        if (mViewLibraryController != null) {
            mViewLibraryController.close();
        }
        mViewLibraryController = createViewLibrary(modality);
        mViewLibraryController.addEditingListener(mLibraryEditingListener);
        ProtocolManagerUtils.setContent(mViewContainer, mViewLibraryController.getComponent());
    }

    /**
     * Shows the status panel of whichever library's tab is selected. It is called on every tab
     * change and after each modality switch, and relies on the three controllers already existing.
     * Any other selected component is treated as an impossible state.
     */
    private void updateLibraryStatusPanel() {
        ProtocolManagerActionStatus status = null;
        Component component = mTabbedPane.getSelectedComponent();
        if (component == mViewContainer) {
            status = mViewLibraryController.getStatusPanel();
        } else if (component == mStepContainer) {
            status = mStepLibraryController.getStatusPanel();
        } else if (component == mProtocolContainer) {
            status = mProtocolLibraryController.getStatusPanel();
        } else {
            throw new IllegalStateException();
        }

        ProtocolManagerUtils.setContent(mStatusPanelContainer, status.getComponent());
    }

    /**
     * True while at least one library has reported that editing started without a matching report
     * that it ended.
     */
    boolean isEditingInProgress() {
        return (mLibrariesInEditingMode > 0);
    }

    private ProtocolManagerEditingListener createLibraryEditingListener() {
        // Each library reports true when editing starts and false when it ends; the counter tracks
        // the difference across all three.
        return new ProtocolManagerEditingListener() {
            @Override
            public void libraryIsEditing(boolean isEditing) {
                if (isEditing) {
                    mLibrariesInEditingMode++;
                } else {
                    mLibrariesInEditingMode--;
                }
            }
        };
    }

    private void setCurrentModality(LogicalModality modality) {
        mCurrentModality = modality;
    }

    final LogicalModality getCurrentModality() {
        return mCurrentModality;
    }

    final ViewerSession getSession() {
        return mSession;
    }

    /**
     * The tab pane, selector and status container are controller fields, so each new frame is
     * built around the same component instances.
     */
    private AbstractMainFrame createProtocolManager() {
        AbstractMainFrame protocolFrame = new ProtocolManagerFrame(getSession(), this);
        protocolFrame.setIconImage(Icons.getIcon("logo32.png").getImage());

        JPanel libraryStatusContainer = new JPanel(new BorderLayout());
        libraryStatusContainer.add(mStatusPanelContainer, BorderLayout.CENTER);
        // Fills the status container for the currently selected tab before the frame is packed.
        updateLibraryStatusPanel();

        // The modality selector overlays the tab pane unless mammography is the only supported
        // modality.
        JPanel protocolTabAndModalityContainer = new JPanel(new TabbedPaneOverlayLayout(2));
        protocolTabAndModalityContainer.add(mTabbedPane);
        if (!mIsMGOnly) {
            protocolTabAndModalityContainer.add(mModalitySelector, TabbedPaneOverlayLayout.OVERLAY);
        }

        Container contentPane = protocolFrame.getContentPane();
        contentPane.add(protocolTabAndModalityContainer, BorderLayout.CENTER);
        contentPane.add(libraryStatusContainer, BorderLayout.SOUTH);

        // layout the contents at their preferred size
        protocolFrame.pack();

        // initialize the window location and size
        final SessionPreferences clientPref = getSession().getViewerPreferences();
        // Size and position are stored as fractions of the screen size: a width ratio of 0.5 on a
        // 1920-pixel-wide screen gives 960 pixels. setSize after pack overrides the packed size.
        Dimension screenSize = GuiUtilities.getScreenSize();
        protocolFrame.setSize((int)(clientPref.getProtocolManagerWidthRatio() * screenSize.getWidth()),
                (int)(clientPref.getProtocolManagerHeightRatio() * screenSize.getHeight()));
        protocolFrame.setLocation((int)(clientPref.getProtocolManagerXRatio() * screenSize.getWidth()),
                (int)(clientPref.getProtocolManagerYRatio() * screenSize.getHeight()));
        if (clientPref.isProtocolManagerMaximized()) {
            GuiUtilities.maximize(protocolFrame);
        }
        return protocolFrame;
    }

    /**
     * Tabs are added in protocol, step, view order, so the protocol tab is index 0 and selected by
     * default; the change listener keeps the status panel in step with the selected tab.
     */
    private JTabbedPane createLibraryTabPanel() {
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setFont(tabbedPane.getFont().deriveFont(TAB_PANEL_FONT_SIZE));
        tabbedPane.addTab(PROTOCOL_TAB_LABEL, mProtocolContainer);
        tabbedPane.addTab(STEP_TAB_LABEL, mStepContainer);
        tabbedPane.addTab(VIEW_TAB_LABEL, mViewContainer);
        tabbedPane.addChangeListener(e -> updateLibraryStatusPanel());
        return tabbedPane;
    }

    /**
     * True only when mammography is the single supported modality; an empty set or any second
     * modality gives false.
     */
    private static boolean getIsMGOnly(ViewerSession session) {
        Set<LogicalModality> supportedModalities = ModalityRepositoryManager.getSupportedModalities(session);
        return ((supportedModalities.size() == 1) && supportedModalities.contains(LogicalModality.MAMMOGRAPHY));
    }

    /**
     * Items are the supported modalities sorted by display name, so item 0, which selectModality
     * falls back to, is the first in that order.
     */
    private JComboBox createModalitySelector() {
        List<LogicalModality> supportedModalities = CollectionUtilities.sort(
                        ModalityRepositoryManager.getSupportedModalities(mSession),
                        LogicalModality.byDisplayName());
        final JComboBox comboBox = new JComboBox(supportedModalities.toArray());
        comboBox.setFont(comboBox.getFont().deriveFont(TAB_PANEL_FONT_SIZE));
        comboBox.setSelectedItem(getCurrentModality());
        comboBox.setMaximumRowCount(24);
        comboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Closes the list before any confirmation dialog appears.
                comboBox.hidePopup();
                final LogicalModality newModality = (LogicalModality)comboBox.getSelectedItem();
                // A change to another modality while any library is editing asks for confirmation;
                // on refusal the previous modality is restored. That restore fires this listener
                // again with the current modality, so it skips the prompt and selectModality
                // returns early.
                if (isEditingInProgress() && (newModality != getCurrentModality())) {
                    if (!confirmEditionChangeLost(getSession(), "Change Modality to " + newModality.getDisplayName())) {
                        comboBox.setSelectedItem(getCurrentModality());
                        return;
                    }
                }

                selectModality(newModality, false);
            }

        });
        return comboBox;
    }

    /**
     * Shows a yes/no warning parented on the manager frame if one is found. Only an explicit Yes
     * returns true, so closing the dialog counts as No.
     */
    static boolean confirmEditionChangeLost(ViewerSession session, String title) {
        int response = MultiMonitorOptionDialog.showConfirmDialog(getProtocolManagerFrame(session),
                "All unsaved changes will be lost.\nDo you want to continue?",
                title,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);
        return (response == JOptionPane.YES_OPTION);
    }

    /**
     * Stages of the chained refresh in refreshLibraries, in the order they run.
     */
    private enum RefreshStep {
        REFRESH_VIEWS, REFRESH_STEPS, REFRESH_PROTOCOLS
    }

    private void refreshLibraries() {
        mLogger.printTrace("Refreshing hanging protocol libraries. Current modality type: " + mCurrentModality);
        // One-element array so the anonymous callback can advance the stage while the local
        // reference stays effectively final.
        final RefreshStep[] steps = {RefreshStep.REFRESH_VIEWS};
        // The same callback object is handed to each library in turn. Every completed stage
        // records the next stage and starts that library's refresh with this callback, until the
        // protocol stage ends the chain.
        AsyncReturn asyncReturn = new AsyncReturn() {
            @Override
            public void set(AsyncResult result) {
                try {
                    // get throws when the stage failed or was cancelled, so the switch advances
                    // only after a successful stage.
                    result.get();
                    switch (steps[0]) {
                        case REFRESH_VIEWS:
                            steps[0] = RefreshStep.REFRESH_STEPS;
                            mLogger.printTrace("Refreshed view descriptions. Refreshing step definitions.");
                            mStepLibraryController.refreshContent(this);
                            break;
                        case REFRESH_STEPS:
                            steps[0] = RefreshStep.REFRESH_PROTOCOLS;
                            mLogger.printTrace("Refreshed step definitions. Refreshing protocols.");
                            mProtocolLibraryController.refreshContent(this);
                            break;
                        case REFRESH_PROTOCOLS:
                            mLogger.printTrace(
                                    "Synchronized refresh of " + mCurrentModality
                                    + " protocols, steps and views successful.");
                            break;
                        default:
                            throw new UnsupportedOperationException("Unknown RefreshStep: " + steps[0]);
                    }
                } catch (CancellationException ex) {/* ignore */} catch (ExecutionException ex) {
                    String errorMessage = "Synchronized refresh of " + mCurrentModality
                            + " protocols, steps and views failed when refreshing ";
                    switch (steps[0]) {
                        case REFRESH_VIEWS:
                            errorMessage += " views.";
                            break;
                        case REFRESH_STEPS:
                            errorMessage += " steps.";
                            break;
                        case REFRESH_PROTOCOLS:
                            errorMessage += " protocols.";
                            break;
                        default:
                            throw new UnsupportedOperationException("Unknown RefreshStep: " + steps[0]);
                    }
                    mLogger.printError(errorMessage);
                }
            }
        };
        // Starts the chain with the view library; steps and protocols follow from the callback.
        mViewLibraryController.refreshContent(asyncReturn);
    }

    private int getNumberOfMonitors() {
        SessionPreferences preferences = getSession().getViewerPreferences();
        return preferences.getNumberOfMonitors();
    }

    /**
     * Returns true for any nonzero count. Otherwise it shows an error dialog titled with the
     * manager prefix and returns false, which makes showFrame and showFrameAndEditProtocol return
     * without opening anything.
     */
    private boolean validateNumberOfMonitors() {
        if (mNumberOfMonitors != INVALID_NUMBER_OF_MONITORS) {
            return true;
        }

        String errorMessage = "Could not determine the number of configured monitors from the "
                + "current layout profile.\n"
                + "Please select a layout profile corresponding to a layout template that has "
                + "an assigned number of monitors and restart MelvaVo.";
        MultiMonitorOptionDialog.showMessageDialog(getProtocolManagerFrame(getSession()), errorMessage,
                getIsMGOnly(getSession()) ? MAMMO_FRAME_TITLE_PREFIX : FRAME_TITLE_PREFIX,
                JOptionPane.ERROR_MESSAGE);
        return false;
    }

    /**
     * Uses GUI preferences stored under a per-modality node path and the repository manager for
     * that modality, cast to ModalityRepositoryManager.
     */
    private ProtocolLibraryController createProtocolLibrary(LogicalModality modality) {
        PreferenceNodeManager guiPreferences = getSession().getViewerPreferences()
                .getPreferenceNodeManager(getGuiPreferencesRootNodePath(modality));

        ModalityRepositoryManager protocolLibraryRepositoryManager =
                (ModalityRepositoryManager) mProtocolRepositoryManager.getRepositoryManager(modality)
                .get();

        return new ProtocolLibraryController(
                getSession(),
                guiPreferences,
                protocolLibraryRepositoryManager,
                mStudyClassifierDataProvider,
                mProtocolRepositoryManager.getUserHasPublicProtocolPrivilege(),
                mNumberOfMonitors
        );
    }

    private static String getGuiPreferencesRootNodePath(LogicalModality modality) {
        return ProtocolRepositoryFactory.guiPreferencePath(modality);
    }

    /**
     * Steps can be edited only by users holding the MANAGE_PROFILE_TEMPLATES privilege; the view
     * library uses the same test.
     */
    private StepLibraryController createStepLibrary(LogicalModality modality) {
        boolean userCanEdit = getSession().getUser().getPrivileges().getPrivilegeList()
                .contains(PrivilegeSet.MANAGE_PROFILE_TEMPLATES);

        ModalityRepositoryManager protocolLibraryRepositoryManager =
                (ModalityRepositoryManager) mProtocolRepositoryManager.getRepositoryManager(modality)
                .get();

        return StepLibraryController.createStandAlone(protocolLibraryRepositoryManager, userCanEdit,
                mNumberOfMonitors);
    }

    private ViewLibraryController createViewLibrary(LogicalModality modality) {
        boolean userCanEdit = getSession().getUser().getPrivileges().getPrivilegeList()
                .contains(PrivilegeSet.MANAGE_PROFILE_TEMPLATES);

        ModalityRepositoryManager protocolLibraryRepositoryManager =
                (ModalityRepositoryManager) mProtocolRepositoryManager.getRepositoryManager(modality)
                .get();

        return ViewLibraryController.createStandAlone(protocolLibraryRepositoryManager, userCanEdit);
    }
}
