/*
 * Immutable holder for one field's id, value and default value, exposed as public final fields
 * that FieldNode.js reads directly.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.syrobex.lib.desktoputilities.annotations.AccessedFromJavascript;

public class FieldData {
    @AccessedFromJavascript(scripts = "FieldNode.js")
    public final String id;
    @AccessedFromJavascript(scripts = "FieldNode.js")
    public final String value;
    @AccessedFromJavascript(scripts = "FieldNode.js")
    public final String defaultValue;

    /**
     * Stores the arguments as given, with no null checks.
     */
    public FieldData(String pId, String pValue, String pDefaultValue) {
        id = pId;
        value = pValue;
        defaultValue = pDefaultValue;
    }
}
