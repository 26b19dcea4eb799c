/*
 * Holds one static task-queue window for the viewer and builds it on request. initialize creates
 * one TaskManager, wraps it in a TaskQueueFrame, adds the frame to the most recent session and
 * starts a ReceiveTaskManager on it. In realtime mode it also makes an OutgoingTaskManager that
 * starts and stops as the window is shown and hidden. Until the build has run with storage
 * available, window stays null, and show and getWindow throw IllegalStateException.
 */
package com.syrobex.viewer.taskmanagement;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.IconLoader;
import MelvaVo.Icons;
import MelvaVo.TaskQueueFrame;

import Viewer.Preferences.ViewerPreferences;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import Viewer.Util.ViewerServiceHub;

import com.syrobex.viewer.dicomstorage.DicomStorageSettings;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;

public class ViewerTaskManager
{
    /**
     * Static state shared by the whole application. initialize sets these fields, and nothing
     * shown here clears them.
     */
    static TaskQueueFrame window;
    static OutgoingTaskManager taskManagerPanel;
    static ReceiveTaskManager taskManagerListener;

    public static void show()
    {
        // Throws IllegalStateException until initialize has actually built the window, including
        // when the build was skipped for lack of storage.
        getWindow().setVisible(true);
    }

    public static TaskQueueFrame getWindow()
    {
        if (!isInitialized())
        {
            throw new IllegalStateException("ViewerTaskManager has not yet been initialized.");
        }

        return window;
    }

    public static boolean isInitialized()
    {
        return window != null;
    }

    public static boolean isStorageAvailable()
    {
        return DicomStorageSettings.isAvailable();
    }

    public static void initialize()
    {
        // The build runs as a Runnable handed to EventQueueUtilities.invokeNowOrLater, and the
        // guards below make a second run return at once.
        EventQueueUtilities.invokeNowOrLater(new Runnable()
        {
            @Override
            public void run()
            {
                // This guard ensures that repeated initialize calls build only one window and one
                // TaskManager.
                if (isInitialized())
                {
                    return;
                }

                // Without DICOM storage nothing is built and window stays null, so show and
                // getWindow keep throwing.
                if (!isStorageAvailable())
                {
                    return;
                }

                TaskManager taskManager = new TaskManager();
                window = new TaskQueueFrame(taskManager);
                window.pack();
                SessionManager.getInstance().getMostRecentSession().addWindow(window);

                // Start/stop the outgoing task manager when the window is shown/hidden
                if (ViewerServiceHub.getInstance().isRealtimeActive())
                {
                    // Created only in realtime mode; it is not started here but by the first
                    // componentShown event.
                    taskManagerPanel = new OutgoingTaskManager(taskManager);
                    window.addComponentListener(new ComponentAdapter()
                    {
                        @Override
                        public void componentHidden(ComponentEvent event)
                        {
                            taskManagerPanel.stop();
                        }

                        @Override
                        public void componentShown(ComponentEvent event)
                        {
                            taskManagerPanel.start();
                        }
                    });
                }

                // The receiving side starts at once, whether or not realtime is active and whether
                // or not the window is visible.
                taskManagerListener = new ReceiveTaskManager(taskManager);
                taskManagerListener.start();

                // Closing only hides the frame. That fires componentHidden, which stops the
                // outgoing manager, and keeps window for the next show.
                window.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
                window.setIconImage(Icons.getIcon("task-manager-window-icon.png").getImage());
                window.addComponentListener(new ComponentAdapter()
                {
                    @Override
                    public void componentMoved(ComponentEvent event)
                    {
                        onComponentChanged(event);
                    }

                    @Override
                    public void componentResized(ComponentEvent event)
                    {
                        onComponentChanged(event);
                    }

                    private void onComponentChanged(ComponentEvent event)
                    {
                        // Moves and resizes are saved in the current session's preferences; with no
                        // session they are dropped.
                        ViewerSession session = SessionManager.getInstance().getMostRecentSession();
                        if (session != null)
                        {
                            ViewerPreferences.saveTaskManagerFrame(session.windowManager().getPreferenceNode(), (TaskQueueFrame) event.getSource());
                        }
                    }
                });
            }
        });
    }
}
