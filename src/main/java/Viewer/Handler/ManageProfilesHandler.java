/*
 * Ties the "MANAGE-PROFILES" command to the session's manage-profiles dialog through three hooks
 * given to ShowDialogAbstractHandler. openSession shows the dialog, matchesSession reports whether
 * it is already showing, and describeSession supplies the message for that case.
 */
package Viewer.Handler;

import MelvaVo.Messages;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Session.ViewerSession;

public class ManageProfilesHandler extends ShowDialogAbstractHandler
{
    public ManageProfilesHandler (AbstractMainframe frame) 
    {
        super(frame, "MANAGE-PROFILES"); //$NON-NLS-1$
    }

    @Override
    protected void openSession (ViewerSession viewerSession)
    {
        viewerSession.showManageProfiles();
    }

    @Override
    protected boolean matchesSession (ViewerSession viewerSession)
    {
        return viewerSession.isManageProfilesShowing();
    }

    @Override
    protected String describeSession (ViewerSession viewerSession)
    {
        return Messages.getString("ManageProfilesHandler.DialogAlreadyShowing.Error.Message"); //$NON-NLS-1$
    }

}
