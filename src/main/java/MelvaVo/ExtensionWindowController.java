/*
 * Keeps one extra "extension" viewing frame for a main viewer frame and shows the viewer's study
 * in it on request. showStudy and showStudyOfFrame set the requested-visible flag and then create
 * the frame lazily through ensureExtensionFrame, openStudyInExtension and createExtensionFrame.
 * After that they copy the series across, show the frame and lay out the study. A workflow
 * listener on the viewer's session shows or hides the frame as items are activated or presented,
 * and it tears the frame down when the extension's own item is opened. The extensionFrame,
 * viewingFrameListener and visible fields are shared between these paths, and the static
 * pendingAction is shared by all controllers.
 */
package MelvaVo;

import GuiUtilities.Util.FrameLocationUtils;
import GuiUtilities.Util.FrameStateTracker;
import GuiUtilities.Util.FrameStateTracker.FramePreferenceListener;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.ClosingOrderUtilities;
import Viewer.Gui.Mainframe.FrameClosedListener;
import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.WorkflowEventListener;
import Viewer.Layout.WorkflowItemEvent;
import Viewer.Session.ViewerWindowState;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.PlatformGuiUtilities;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.thumbnails.ThumbnailFeature;

import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class ExtensionWindowController {
    /**
     * Latest deferred focus request, shared by every controller; it is non-null only while an
     * invokeLater run is queued.
     */
    static Runnable pendingAction = null;
    final Action showAction;
    private final PreferenceNodeInterface preferences;
    private final FrameClosedListener frameListener;
    final WorkflowEventListener sessionListener;
    ViewingFrame extensionFrame = null;
    WorkflowEventListener viewingFrameListener = null;
    /**
     * Whether the user asked for the window to be shown; it is separate from the frame's own
     * visibility and gates ensureExtensionFrame.
     */
    private boolean visible = false;

    public ExtensionWindowController(PreferenceNodeInterface preferences, ViewingFrame frame, Action action) {
        this.preferences = preferences;
        showAction = action;

        if (frame.getFrameType() != FrameType.VIEWER) {
            throw new IllegalArgumentException("Don't support frame type other than FrameType.VIEWER");
        }

        // sessionListener is assigned further down, but this callback reads the field only when
        // the frame closes, by which time it is set. It then unregisters both listeners.
        frameListener = new FrameClosedListener() {
            @Override
            public void frameClosed(ViewingFrame f) {
                frame.getSession().getWorkflowEvents().removeWorkflowListener(sessionListener);
                frame.removeFrameClosedListener(this);
            }
        };
        frame.addFrameClosedListener(frameListener);

        sessionListener = createFrameListener(frame);
        frame.getSession().getWorkflowEvents().addWorkflowListener(sessionListener);
    }

    private WorkflowEventListener createFrameListener(final ViewingFrame frame) {
        return new WorkflowEventListener() {
            @Override
            public void onOpen(WorkflowItemEvent event) {
                // Opening the viewer frame's own current item disables the show action.
                if (matchesItem(frame, event)) {
                    showAction.setEnabled(false);
                }
            }
        };
    }

    private void openStudyInExtension(ViewingFrame frame, Study study) {
        // Without a valid workflow item and a current study in the viewer, nothing is created or
        // loaded.
        if (!canShowInExtension(frame)) {
            return;
        }

        if (extensionFrame == null) {
            extensionFrame = createExtensionFrame(frame);
        }

        UniversalWorkflowItemId workflowItemId = frame.getFrameState().getWorkflowItemId();

        UniversalWorkflowItemId extensionWorkflowItemId = extensionFrame.getFrameState().getWorkflowItemId();
        // A reload happens only when the extension has no valid item or holds a different one from
        // the viewer; for the same item the call leaves the frame alone.
        if (!ClosingOrderUtilities.isOrderItemValid(extensionWorkflowItemId) ||
                !workflowItemId.equals(extensionWorkflowItemId)) {
            boolean isPrimaryFrame = isPrimaryFrame(frame);
            extensionFrame.getFrameState().startLoad(workflowItemId, new LoadContext(LoadRequestType.LOAD_IN_CURRENT));
            // The frame becomes visible only if the user asked for it and the viewer is the
            // session's primary window.
            extensionFrame.setVisible(isVisible() && isPrimaryFrame);
            syncSeries(frame);
            extensionFrame.getLayoutManager().layoutStudy(study);
        }
    }

    private static boolean canShowInExtension(ViewingFrame frame) {
        if (!ClosingOrderUtilities.isOrderItemValid(frame.getFrameState().getWorkflowItemId())) {
            return false;
        }

        return frame.getLayoutManager().getCurrentStudy() != null;
    }

    private static boolean isPrimaryFrame(ViewingFrame extensionFrame) {
        // Identity comparison against the session manager's primary window.
        return (extensionFrame == extensionFrame.createDataFilterSupplier().getSessionManager().getPrimaryWindow());
    }

    final boolean isVisible() {
        return visible;
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }

    private void updateActionState(ViewingFrame frame) {
        // Enabled exactly when openStudyInExtension would proceed for this frame.
        showAction.setEnabled(canShowInExtension(frame));
    }

    private ViewingFrame createExtensionFrame(ViewingFrame frame) {
        // The extension frame gets a window state whose getters throw and whose setters do
        // nothing.
        ViewerWindowState session = createUnsupportedSession();
        // The listener is registered on the viewer's session events before the frame exists; it
        // depends on extensionFrame being set once this method returns.
        viewingFrameListener = createExtensionListener(frame);
        frame.getSession().getWorkflowEvents().addWorkflowListener(viewingFrameListener);

        ExtensionWindowFrame extension = new ExtensionWindowFrame(this, frame, session);
        // The host is built before the ViewingFrame and then linked back through setViewer,
        // because each needs the other.
        ViewingFrame extensionFrame = new ViewingFrame(
                frame.getSession(),
                extension,
                FrameType.EXTENSION_WINDOW,
                null,
                Optional.empty());

        frame.getAuditManager().ifPresent(manager -> manager.trackFrame(extensionFrame));

        extension.setViewer(extensionFrame);

        extensionFrame.getSession().registerFrame(extensionFrame);

        return extensionFrame;
    }

    private WorkflowEventListener createExtensionListener(ViewingFrame frame) {
        return new WorkflowEventListener() {
            // Last item seen, used to drop repeated activate and present events for the same item.
            private UniversalWorkflowItemId lastItemId = null;

            @Override
            public void onActivate(WorkflowItemEvent event) {
                handleItemChange(event);
            }

            private void handleItemChange(WorkflowItemEvent event) {
                if (extensionFrame == null) {
                    throw new IllegalStateException("This listener should have the same lifetime as the mExtensionViewingFrame. mExtensionViewingFrame Should not be null.");
                }

                UniversalWorkflowItemId oldWorkflowItemId = lastItemId;
                lastItemId = event.getWorkflowItemId();

                // For example, an activate followed by a present for the same item runs only once.
                if (lastItemId.equals(oldWorkflowItemId)) {
                    return;
                }

                boolean isSame = isSameItem(event);
                Window activeWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
                boolean isVisible = isVisible();

                // When the viewer is the active window and the extension shows the same item, the
                // work is deferred so the viewer can be put back in front. Otherwise the frame is
                // shown only for a matching item with visibility requested, and hidden in every
                // other case.
                if ((activeWindow == frame) && isSame && isVisible) {
                    scheduleFrontFocus(isSame, activeWindow);
                } else {
                    showExtensionFrame(isSame && isVisible);
                }
            }

            private void scheduleFrontFocus(final boolean z, final Window window) {
                Runnable o = new Runnable() {
                    @Override
                    public void run() {
                        // Keeping the viewer always-on-top while the extension is shown, then
                        // moving it to front, leaves focus with the viewer instead of the newly
                        // shown extension.
                        window.setAlwaysOnTop(true);
                        showExtensionFrame(z);
                        PlatformGuiUtilities.moveToFront((JFrame)window);
                        window.setAlwaysOnTop(false);
                    }
                };

                // Only the most recent request runs once the event thread gets to it
                boolean isFirstTimeHere = (pendingAction == null);
                pendingAction = o;

                // Only the first request queues an invokeLater; later requests before it runs just
                // replace pendingAction.
                if (isFirstTimeHere) {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            if (pendingAction != null) {
                                pendingAction.run();
                            }
                            // Cleared after running, so the next request queues a fresh
                            // invokeLater.
                            pendingAction = null;
                        }
                    });
                }
            }

            @Override
            public void onOpen(WorkflowItemEvent event) {
                if (extensionFrame == null) {
                    return;
                }
                // Teardown happens only when the opened item is the one loaded in the extension
                // frame.
                if (!isSameItem(event)) {
                    return;
                }

                // The order matters: the listener and lastItemId are cleared, then the frame is
                // closed and unregistered, and only then is the reference dropped and the visible
                // flag reset.
                extensionFrame.getSession().getWorkflowEvents().removeWorkflowListener(viewingFrameListener);
                viewingFrameListener = null;
                lastItemId = null;
                extensionFrame.close();
                extensionFrame.getSession().unregisterFrame(extensionFrame);
                extensionFrame = null;
                setVisible(false);
            }

            @Override
            public void onClose(WorkflowItemEvent event) {
                // do nothing
            }

            @Override
            public void onPresent(WorkflowItemEvent event) {
                handleItemChange(event);
            }
        };
    }

    /**
     * Requires extensionFrame to be non-null. Saved bounds are reapplied on every show or hide.
     */
    void showExtensionFrame(boolean z) {
        restoreFrameBounds(preferences, extensionFrame);
        extensionFrame.setVisible(z);
    }

    private boolean isSameItem(WorkflowItemEvent event) {
        return matchesItem(extensionFrame, event);
    }

    private static boolean matchesItem(final ViewingFrame frame, WorkflowItemEvent event) {
        return event.getWorkflowItemId().equals(frame.getFrameState().getWorkflowItemId());
    }

    static boolean restoreFrameBounds(PreferenceNodeInterface preferences, ViewingFrame frame) {
        frame.setBounds(FrameLocationUtils.getWindowBounds("Extension", preferences));
        // Returns the saved maximized flag, which ExtensionWindowFrame.shouldOpenFrame passes on.
        return FrameLocationUtils.isWindowMaximized("Extension", preferences);
    }

    private static ViewerWindowState createUnsupportedSession() {
        return new ViewerWindowState() {
            @Override
            public ViewingFrame getLastWindow() {
                // Every getter of this window state throws, and the setters below ignore their
                // input.
                throw new IllegalArgumentException("Unimplemented method: createViewingFrame()");
            }

            @Override
            public ViewingFrame getPrimaryWindow() {
                throw new IllegalArgumentException("Unimplemented method: getCurrentViewingFrame()");
            }

            @Override
            public ViewingFrame getSecondaryWindow() {
                throw new IllegalArgumentException("Unimplemented method: getPrimaryViewingFrame()");
            }

            @Override
            public ViewingFrame getTertiaryWindow() {
                throw new IllegalArgumentException("Unimplemented method: getSecondaryViewingFrame()");
            }

            @Override
            public void setWindowVisible(ViewingFrame win, boolean z) {
                // no-op
            }

            @Override
            public void setSecondaryWindow(ViewingFrame win) {
                // no-op
            }

            @Override
            public void setPrimaryWindow(ViewingFrame win) {
                // no-op
            }
        };
    }

    private static void addFrameBoundsListener(final ViewingFrame frame) {
        FrameStateTracker.addBoundsListener(frame, new FramePreferenceListener() {
            @Override
            public void viewingFrameChanges(Rectangle rectangle, boolean z) {
                PreferenceNodeInterface preferences = frame.getSession().getWindowManager().getPreferences();
                // A null rectangle leaves the saved bounds unchanged, but the maximized flag is
                // always written; both are stored under the "Extension" key that
                // restoreFrameBounds reads.
                if (rectangle != null) {
                    FrameLocationUtils.saveWindowBounds("Extension", preferences, rectangle);
                }
                FrameLocationUtils.saveWindowMaximized("Extension", preferences, z);
            }
        });
    }

    public void showStudyOfFrame(ViewingFrame frame) {
        // The study of the selected series view takes priority; the viewer's current study is the
        // fallback, and with neither the call does nothing.
        Study study = findFrameStudy(frame);
        if (study == null) {
            study = frame.getLayoutManager().getCurrentStudy();
            if (study == null) {
                return;
            }
        }
        showStudy(study, frame);
    }

    public void showStudy(Study study, ViewingFrame frame) {
        // The flag must be set first, because ensureExtensionFrame returns early while it is
        // false.
        setVisible(true);

        if (extensionFrame == null) {
            ensureExtensionFrame(frame, study);
        }

        // The frame is still null when the viewer lacks a valid item or a current study.
        if (extensionFrame == null) {
            return;
        }

        syncSeries(frame);
        showExtensionFrame(true);
        applyStudy(study);
    }

    private static Study findFrameStudy(ViewingFrame frame) {
        SeriesView seriesView = frame.getViewingArea().getSelectedSeriesView();
        if (seriesView == null) {
            return null;
        }
        Series seriesInfo = seriesView.getSeriesInfo();
        if (seriesInfo == null) {
            return null;
        }
        return seriesInfo.getStudy();
    }

    public void refreshStudy(ViewingFrame frame) {
        // Called on worklist order events; it updates the action state and creates the frame only
        // if the user already asked for it.
        Study study = frame.getLayoutManager().getCurrentStudy();
        ensureExtensionFrame(frame, study);
    }

    private void syncSeries(ViewingFrame frame) {
        for (Series series : frame.getViewerSession().getSeriesList()) {
            // Every series of the viewer's session is added to the extension's session.
            extensionFrame.getViewerSession().addSeries(series);
        }
    }

    private void ensureExtensionFrame(ViewingFrame viewer, Study study) {
        updateActionState(viewer);
        if (!isVisible()) {
            return;
        }

        if (extensionFrame == null) {
            openStudyInExtension(viewer, study);
        }

        if (extensionFrame == null) {
            return;
        }
    }

    private void applyStudy(Study study) {
        ThumbnailFeature.getThumbnailState(extensionFrame).setStudy(study);
        extensionFrame.getLayoutManager().layoutStudy(study);
        // The first series of the laid-out study is selected.
        extensionFrame.getViewingArea().selectSeriesAt(0);
    }

    /**
     * Package entry point used by ExtensionWindowFrame.shouldOpenFrame.
     */
    static void registerBoundsListener(ViewingFrame frame) {
        addFrameBoundsListener(frame);
    }
}
