/*
 * Confirmation dialog titled Reset to Default that asks whether to delete an action's custom
 * shortcut and go back to its default value; it has no subtitle.
 */
package MelvaVo;

import HtmlUtilities.HtmlUtilities;

import com.google.common.base.Optional;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class ResetShortcutDialog extends AbstractShortcutDialog {
    private static final String RESET_TITLE = "Reset to Default";
    private final ActionDescriptor descriptor;

    public ResetShortcutDialog(Window owner, ActionDescriptor descriptor, ConflictDialogListener listener) {
        super(owner, listener);
        // createContentPanel reads descriptor to quote the action's label, so the field is set
        // before the layout is built.
        this.descriptor = descriptor;
        initLayout();
    }

    @Override
    public JComponent createContentPanel() {
        // The label text is HTML, so the br tags split the question over several lines.
        String text = "\"" + descriptor.getLabel() + "\" custom shortcut will be deleted.<br><br>Do you want to reset this shortcut"
                + "<br>to its default value?";
        return new JLabel(HtmlUtilities.addHtmlAndBodyTags(text));
    }

    @Override
    public String getDialogTitle() {
        return RESET_TITLE;
    }

    @Override
    public Optional<String> getSubtitle() {
        return Optional.absent();
    }
}
