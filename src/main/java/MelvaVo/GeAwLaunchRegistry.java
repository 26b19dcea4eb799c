package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.CommandLineLauncher;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.LaunchTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import com.syrobex.lib.logging.DebugUtilities;

import java.io.IOException;

/** 
 * A registry for in-process launches of GE AW applications.
 */
public class GeAwLaunchRegistry
{
    private List<ConfigChangeListener> listeners = new ArrayList<ConfigChangeListener>();
    /**
     * Maps each patient id to a launch id. A patient keeps one id until a close command removes
     * it.
     */
    Map<String, Integer> launchIds = new HashMap<String, Integer>();
    /**
     * Ids are pre-incremented before use, so the first launch gets 2 and the next gets 3.
     */
    Integer nextLaunchId = 1;

    /**
     * Launch a GE AW application.
     * @param geawConfig  An object to obtain the GE AW parameters on a call to launch.
     * @param action  the remote command to invoke
     * @param frame  the frame that invoked this action
     * @param icon  the icon for the launch
     */
    void launch(GeawConfig geawConfig, String action,
        ViewingFrame frame, ImageIcon icon)
    {
        Launch3rdPartyHandler.launchInBackground(frame, action, icon, 
            createLaunchTask(geawConfig, action, frame));
    }

    /**
     * Returns whether a launch is registered for the given patient.
     * @return  true if a launch is registered, false otherwise
     */
    boolean isLaunched(String patientId)
    {
        return launchIds.containsKey(patientId);
    }

    /**
     * Returns the number of registered launches.
     * @return  the number of registered launches
     */
    int getLaunchCount()
    {
        return launchIds.size();
    }

    /** Register for change events. */
    void addListener(ConfigChangeListener listener)
    {
        listeners.add(listener);
    }
    
    /** Deregister for change events. */
    void removeListener(ConfigChangeListener listener)
    {
        listeners.remove(listener);
    }

    /** Notifies the registered listeners. */
    final void notifyListeners()
    {
        // Iterates over a copy so that a listener may add or remove listeners while being
        // notified.
        for (ConfigChangeListener listener : new ArrayList<ConfigChangeListener>(listeners))
        {
            listener.onConfigChange();
        }
    }
    
    private LaunchTask createLaunchTask(GeawConfig config, String action,
        ViewingFrame frame)
    {
        // The patient is captured when the task is created, from the series selected at that
        // moment. An empty id skips the lookup below, leaving launchId null.
        final String patId = (frame == null)
            ? ""
            : frame.getViewingArea().getSelectedSeriesView().getDataset().getSeriesHeader().getPatientId();

        return new CommandLineLauncher(frame)
        {
            @Override
            protected String[] getCommandParameters() throws IOException
            {
                List<String> params = null;
                String verb = "Launching";
                Integer launchId = null;

                if (!patId.isEmpty())
                {
                    launchId = launchIds.get(patId);
                }

                // Show, close and hide are fixed commands. Any other action is taken as an
                // application id to launch.
                if (action.equals("geawserver-show"))
                {
                    verb = "Showing";
                    params = GeawLauncher.showArguments(launchId, config);
                }
                else if (action.equals("geawserver-close"))
                {
                    verb = "Closing " + getCommandPath() + " for this patient.";
                    params = GeawLauncher.closeArguments(launchId, patId, config);
                    // The entry is removed as soon as the close parameters are built, before the
                    // command runs and whatever its exit status.
                    if (params != null)
                    {
                        launchIds.remove(patId);
                    }
                }
                else if (action.equals("geawserver-hide"))
                {
                    verb = "Hiding " + getCommandPath();
                    params = GeawLauncher.hideArguments(config.getApplicationPath());
                }
                else
                {
                    // A new id is assigned only to a patient without one, so repeated launches for
                    // that patient reuse its id.
                    if (launchId == null)
                    {
                        launchId = ++nextLaunchId;
                        launchIds.put(patId, launchId);
                    }
                    params = GeawLauncher.launchArguments(launchId, action, patId, config);
                }
                // Close posts no status text. The other actions show their verb with the command
                // path.
                if (!action.equals("geawserver-close"))
                {
                    showStatus(verb + " " + getCommandPath()); 
                }
                return (params == null) ? null : params.toArray(new String[params.size()]);
            }

            @Override
            protected void onExit(int status)
            {
                // A non-zero exit shows an error dialog and a debug line. Listeners are notified
                // after every exit, successful or not.
                if (status != 0)
                {
                    Launch3rdPartyHandler.showErrorDialog(frame.getSession(), 
                        new Exception("invoking integration.exe with the action " + action + 
                        " failed with exit status: " + status), "GE AW " + action + " command failed");
                    DebugUtilities.printDebug("invoking " + getCommandPath() + " integration.exe with the action " + 
                        action + " failed with exit status: " + status);
                }

                notifyListeners();
            }

            @Override
            protected String getCommandPath()
            {
                return "GE AW";
            }
        };
    }
}
