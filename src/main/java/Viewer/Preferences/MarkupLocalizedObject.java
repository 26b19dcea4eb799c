/*
 * Wraps a markup tool's HTML label and description as a LocalizedObject, taking both strings once
 * at construction.
 */
package Viewer.Preferences;

import com.syrobex.lib.guiutilities.localization.LocalizedObject;

import Viewer.Markup.MarkupTool;

class MarkupLocalizedObject implements LocalizedObject {
    private final String uiString;
    private final String secondaryString;
    
    MarkupLocalizedObject(MarkupTool markupTool) {
        // The HTML label becomes the primary UI string, and the description becomes the secondary
        // string.
        uiString = markupTool.getLabelHtml();
        secondaryString = markupTool.getDescription();
    }
    
    private MarkupLocalizedObject(String uiString, String secondaryString) {
        this.uiString = uiString;
        this.secondaryString = secondaryString;
    }

    public String getSecondaryString() {
        return secondaryString;
    }

    @Override
    public String getUiString() {
        return uiString;
    }
}
