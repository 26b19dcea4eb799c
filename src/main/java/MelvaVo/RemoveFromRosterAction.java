/*
 * Roster action, bound to the Delete key with no modifier, that hands the selected contact to the
 * context listener's onPresenceChanged. The popup builder puts it in a separate group, shown only
 * when the connection supports roster management.
 */
package MelvaVo;

import static com.syrobex.viewer.im.ImMessages.getMessage;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.model.ContactInfo;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

@SuppressWarnings("PMD.NCSSCount")
public class RemoveFromRosterAction extends RosterAction
{
    private static final String commandKey = "removeFromRoster";
    private static final String label = getMessage("RemoveFromRosterAction.Remove.MenuItem.Label");

    public RemoveFromRosterAction()
    {
        super(commandKey);
        putValue(NAME, label);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        ContactInfo entry = getContext().getSelection().getSelectedEntry();
        // With nothing selected the listener is skipped and a warning is logged.
        if (entry == null)
        {
            DebugManager.getDefault().printWarning("Cannot remove entry from roster since there is "
                    + "no entry selected in the roster table.");
            return;
        }

        getContext().getListener().onPresenceChanged(entry);
    }

    /**
     * No state check, so this action's enabled flag stays unchanged whenever a menu is built.
     */
    @Override
    public void updateState()
    {}
}
