/*
 * Offers a toolbar split button for inserting fields into the wrapped editor. Its menu holds one
 * item per Hl7Field constant, each inserting an HL7_FIELD with that field's id and display name.
 * The button's own action, shown with an icon and no text, instead inserts a DOCUMENT_TEMPLATE
 * field taken from the editor's document fields. Both paths act on the editor captured at
 * construction.
 */
package com.syrobex.lib.desktoputilities.editor;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.toolbar.ActionDropDownButton;
import com.syrobex.multimethodreporting.lib.reportconversion.field.FieldType;
import com.syrobex.multimethodreporting.lib.reportconversion.field.Hl7Field;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class Hl7FieldDropdown {

    private final ActionDropDownButton mDropDownButton;
    private final JPopupMenu mMenu;
    final Editor mEditor;

    public Hl7FieldDropdown(EditorWrapper<? extends Editor> editorWrapper) {
        // The actions built next read this field only when they are triggered, not when they are
        // created.
        mEditor = editorWrapper.getEditor();
        Action defaultAction = createDropDownAction();
        mMenu = createMenu();
        mDropDownButton = new ActionDropDownButton(defaultAction, mMenu, true);
        mDropDownButton.setOpaque(false);
        mDropDownButton.setToolTipText(EditorLocalization.getString("Hl7FieldDropdown.InsertField.Tooltip"));
    }

    public JComponent getComponent() {
        return mDropDownButton;
    }

    private JPopupMenu createMenu() {
        JPopupMenu menu = new JPopupMenu();
        // Menu order follows the declaration order of Hl7Field.values().
        for (Hl7Field field : Hl7Field.values()) {
            menu.add(new JMenuItem(createInsertFieldAction(field)));
        }
        return menu;
    }

    private Action createInsertFieldAction(final Hl7Field field) {
        return new AbstractAction(field.getDisplayName()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                mEditor.insertField(FieldType.HL7_FIELD, field.getId(), field.getDisplayName());
            }
        };
    }

    private Action createDropDownAction() {
        return new AbstractAction("", DesktopUtilitiesGuiCache.loadImage("auto-field-icon.png")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only the first map from getDocumentFields is used; when the editor has no
                // document fields, a click inserts nothing.
                Iterator<HashMap<String, String>> fieldIterator = mEditor.getDocumentFields().iterator();
                String fieldName = null;
                String fieldValue = null;
                if (fieldIterator.hasNext()) {
                    HashMap<String, String> fieldItem = fieldIterator.next();

                    for (Entry<String, String> fieldItemEntry : fieldItem.entrySet()) {
                        fieldName = fieldItemEntry.getKey();
                        fieldValue = fieldItemEntry.getValue();
                    }
                    // The entry's value goes in as the field id and its key as the display text.
                    mEditor.insertField(FieldType.DOCUMENT_TEMPLATE, fieldValue, fieldName);
                }
            }
        };
    }
}
