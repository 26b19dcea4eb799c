/*
 * Combo-box field whose untouched state is a sentinel item. The field counts as edited whenever
 * the selection differs from that sentinel.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;

public abstract class MatchEditorDropDown<T> extends MatchEditorField<T> {
    private final JComboBox mComboBox;
    private final T SELECT_ITEM;
    StringRenderer<T> mStringRenderer;
    private final ItemListener ITEM_LISTENER = new DropDownItemListener<T>(this);
    private final ListCellRenderer RENDERER = new DropDownRenderer<T>(this);

    public MatchEditorDropDown(final T selectValue, final StringRenderer<T> renderer, final List<T> enumeration) {
        SELECT_ITEM = selectValue;
        mStringRenderer = renderer;
        // Items are added in list order, and JComboBox selects the first item added. The field
        // therefore starts untouched only if the first element of enumeration equals selectValue.
        mComboBox = new JComboBox();
        for (T itemEnum : enumeration) {
            mComboBox.addItem(itemEnum);
        }
        mComboBox.addItemListener(ITEM_LISTENER);
        mComboBox.setRenderer(RENDERER);
    }

    @Override
    public boolean isChanged() {
        // Needs a selection, so enumeration must be non-empty; an empty combo box returns null
        // here.
        return (!(mComboBox.getSelectedItem().equals(SELECT_ITEM)));
    }

    @Override
    public void reset() {
        mComboBox.setSelectedItem(SELECT_ITEM);
    }

    @Override
    public JComponent getComponent() {
        return mComboBox;
    }

    @Override
    public T getValue() {
        // Unchecked cast; the combo box holds only items from enumeration, all of type T.
        return ((T) mComboBox.getSelectedItem());
    }
}
