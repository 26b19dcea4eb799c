/*
 * Reacts to realtime mode changes by steering image streaming, choosing the path from a boolean
 * read from the first open session's control file. When background streaming is on, the mode goes
 * to the streaming task executor; when it is off, offscreen streaming is set to the opposite of
 * realtime.
 */
package Viewer.Util;

import MelvaVo.StreamReaderManager;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.waveletclient.StreamingImageTaskExecutor;

import java.util.List;

public class BackgroundStreamingController implements RealtimeModeListener
{

    private static final String backgroundStreamingKey = "enableBackgroundStreamingDuringRealtimeActivity"; //$NON-NLS-1$

    /**
     * Raised and lowered by adjustRealtimeUsers and read only in onRealtimeModeChanged.
     */
    private int realtimeUsers;

    public void onRealtimeModeChanged(final boolean realtime)
    {
        if (isBackgroundStreamingEnabled())
        {
            // Leaving realtime is always forwarded, but entering it only while realtimeUsers is
            // above zero; with zero users a change to true is dropped.
            if (realtimeUsers > 0 || !realtime)
            {
                StreamingImageTaskExecutor.getInstance().setRealtimeMode(realtime);
            }
        }
        else
        {
            StreamReaderManager.getInstance().setOffscreenStreaming(!realtime);
        }
    }

    public void adjustRealtimeUsers(boolean realtime)
    {
        if (realtime)
        {
            realtimeUsers++;
        }
        else
        {
            realtimeUsers--;
        }
    }

    private static boolean isBackgroundStreamingEnabled()
    {
        final List<ViewerSession> activeSessions = SessionManager.getInstance().getSessions();
        // With no open session there is no control file to read, so background streaming counts as
        // off.
        if (activeSessions.isEmpty())
        {
            return false;
        }

        final ViewerSession session = activeSessions.get(0);
        return readStreamingSetting(session.getControlFile());
    }

    private static boolean readStreamingSetting(final ControlFile controlFile)
    {
        try
        {
            return controlFile.GetBooleanValue("MelvaVo", backgroundStreamingKey); //$NON-NLS-1$
        }
        catch (final NumberFormatException nfe)
        {
            return false;
        }
    }
}
