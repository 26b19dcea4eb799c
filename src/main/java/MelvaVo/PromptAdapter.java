/*
 * Links grant-prompt events to the dialog. Showing the prompt disables the Access action, and
 * closing it releases and disposes the dialog. An error shows a message, then hides the prompt and
 * re-enables the action. A warning only shows a message and leaves the prompt open.
 */
package MelvaVo;

import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;

class PromptAdapter implements PromptListener {
    final UserPromptInterface prompt;
    final BreakGlassDialog dialog;

    PromptAdapter(BreakGlassDialog dialog, UserPromptInterface upi) {
        this.dialog = dialog;
        this.prompt = upi;
    }

    @Override
    public void onShown() {
        dialog.showPrompt();
    }

    @Override
    public void onClosed() {
        dialog.release();
    }

    @Override
    public void onError(String title, String message) {
        prompt.showErrorDialog(title, message);
        dialog.hidePrompt();
    }

    @Override
    public void onWarning(String title, String message) {
        prompt.showWarningDialog(title, message);
    }
}
