/*
 * Builds the user-level preference tree for one viewer session and reacts to the dialog's
 * lifecycle. loadRoot assembles an application group of built-in, provider and frame-extender
 * panes, and a modality group with one protocols node per registered modality. Showing the dialog
 * turns deferral off on the user preferences, and closing turns it back on once. Apply and
 * save-and-close both start an asynchronous save, retried on flush conflicts in the remote case.
 * They then push the new values to every open session of the same user and to the static
 * measurement and theme settings.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import Viewer.Event.PreferenceChangedEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.UserPreferencePaneFactory;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Imaging.MeasurementTools.LinearMeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.MeasurementOverlayUnitEnum;
import Viewer.Preferences.AppearancePreferencePane;
import Viewer.Preferences.ControlFilePreferencePane;
import Viewer.Preferences.DicomPreferencePane;
import Viewer.Preferences.ImageNavigationPreferencePane;
import Viewer.Preferences.LocalStoragePreferencePane;
import Viewer.Preferences.ProtocolsNode;
import Viewer.Preferences.PreferenceNode;
import Viewer.Preferences.PreferencesLocalization;
import Viewer.Preferences.PreferencesStore;
import Viewer.Preferences.PrinterPreferencePane;
import Viewer.Preferences.UserInterfacePreferencePane;
import Viewer.Preferences.ViewerPreferences;
import Viewer.Preferences.SessionPreferences;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;
import Viewer.Util.Log;
import Viewer.Util.ModalityRegistry;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider.PreferenceSectionPane;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Timer;

public class UserPreferencesController implements PreferencesHost {
    /**
     * Allows up to three extra attempts after the first, each 100 ms after the previous failure,
     * so one remote save makes at most four attempts.
     */
    private static final int RETRY_COUNT = 3;
    private static final int RETRY_DELAY_MS = 100;
    private final ViewerSession session;
    /**
     * Taken from the session once, at construction, and used for the tree, for saving and for the
     * values applied afterwards.
     */
    private final SessionPreferences preferences;
    private final UserPreferencePaneProvider paneProvider;
    /**
     * True from onShow until the next flushPending, so deferral is restored only once per showing.
     */
    private boolean dirty = false;

    public UserPreferencesController(final ViewerSession session) {
        this.session = session;
        this.preferences = this.session.getUserPreferences();
        this.paneProvider = UserPreferencePaneFactory.createUserPreferencePaneProvider(session);
    }

    @Override
    public void onShow() {
        // Deferral stays off while the dialog is open, and the flag records that flushPending must
        // turn it back on.
        this.dirty = true;
        this.session.getUserPreferences().setDeferred(false);
    }

    @Override
    public void onApply() {
        // Apply saves in non-remote mode, in which a flush conflict is neither retried nor logged.
        this.save(false);
    }

    @Override
    public void onClose() {
        // Closing without saving only restores deferral; no save or refresh happens.
        this.flushPending();
    }

    @Override
    public PreferenceNode loadRoot() {
        final PreferenceNode root = new PreferenceNode("Root", "Root");
        // Children are added in display order: the application group first, then the modality
        // group.
        root.addChild(this.buildApplicationGroup());
        root.addChild(this.buildModalityGroup());
        return root;
    }

    private PreferenceNode buildApplicationGroup() {
        final PreferenceNode application = new PreferenceNode("Application",
                PreferencesLocalization.getMessage("UserPreferencesDialogImpl.PreferenceGroup.Application.Label"));
        // Built-in panes come first, in this fixed order, followed by the provider's panes and
        // then each frame extender's panes.
        application.addChild(this.buildUserInterfaceGroup());
        application.addChild(new AppearancePreferencePane(this.preferences.getNode(), false));
        final PreferencePane userConfigurationPane = UserConfigurationPane.create(this.preferences.getNode(),
                this.preferences.getDefaultNode(), this.session.getActionRegistry(), this.session.getEventBus());
        application.addChild(userConfigurationPane);
        application.addChild(new PrinterPreferencePane(this.preferences.getNode()));
        application.addChild(new ControlFilePreferencePane(this.preferences.getNode(),
                this.session.getControlFile()));
        // Whether the user holds the long-term disk caching privilege is passed to the local
        // storage pane as a flag.
        final boolean hasAccess = this.session.getUser().getPrivileges().getPrivilegeList()
                .contains(PrivilegeSet.LONG_TERM_DISK_CACHING);
        application.addChild(new LocalStoragePreferencePane(this.preferences.getNode(),
                hasAccess, this.paneProvider.getLocalStorageSectionPanes()));
        application.addChild(new DicomPreferencePane(this.session, this.preferences
                .getNode()));
        application.addChild(new ImageNavigationPreferencePane(this.preferences
                .getNode(), this.session.isRequestedProcedureSorting()));
        final List<PreferencePane> applicationGroupPreferencePanes = this.paneProvider
                .getApplicationGroupPanes(this.preferences.getNode(), UserPreferencePaneProvider.Context.USER_PREFERENCES);
        for (final PreferencePane pane : applicationGroupPreferencePanes) {
            application.addChild(pane);
        }
        // Extender panes are appended in the order of the extender list, with each extender's
        // panes kept in their own order.
        final List<FrameExtender> frameExtenders = this.session.getMainWindow().getFrameExtenderList().getExtenders();
        for (final FrameExtender extender : frameExtenders) {
            final List<PreferencePane> extenderPanes = extender.getPreferencePanes();
            for (final PreferencePane pane2 : extenderPanes) {
                application.addChild(pane2);
            }
        }
        return application;
    }

    private UserInterfacePreferencePane buildUserInterfaceGroup() {
        // The user interface pane's provider sections are fetched for the user-preferences
        // context.
        final ImmutableList<PreferenceSectionPane> userInterfacePreferencePanes = this.paneProvider.getUserInterfacePreferencePanes(this.preferences.getNode(), UserPreferencePaneProvider.Context.USER_PREFERENCES);
        return new UserInterfacePreferencePane(this.preferences.getNode(), userInterfacePreferencePanes,false);
    }

    private PreferenceNode buildModalityGroup() {
        final PreferenceNode modality = new PreferenceNode("Modality",
                PreferencesLocalization.getMessage("UserPreferencesDialogImpl.PreferenceGroup.Modality.Label"));
        // Adds one protocols node per registered modality, in registry order. Each node is keyed
        // by the store's modality node id and uses that modality's own layout store.
        for (final LogicalModality logicalModality : ModalityRegistry.getInstance().getAllModalities()) {
            final String id = PreferencesStore.getModalityNodeId(logicalModality);
            final PreferenceNodeInterface node = this.preferences.getNode();
            final ProtocolLayoutStore layoutStore = this.preferences.getDisplayPreferences(logicalModality);
            final ImmutableList<PreferenceSectionPane> modalityUserInterfacePanes = this.paneProvider.getModalityUserInterfacePanes(logicalModality.getDisplayName(), layoutStore.getPreferences(), UserPreferencePaneProvider.Context.USER_PREFERENCES);
            modality.addChild(new ProtocolsNode(id, node, ModalityPaneFactory
                    .createWithUser(node, this.preferences.getDefaultNode()), logicalModality, this.session.getMainWindow().getFrameExtenderList().getExtenders(), this.session.getPluginData(), layoutStore, modalityUserInterfacePanes, this.session.getModalityPredicate()));
        }
        return modality;
    }

    @Override
    public void onSaveAndClose() {
        // Deferral is restored before the remote save starts.
        this.flushPending();
        this.save(true);
    }

    @Override
    public boolean isApplyEnabled() {
        // Always true, so the dialog always shows an Apply button.
        return true;
    }

    private void flushPending() {
        // The dirty guard means a close after a save-and-close, or a close with no prior show,
        // changes nothing.
        if (this.dirty) {
            this.dirty = false;
            this.session.getUserPreferences().setDeferred(true);
        }
    }

    private void save(final boolean remote) {
        this.saveWithRetry(remote, RETRY_COUNT);
        // applyChanges runs as soon as saveAsync returns, without waiting for the save's result to
        // reach the callback.
        this.applyChanges();
    }

    void saveWithRetry(final boolean remote, final int retriesLeft) {
        this.preferences.saveAsync(new CallAdapter() {
            @Override
            public void handleException(final Exception cause) {
                // A flush conflict on a remote save is retried after a short delay.
                final boolean retry = cause instanceof ProfileFlushException;
                // Retries only for a remote save that hit a flush conflict and still has retries
                // left. Starting from 3, a conflict that keeps failing is retried with 2, 1 and 0
                // left, then logged.
                if (remote && retry && retriesLeft > 0) {
                    UserPreferencesController.this.saveLater(remote, retriesLeft - 1, RETRY_DELAY_MS);
                } else if (remote || !retry) {
                    Log.logException("Error saving UserPreferences on remote backing store.", cause);
                }
            }
        });
    }

    void saveLater(final boolean remote, final int retriesLeft, final int millis) {
        // A Swing timer runs its action on the event dispatch thread once the delay has passed.
        final Timer timer = new Timer(millis, new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                UserPreferencesController.this.saveWithRetry(remote, retriesLeft);
            }
        });
        // The timer fires once, so each failure schedules exactly one new attempt.
        timer.setRepeats(false);
        timer.start();
    }

    private void applyChanges() {
        DebugManager.getDefault().printTrace("Changing user preferences:");
        // Covers every session findSessions returns for this user name. Each session re-reads its
        // preferences before its mainframes re-create their views and receive the change event.
        final List<ViewerSession> sessions = SessionManager.getInstance().findSessions(null, this.session.getUsername());
        for (final ViewerSession session : sessions) {
            session.getUserPreferences().refresh();
            for (final AbstractMainframe mainframe : session.getMainframes()) {
                mainframe.initializeViews();
                mainframe.fireEvent(new PreferenceChangedEvent(this.preferences));
            }
        }
        // The measurement tool settings are static, so they are set once from this controller's
        // preferences rather than per session.
        MeasurementTool.setActiveColor(this.preferences.getActiveColor());
        MeasurementTool.setSelectedPaint(this.preferences.getSelectedColor());
        MeasurementTool.setScale(this.preferences.getScale());
        MeasurementTool.setIdleColor(this.preferences.getIdleColor());
        // The unit string stored on the node is mapped to the overlay unit enum.
        LinearMeasurementTool.setOverlayUnit(MeasurementOverlayUnitEnum.fromString(ViewerPreferences
                .getMeasurementToolUnits(this.preferences.getNode())));
        LinearMeasurementTool.setEnabled(ViewerPreferences.getLinearMeasurementToolDashedLine(this.preferences
                .getNode()));
        LinearMeasurementTool.setShowRatio(ViewerPreferences.getLinearMeasurementToolDynamicUnits(this.preferences
                .getNode()));
        LinearMeasurementTool.setShowAngle(ViewerPreferences.getLinearMeasurementToolTemporaryLines(this.preferences
                .getNode()));
        // The theme and its font are applied after every view has been re-initialized.
        ThemeUtils.changeTheme(this.preferences.getTheme(), this.preferences.getThemeFont());
        DebugManager.getDefault().printTrace("    New user preferences applied");
        // The full dump is written to the debug trace only after everything has been applied.
        DebugManager.getDefault().printTrace(
                "    Printing out user preferences:\r\n" + this.preferences.dump());
    }
}
