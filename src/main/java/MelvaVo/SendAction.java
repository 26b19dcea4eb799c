/*
 * Send button action with a localized label. It starts disabled and, when clicked, calls the
 * dialog's ok, where BroadcastDialog checks again whether sending is allowed.
 */
package MelvaVo;

import GuiUtilities.Util.EnhancedDialog;

import com.syrobex.viewer.im.ImMessages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SendAction extends AbstractAction {
	final EnhancedDialog dialog;

	SendAction(EnhancedDialog dialog) {
		this.dialog = dialog;

		putValue(NAME, ImMessages.getMessage("BroadcastDialog.Send.Button.Text"));
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.ok();
	}
}
