/*
 * Base for menu and toolbar actions that launch an outside application on the selected series. The
 * constructor registers an action descriptor under the subclass key, builds a disabled action,
 * subscribes to image view changes and computes the enabled state. Each later view change in this
 * frame re-evaluates isAvailableFor. Running the action checks the command, asks the subclass for
 * a LaunchTask built from the selected dataset and runs it on a background worker, sending
 * failures to the status bar, an error dialog and the log. Static helpers let code without a
 * handler instance use the same background launch and reporting.
 */
package Viewer.Launch3rdParty;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Icon.ScaledImageIcon;
import GuiUtilities.Util.MinimalMenuInterface;
import GuiUtilities.Worker.Worker;
import GuiUtilities.Worker.WorkerControllerUtilities;

import MelvaVo.ActionCategories;
import MelvaVo.ErrorReporter;
import MelvaVo.ScalableMenuItem;

import Viewer.Event.ImageViewChangeEvent;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Handler.BaseActionHandler;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.SeriesSet;
import Viewer.StudyInfo.Series;
import Viewer.Util.Log;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public abstract class Launch3rdPartyHandler extends BaseActionHandler implements EventListener {

    /**
     * Side length in pixels of the launch icon shown by the progress controller while a task runs.
     */
    private static final int ICON_WIDTH = 48;
    private static final int ICON_HEIGHT = 48;

    private final ViewingFrame mainFrame;
    private final FeatureSessionState feature;
    private final Action action;

    protected abstract ImageIcon getIcon();
    protected abstract String getActionKey();

    protected boolean isShownInToolBar() {
        return false;
    }

    protected abstract boolean isAvailableFor(SeriesView seriesView);
    protected abstract boolean shouldBeVisible();
    protected abstract String getDisplayName();
    protected abstract LaunchTask createLaunchTask(ImageDataset dataset);

    /**
     * Calls overridable methods such as getActionKey, getDisplayName, getIcon, isAvailableFor and
     * shouldBeVisible before subclass constructors finish, so those implementations must not
     * depend on subclass fields being set.
     */
    public Launch3rdPartyHandler(ViewingFrame mainFrame, FeatureSessionState feature) {
        this.mainFrame = mainFrame;
        this.feature = feature;
        registerAction();
        this.action = createAction();
        mainFrame.addListener(ImageViewChangeEvent.class, this);
        refreshState();
    }

    /**
     * Registers the descriptor only once per session registry, so a second handler with the same
     * key reuses the existing one. The title "Launch " plus the display name is passed for both
     * text arguments, with no keyboard shortcut.
     */
    private void registerAction() {
        String key = getActionKey();
        ActionRegistry registry = mainFrame.getSession().getActionRegistry();

        if (registry.isRegistered(key)) {
            return;
        }

        String title = "Launch " + getDisplayName();
        ActionDescriptor descriptor =
                new ActionDescriptor(key, title, getIcon(), title, KeyEvent.VK_UNDEFINED, false);
        registry.registerDescriptor(descriptor, ActionCategories.utilities);
    }

    private Action createAction() {
        Action action = getMainFrame().createAction(getActionKey(), this);
        // Starts disabled; refreshState at the end of the constructor sets the real state.
        action.setEnabled(false);
        return action;
    }

    public FeatureSessionState getFeature() {
        return feature;
    }
    public Action getAction() {
        return action;
    }
    public ViewingFrame getMainFrame() {
        return mainFrame;
    }

    public SeriesSet getStudyInfo() {
        return mainFrame.getSession().getSeriesSet();
    }

    /**
     * Visibility is recomputed from shouldBeVisible on every call, independent of the flag passed
     * in.
     */
    protected void setActionEnabled(boolean flag) {
        action.setEnabled(flag);
        ActionBuilder.setVisible(action, shouldBeVisible());
    }

    /**
     * Enabled only when a viewing area exists, it has a selected series view, and the subclass
     * accepts that view; a null at either step leaves the action disabled.
     */
    public void refreshState() {
        boolean enabled = false;

        ViewingArea va = mainFrame.getViewingArea();
        if (va != null) {
            SeriesView uSelected = va.getSelectedSeriesView();

            if (uSelected != null) {
                enabled = isAvailableFor(uSelected);
            }
        }

        setActionEnabled(enabled);
    }

    @Override
    public void eventReceived(EventObject object) {
        final ImageView view = (ImageView) object.getSource();
        // Events whose image view belongs to a different viewing area than this frame's are
        // ignored.
        if (view.getViewingArea().getViewingArea() != mainFrame.getViewingArea()) {
            return;
        }

        // The subclass hook runs before availability is recomputed, so it can update state that
        // isAvailableFor reads; availability here is judged on the event's series view rather than
        // the selected one.
        onEvent(object);
        setActionEnabled(isAvailableFor(view.getViewingArea()));
    }

    /**
     * Hook for subclasses; the default ignores the event.
     */
    protected void onEvent(EventObject object) {
        //do nothing
    }

    /**
     * Releases what the handler holds for the closed order (Corridor 4DM closes on every order
     * change). The handler stays with its frame and keeps following the selected series.
     */
    public void close() {
    }


    protected void showStatus(final String statusString) {
        postStatus(getMainFrame(), statusString);
    }

    /**
     * Queued on the Swing event thread with invokeLater so workers and launch tasks can call it
     * from background threads; a null frame makes it do nothing.
     */
    static void postStatus(ViewingFrame viewingFrame, String statusString) {
        SwingUtilities.invokeLater(() -> {
            if (viewingFrame != null) {
                viewingFrame.getStatusbar().setStatusMessage(statusString);
            }
        });
    }

    @Override
    public void executeAction(ActionEvent event) {
        // Only commands starting with LAUNCH-EXTERNAL-VIEWER are accepted; any other throws
        // IllegalArgumentException before anything launches.
        Preconditions.checkArgument(
                event.getActionCommand().startsWith("LAUNCH-EXTERNAL-VIEWER"),
                "Launch3rdPartyHandler could not handle action " + event.getActionCommand());
        launch();
    }

    /**
     * Returns silently when the selected view is not available or the task's shouldRun declines;
     * otherwise the task is handed to a background worker.
     */
    public void launch() {
        ViewingArea area = mainFrame.getViewingArea();
        SeriesView uSelected = area.getSelectedSeriesView();

        if (!isAvailableFor(uSelected)) {
            return;
        }

        LaunchTask task = createLaunchTask(uSelected.getDataset());
        if (!task.shouldRun()) {
            return;
        }
        launchInBackground(getMainFrame(), getDisplayName(), getIcon(), task);
    }

    public static void launchInBackground(
            final ViewingFrame viewingFrame,
            final String displayName,
            final ImageIcon icon,
            final LaunchTask task) {
        // The worker runs task.execute off the event thread; cancel and success do nothing, so a
        // launch that returns normally leaves only whatever status the task posted itself.
        final Worker worker = new Worker() {
            @Override
            public Object call() throws Exception {
                task.execute();
                return null;
            }

            @Override
            public void handleCancel() {
                //do nothing
            }

            @Override
            public void handleSuccess(Object o) {
                //do nothing
            }

            // Failures update the status bar and then go through reportLaunchFailure for the
            // dialog and log.
            @Override
            public void handleException(Exception e) {
                postStatus(viewingFrame, buildFailureMessage(displayName));
                reportLaunchFailure(viewingFrame.getSession(), displayName, e);
            }
        };

        final String title = ("Launching " + displayName);
        // A null icon stays null; otherwise it is scaled to 48 by 48 pixels for the controller.
        final ImageIcon scaledIcon = icon == null ? null : new ScaledImageIcon(icon, ICON_WIDTH, ICON_HEIGHT);

        // The controller cannot be cancelled, which is why handleCancel is empty.
        WorkerControllerUtilities.createUncancellableController(
                worker,
                viewingFrame,
                scaledIcon,
                title
        ).start();
    }

    private static String buildFailureMessage(String displayName) {
        return "Failed to launch " + displayName;
    }

    /**
     * Dialog and log share one text; for display name "Viewer" the log gets "Failed to launch
     * Viewer" and the dialog adds ": " plus the exception message.
     */
    public static void reportLaunchFailure(ViewerSession session, String displayName, Exception e) {
        final String message = buildFailureMessage(displayName);
        showErrorDialog(session, e, message);
        Log.logException(message, e);
    }

    /**
     * invokeNowOrLater lets this be called from the worker thread as well as the event thread.
     */
    public static void showErrorDialog(final ViewerSession session, final Exception e, final String message) {
        EventQueueUtilities.invokeNowOrLater(() ->
                ErrorReporter.getInstance().reportMessage(
                        session,
                        message + ": " + e.getMessage()));
    }

    protected Set<ImageDataset> getDatasets() {
        return collectDatasets(getMainFrame());
    }

    /**
     * Gives a fresh empty set when there is no frame or viewing area; otherwise the datasets of
     * all non-null series views whose dataset is not empty, with duplicates merged by set
     * equality.
     */
    public static Set<ImageDataset> collectDatasets(ViewingFrame viewingFrame) {
        if (viewingFrame == null || viewingFrame.getViewingArea() == null) {
            return new HashSet<>();
        }
        return viewingFrame.getViewingArea().getSeriesViews().stream()
                .filter(Objects::nonNull)
                .filter(seriesView -> !seriesView.getDataset().isEmpty())
                .map(seriesView -> seriesView.getDataset())
                .collect(Collectors.toSet());
    }

    /**
     * Maps each collected dataset to its study series; datasets sharing a series yield one entry.
     */
    protected Set<Series> getStudyInfos() {
        return getDatasets().stream()
                .map(dataset -> dataset.getStudySeries())
                .collect(Collectors.toSet());
    }

    /**
     * The menu item ignores changes to VISIBLE_KEY, so hiding the action through setActionEnabled
     * never hides the menu entry, while every other action property is still forwarded; always
     * reports the item as added.
     */
    public boolean addToMenu(MinimalMenuInterface menu) {
        menu.add(new ScalableMenuItem(action) {
            @Override
            protected void actionPropertyChanged(Action action, String propertyName) {
                if (!propertyName.equals(ActionBuilder.VISIBLE_KEY)) {
                    super.actionPropertyChanged(action, propertyName);
                }
            }
        });
        return true;
    }

    /**
     * Adds a button only when the subclass opts in; false tells the caller nothing was added.
     */
    public boolean addToToolBar(JToolBar toolbar) {
        if (!isShownInToolBar()) {
            return false;
        }

        toolbar.add(FrameExtender.createButton(action));
        return true;
    }
}
