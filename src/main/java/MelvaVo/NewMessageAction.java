/*
 * Default roster action, bound to Enter with no modifier, that hands the selected contact to the
 * context listener's onEntryRemoved; with nothing selected it only logs a warning.
 */
package MelvaVo;

import static com.syrobex.viewer.im.ImMessages.getMessage;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.model.ContactInfo;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

@SuppressWarnings("PMD.NCSSCount")
public class NewMessageAction extends RosterAction
{
    /**
     * Package-visible so the popup builder can look this action up by key as its default action.
     */
    static final String commandKey = "newMessage";
    private static final String label = getMessage("NewMessageAction.StartChat.MenuItem.Label");

    public NewMessageAction()
    {
        super(commandKey);
        putValue(NAME, label);
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        ContactInfo entry = getContext().getSelection().getSelectedEntry();
        if (entry == null)
        {
            DebugManager.getDefault().printWarning("Cannot start a new message since there is no " + "entry selected in the roster table");
            return;
        }
        getContext().getListener().onEntryRemoved(entry);
    }

    /**
     * Empty, so menu builds leave this action's enabled state untouched.
     */
    @Override
    public void updateState()
    {}
}
