/*
 * Routes worklist errors to the shared ErrorReporter for this session: add reports the message
 * normally, and addSilently uses the flagged reporting call instead.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.worklist.integration.WorklistErrorList;

final class WorklistErrorListImpl implements WorklistErrorList {

    final ViewerSession session;

    WorklistErrorListImpl(ViewerSession session) {
        this.session = session;
    }

    @Override
    public void add(String error) {
        ErrorReporter.getInstance().reportMessage(session, error);
    }

    @Override
    public void addSilently(String error) {
        ErrorReporter.getInstance().reportMessageFlagged(session, error);
    }

}
