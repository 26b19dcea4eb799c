/*
 * Preferences dialog that DefaultTemplateAccessor opens to edit a template. It reports the outcome
 * to a TemplateSelectionListener. A successful save that disposes the dialog passes a
 * TemplateEntry built from the editor's current template and the attributes; a cancel passes null.
 */
package Viewer.Session;

import MelvaVo.AbstractTemplateEditor;
import MelvaVo.PreferencesDialog;
import MelvaVo.PreferencesHost;
import MelvaVo.TemplateEntry;
import MelvaVo.TemplateSelectionListener;

import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;

import java.awt.Frame;

class TemplatePreferencesDialog extends PreferencesDialog {
     final TemplateSelectionListener listener;
     final AbstractTemplateEditor editor;
     final RoamingTemplateAttributes attributes;
     final DefaultTemplateAccessor owner;

    TemplatePreferencesDialog(
			final DefaultTemplateAccessor fOwner, 
    		final Frame fFrame,
            final String fTitle, 
            final PreferencesHost fHost, 
            final boolean fModal,
            final TemplateSelectionListener fListener, 
            final AbstractTemplateEditor fEditor, 
            final RoamingTemplateAttributes fAttributes) {
        super(fFrame, fTitle, fHost, fModal);
        owner = fOwner;
        listener = fListener;
        editor = fEditor;
        attributes = fAttributes;
    }//TemplatePreferencesDialog(DefaultTemplateAccessor, Frame, String, PreferencesHost, boolean, TemplateSelectionListener, AbstractTemplateEditor, RoamingTemplateAttributes)

    @Override
    public boolean save(final boolean dispose) {
        // If the base save fails, the listener is not notified and false is returned.
        if (!super.save(dispose)) {
            return false;
        }
        // A save that keeps the dialog open is rejected, but only after the base save has already
        // run.
        if (!dispose) {
            throw new IllegalStateException("The apply button should not be enabled. Dispose should not be true.");
        }
        // The template is read from the editor at the moment of saving, so it includes the user's
        // edits.
        listener.onTemplateSelected(new TemplateEntry(editor.getTemplate(), attributes));
        return true;
    }//save(boolean)

    @Override
    public void cancel() {
        super.cancel();
        // Null tells the listener that no template was chosen.
        listener.onTemplateSelected(null);
    }//cancel()

}//class TemplatePreferencesDialog
