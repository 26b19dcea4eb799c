/*
 * Receives events from the case-details toggle action and, only for the TOGGLE_CASE_DETAILS
 * command, toggles the details panel and has the extender copy the panel's new state back onto the
 * action.
 */
package Viewer.TeachingFile;

import Viewer.Handler.BaseActionHandler;

import java.awt.event.ActionEvent;

class CaseDetailsToggleHandler extends BaseActionHandler
{
    final CaseDetailsToggleExtender extender;

    CaseDetailsToggleHandler(CaseDetailsToggleExtender extender2)
    {
        super();
        this.extender = extender2;
    }

    @Override
    public void executeAction(ActionEvent arg0)
    {
        String actionCommand = arg0.getActionCommand();
        if ("TOGGLE_CASE_DETAILS".equals(actionCommand)) {
            extender.getCaseDetailsPanel().toggleDetails();
            extender.refreshToggleState();
        }
    } 
}
