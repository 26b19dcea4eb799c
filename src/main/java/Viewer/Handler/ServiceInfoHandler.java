/*
 * Shows license information or service contact information for the frame, chosen by action
 * command, each through a new LicenseUtilities; other commands are ignored.
 */
package Viewer.Handler;

import MelvaVo.LicenseUtilities;
import MelvaVo.BuildFlags;

import Viewer.Gui.Mainframe.AbstractMainframe;

import java.awt.event.ActionEvent;

public class ServiceInfoHandler extends BaseActionHandler
{
    private AbstractMainframe frame;

    public ServiceInfoHandler (AbstractMainframe frame)
    {
        this.frame = frame;
    }
    
    @Override
    public void executeAction (ActionEvent event)
    {
        // The license command is the string held in BuildFlags.OBTAIN_COMMAND, not a literal.
        if (event.getActionCommand().equals(BuildFlags.OBTAIN_COMMAND)) {
            new LicenseUtilities().showLicenseInfo(this.frame);
        }
        else if (event.getActionCommand().equals("SERVICE-AND-SUPPORT-CONTACT-INFO")) {
            new LicenseUtilities().showContactInfo(this.frame);
        }
    }
}
