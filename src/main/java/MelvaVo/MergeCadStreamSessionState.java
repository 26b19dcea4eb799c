/*
 * Session-wide state for the Merge CADstream feature: it holds the JRE path and shared user name
 * alongside the inherited application path, and it tracks which study UID it opened in each
 * viewing frame. Opening a study in a frame first closes the one that frame had opened, and so
 * does any workflow item opened in that frame. Entries are added only when an open command
 * finishes and removed only when a close command finishes. The workflow listener is registered on
 * construction and must be removed with close.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Launch3rdParty.LaunchTask;
import Viewer.Layout.WorkflowEventListener;
import Viewer.Layout.WorkflowItemEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.util.WeakHashMap;

public class MergeCadStreamSessionState extends ApplicationPathPreference {

    private final EventListener layoutListener;
    /**
     * Weak keys let frames that are gone drop out without needing a close.
     */
    private final WeakHashMap<ViewingFrame, String> studyByFrame = new WeakHashMap<>();

    private String jrePath;
    private String sharedUserName;

    public MergeCadStreamSessionState(String featurePath, ViewerSession session) {
        super(featurePath, session, MergeCadStreamFeature.DISPLAY_NAME);
        layoutListener = createLayoutListener();
        // The listener must be removed in close, or the session keeps this state alive and keeps
        // sending close commands.
        session.addListener(WorkflowItemEvent.class, layoutListener);
    }

    @Override
    protected void loadVersion(PreferenceNodeManager node) {
        super.loadVersion(node);
        // Absent keys load as null.
        jrePath = node.get(MergeCadStreamFeature.JRE_PATH_KEY, null);
        this.sharedUserName = node.get(MergeCadStreamFeature.USER_NAME_KEY, null);
    }

    @Override
    protected void saveApplicationPath(PreferenceNodeManager node) {
        super.saveApplicationPath(node);
        saveValue(node, MergeCadStreamFeature.JRE_PATH_KEY, jrePath);
        saveValue(node, MergeCadStreamFeature.USER_NAME_KEY, sharedUserName);
    }

    @Override
    public void close() {
        getSession().removeListener(WorkflowItemEvent.class, layoutListener);
    }

    public String getJrePath() {
        // Refreshes from stored preferences on every call, which also resets any unsaved value.
        loadApplicationPath();
        return jrePath;
    }

    public void setJrePath(String jrePath) {
        this.jrePath = jrePath;
        saveUserPreferences();
    }

    public String getSharedUserName() {
        loadApplicationPath();
        return sharedUserName;
    }

    public void setSharedUserName(String userName) {
        this.sharedUserName = userName;
        saveUserPreferences();
    }

    private EventListener createLayoutListener() {
        return new WorkflowEventListener() {
            @Override
            public void onOpen(WorkflowItemEvent newEvent) {
                ViewingFrame frame = newEvent.getFrame();
                // A workflow item opened in a frame replaces what it shows, so the study this
                // feature opened there is closed.
                closeStudy(frame);
            }
        };
    }

    private void closeStudy(ViewingFrame frame) {
        // don't close if we didn't open
        if (!studyByFrame.containsKey(frame)) {
            return;
        }
        String studyUID = studyByFrame.get(frame);
        LaunchTask task = createCloseCommand(frame, studyUID);
        try {
            // Runs on the calling thread. On failure the error is logged and the entry is kept,
            // because it is removed only after a successful close.
            task.execute();
        } catch (Exception e) {
            DebugUtilities.printError("Merge CADstream: An error occurred closing Study [" + studyUID + "]", e);
        }
    }

    public LaunchTask openStudy(ViewingFrame frame) {
        // The close runs now, but the returned open task has not run yet; the frame is recorded
        // only when the caller executes it.
        closeStudy(frame);
        return MergeCadStreamCommands.launchOpen(frame, getJrePath(), getApplicationPath(), getSharedUserName(),
                studyByFrame::put);
    }

    public LaunchTask createCloseCommand(ViewingFrame frame, String studyUid) {
        // Bound to Map.remove(key, value), so the entry is dropped only if the frame still maps to
        // this UID.
        return MergeCadStreamCommands.launchClose(frame, getJrePath(), getApplicationPath(), studyUid, studyByFrame::remove);
    }

}
