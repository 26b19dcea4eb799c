/*
 * Adds a send-log-files menu item to a viewing frame and keeps it in step with the session's log
 * upload controller. For the matching menu type it builds the action, item and separator, sets
 * their state and starts any needed upload. It then subscribes to the shared activation state
 * until the frame closes. Choosing the item dumps memory diagnostics and runs a cancellable
 * progress worker that holds the activation state active while it runs. The start, stop and
 * completion callbacks each re-run updateMenuState.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;
import GuiUtilities.Worker.WorkerController;
import GuiUtilities.Worker.WorkerControllerUtilities;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.FrameClosedListener;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.BaseActionHandler;
import Viewer.Util.Log;
import Viewer.Util.MemoryDiagnostics;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

public class LogFileUploadFrameExtender extends FrameExtender
{
    private final ViewingFrame mainFrame;
    UploadLifecycleListener uploadStateListener;
    private Action uploadAction;
    private JMenuItem menuItem;
    private JSeparator menuSeparator;

    public LogFileUploadFrameExtender(ViewingFrame mainFrame)
    {
        super(mainFrame.getSession());
        this.mainFrame = mainFrame;
    }

    @Override
    public boolean extendMenu(MenuType type, MinimalMenuInterface menuOrPopup)
    {
        if (type != FeatureMenuType.SEND_LOG_FILES_MENU)
            return false;

        // uploadAction also serves as the already-extended flag, because a second call would add a
        // second item and register another listener.
        if (uploadAction != null)
            throw new IllegalStateException("LogFileUploadFrameExtender.extendMenu() can not be called multiple times.");

        final LogFileUploadController logFileUploadFeatureState = getUploadController();
        uploadStateListener = createStateListener();
        uploadAction = createUploadAction();
        menuItem = new JMenuItem(uploadAction);
        menuSeparator = new JSeparator();

        // The item, separator and action must be assigned before this call, since updateMenuState
        // and the listeners write to them.
        updateMenuState();
        logFileUploadFeatureState.uploadIfNecessary(createSessionListener());

        final UploadActivationState uploadState = getUploadState();
        uploadState.addListener(uploadStateListener);

        menuOrPopup.add(menuItem);
        menuOrPopup.add(menuSeparator);

        // The listener is removed when the frame closes. The activation state belongs to the
        // session's controller, so without this it would keep updating a closed frame's menu.
        mainFrame.addFrameClosedListener(new FrameClosedListener()
        {
            @Override
            public void frameClosed(ViewingFrame v)
            {
                uploadState.removeListener(uploadStateListener);
            }
        });

        return true;
    }

    private LogFileUploadController getUploadController()
    {
        return getSession().getFeature(LogFileUploadController.class);
    }

    private UploadActivationState getUploadState()
    {
        return getUploadController().getUploadGuard();
    }

    private UploadCompletionListener createSessionListener()
    {
        return new UploadCompletionListener()
        {
            @Override
            public void onComplete(boolean success)
            {
                updateMenuState();
            }
        };
    }

    private UploadLifecycleListener createStateListener()
    {
        return new UploadLifecycleListener()
        {
            @Override
            public void onStart()
            {
                updateMenuState();
            }

            @Override
            public void onStop()
            {
                updateMenuState();
            }
        };
    }

    /**
     * The item and separator are shown only when the controller supports upload. The action is
     * enabled only when upload is supported and none is active, so supported plus active gives a
     * visible but disabled item.
     */
    final void updateMenuState()
    {
        final LogFileUploadController controller = getUploadController();
        final boolean uploadSupported = controller.isUploadSupported();
        final boolean active = getUploadState().isActive();
        menuItem.setVisible(uploadSupported);
        menuSeparator.setVisible(uploadSupported);
        uploadAction.setEnabled(uploadSupported && !active);
    }

    private Action createUploadAction()
    {
        return mainFrame.createAction(
                "SEND-LOG-FILES",
                new BaseActionHandler()
                {
                    @Override
                    public void executeAction(ActionEvent e)
                    {
                        MemoryDiagnostics.dumpAll("Debug dump before upload logs");
                        startUpload();
                    }
                });
    }


    final void startUpload()
    {
        final UploadActivationState uploadState = getUploadState();
        // Setting the state active fires onStart, which disables the action in each frame whose
        // extender listens to this state, so a second upload cannot start. The worker's completion
        // callback sets the state inactive again.
        uploadState.setActive(true);
        final WorkerController workerController = WorkerControllerUtilities.createCancellableProgressController(
                new LogFileUploadWorker(mainFrame, new UploadWorkerCompletionListener()
                {
                    @Override
                    public void onComplete()
                    {
                        uploadState.setActive(false);
                    }
                }),
                mainFrame,
                Icons.getIcon("connect-to-server.png"),
                LogFileUploadMessages.getMessage("LogFileUploadFrameExtender.SendingLogfilesToPacs.InitialMessage"));
        Log.trace("START ViewerLogUploadWorker");
        workerController.start();
    }

    @Override
    public boolean extendToolBar(ToolBarCategory type, JToolBar toolbar)
    {
        // Contributes no toolbar items.
        return false;
    }

    @Override
    public void registerKeyListener(KeyBinder keyBinder)
    {
    }
}
