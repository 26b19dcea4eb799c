/*
 * Tracks one running external process together with the study UID it was started for.
 * startInstance records both, and close calls getPreferenceNode to destroy the process and reset
 * the state.
 */
package MelvaVo;

import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugUtilities;

import java.util.Objects;

public class ZebraSessionState extends ApplicationPathPreference
{
    private String studyUid = "";
    private Process zebraProcess;
    
    ZebraSessionState(String nodeName, ViewerSession session, String applicationName)
    {
        super(nodeName, session, applicationName);
    }

    /**
     * The uid must be non-null, because equals is called on it. It matches only the UID recorded
     * by startInstance.
     */
    boolean fileExists(String uid)
    {
        return uid.equals(this.studyUid);
    }

    void startInstance(String studyInstanceUid, Process process)
    {
        DebugUtilities.printTrace("ZebraSessionState: Current Zebra instance for study uid %s", studyInstanceUid);
        // The UID is assigned before the process is checked, so a null process throws but leaves
        // the new UID stored.
        this.studyUid = Objects.requireNonNull(studyInstanceUid);
        this.zebraProcess = Objects.requireNonNull(process);
    }

    /**
     * Does nothing when no process is recorded. Otherwise it destroys the process and clears both
     * fields, so calling it again is harmless.
     */
    void getPreferenceNode()
    {
        if (this.zebraProcess != null)
        {
            DebugUtilities.printTrace("ZebraSessionState: Killing Zebra instance for study uid %s", this.studyUid);
            this.zebraProcess.destroy();
            this.zebraProcess = null;
            this.studyUid = "";
        }
    }

    @Override
    public void close()
    {
        this.getPreferenceNode();

    }
}
