/*
 * Combo box option model that adds one fixed flag saying whether picking this entry counts as a
 * real choice; ComboBoxOptionSelector leaves entries whose flag is false out of every selection it
 * reports.
 */
package com.syrobex.lib.guiutilities.optiongroup;

public class ComboBoxOptionModel extends ActionOptionModel {

    /**
     * False marks a prompt-style entry.
     */
    private final boolean mValidSelection;

    public ComboBoxOptionModel(String name, String label, boolean initiallySelected, boolean validSelection, boolean noteRequired) {
        super(name, label, initiallySelected, noteRequired);
        mValidSelection = validSelection;
    }

    public boolean isValidSelection() {
        return mValidSelection;
    }

    @Override
    public String toString() {
        return "ComboBoxOptionModel [mValidSelection=" + mValidSelection + ", getCurrentNoteText()="
                + getCurrentNoteText() + ", isNoteRequired()=" + isNoteRequired() + ", getName()=" + getName()
                + ", getLabel()=" + getLabel() + "]";
    }

}
