/*
 * Holds the quick texts shown as table rows in an immutable list that setQuickTexts replaces as a
 * whole; rows are read by position or found by id.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui.table;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;

import java.util.List;

public class QuickTextModel implements GenericModel {

    private ImmutableList<MultiMethodQuickText> mQuickTexts;

    public QuickTextModel() {
        this(ImmutableList.of());
    }

    public QuickTextModel(List<MultiMethodQuickText> rows) {
        setQuickTexts(rows);
    }

    public void setQuickTexts(List<MultiMethodQuickText> quickTexts) {
        // The input is copied, so a null list or a null element throws NullPointerException, and
        // later edits to the caller's list are not seen here.
        mQuickTexts = ImmutableList.copyOf(quickTexts);
    }

    public MultiMethodQuickText getRowAt(int index) {
        return mQuickTexts.get(index);
    }

    /**
     * Compares ids with equals rather than object identity, so a different instance with the same
     * id is still found; returns the first match, or -1 when no row matches.
     */
    public int getRowIndex(MultiMethodQuickText quickText) {
        for (int i = 0; i < mQuickTexts.size(); ++i) {
            if (mQuickTexts.get(i).getId().equals(quickText.getId())) {
                return i;
            }
        }

        return -1;
    }

    public ImmutableList<MultiMethodQuickText> getRows() {
        return mQuickTexts;
    }
}
