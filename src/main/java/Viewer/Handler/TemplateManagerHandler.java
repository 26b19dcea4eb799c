/*
 * Fills the hooks of ShowDialogAbstractHandler for the manage-templates dialog under the
 * MANAGE-TEMPLATES command: opening calls the session's showManageTemplates, a session matches
 * while that dialog is showing, and the already-open text is one localized message whatever the
 * session.
 */
package Viewer.Handler;

import MelvaVo.Messages;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Session.ViewerSession;

public class TemplateManagerHandler extends ShowDialogAbstractHandler {
    public TemplateManagerHandler(AbstractMainframe _mainframe) {
        super(_mainframe, "MANAGE-TEMPLATES");
    }

    @Override
    protected void openSession(ViewerSession session) {
        session.showManageTemplates();
    }

    @Override
    protected boolean matchesSession(ViewerSession session) {
        return session.isManageTemplatesShowing();
    }

    @Override
    protected String describeSession(ViewerSession session) {
        return Messages.getMessage("TemplateManagerHandler.DialogAlreadyOpen.Error.Message"); //$NON-NLS-1$
    }
}
