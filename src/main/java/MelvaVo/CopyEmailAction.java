/*
 * Roster menu action that copies the selected contact's email address to the system clipboard, and
 * enables itself only when that contact has a non-blank email. The popup builder calls updateState
 * while building the menu, and actionPerformed reads the selection again when the item is chosen.
 */
package MelvaVo;

import static com.syrobex.viewer.im.ImMessages.getMessage;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.model.ContactInfo;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

@SuppressWarnings("PMD.NCSSCount")
public class CopyEmailAction extends RosterAction
{
    private static final String commandKey = "copyEmailAddress";

    private static final String label = getMessage("CopyEmailAction.CopyEmailAddress.MenuItem.Label");

    public CopyEmailAction()
    {
        super(commandKey);
        putValue(NAME, label);
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        ContactInfo contact = getContext().getSelection().getSelectedEntry();
        if (contact == null)
        {
            DebugManager.getDefault().printWarning("Cannot copy email address since there is no " + "entry selected in the roster table");
            return;
        }

        StringSelection emailAddress = new StringSelection(contact.getEmail());

        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // A null owner means no callback when another application later replaces the clipboard
        // contents.
        clipboard.setContents(emailAddress, null);
    }

    @Override
    public void updateState()
    {
        ContactInfo contact = getContext().getSelection().getSelectedEntry();
        // With no selection the enabled flag is left as it was, not cleared.
        if (contact == null)
        {
            return;
        }

        boolean enabled = !StringCheck.isStringBlank(contact.getEmail());
        setEnabled(enabled);
    }

}
