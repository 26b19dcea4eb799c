/*
 * Roster menu action that hands the currently selected contact to the context listener's
 * onEntryAdded; its label comes from the message bundle.
 */
package MelvaVo;

import static com.syrobex.viewer.im.ImMessages.getMessage;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.model.ContactInfo;

import java.awt.event.ActionEvent;

@SuppressWarnings("PMD.NCSSCount")
public class AskForConsultAction extends RosterAction
{
    private static final String commandKey = "askForConsult";
    private static final String label = getMessage("AskForConsultAction.AskForConsult.MenuItem.Label");

    public AskForConsultAction()
    {
        super(commandKey);
        putValue(NAME, label);
    }

    /**
     * Left empty, so menu builds never change this action's enabled state.
     */
    @Override
    public void updateState()
    {
    }
    
    @Override
    public void actionPerformed(ActionEvent event)
    {
        ContactInfo entry = getContext().getSelection().getSelectedEntry();
        // With nothing selected the listener is not called and only a warning is logged.
        if (entry == null)
        {
            DebugManager.getDefault().printWarning("Cannot send link to current study since there is " + "no entry selected in the roster table");
            return;
        }
        getContext().getListener().onEntryAdded(entry);
    }
}
