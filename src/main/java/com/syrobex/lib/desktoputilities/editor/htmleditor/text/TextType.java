/*
 * Names of the document's text kinds as the page sends them, with a lookup that never fails.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.text;

/**
 * The kinds of text the editor's document is made of, named as the editor page names them.
 */
public enum TextType {
    Word, Paragraph, Field, BulletItem, Section, Unknown;

    /**
     * @return the type with the given name, or Unknown for a null or unknown name
     */
    public static TextType typeForString(String name) {
        for (TextType type : values()) {
            // Case is ignored, so "paragraph" gives Paragraph; equalsIgnoreCase is false for null,
            // so null falls through to Unknown.
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return Unknown;
    }
}
