/*
 * Builds a non-floatable, transparent rollover JToolBar from editor actions. Buttons and
 * checkboxes take Optional actions and add nothing when the Optional is empty, so callers can pass
 * lookups for unregistered actions directly; each added action is also kept in an internal list.
 * Separators match the item size in height.
 */
package com.syrobex.lib.desktoputilities.editor;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JToolBar;

public class ToolBar {
    public static final int DEFAULT_TOOLBAR_ITEM_SIZE = 24;
    private final int mButtonHeight;
    public final int mButtonWidth;
    private final JToolBar mToolbar;
    private final List<Action> mActions = new ArrayList<Action>();

    /**
     * The size sets the button height and the width is set equal to it.
     */
    public ToolBar(int size) {
        mButtonHeight = size;
        mButtonWidth = mButtonHeight;
        mToolbar = new JToolBar();
        mToolbar.setFloatable(false);
        mToolbar.setOpaque(false);
        mToolbar.setRollover(true);
    }

    public ToolBar() {
        this(DEFAULT_TOOLBAR_ITEM_SIZE);
    }

    public JToolBar getToolbar() {
        return mToolbar;
    }

    public void addButton(Optional<Action> optionalAction) {
        if (!optionalAction.isPresent()) {
            return;
        }
        mActions.add(optionalAction.get());
        JButton button = new JButton(optionalAction.get());
        // Zero margins keep buttons compact, and not focusable means a click leaves keyboard focus
        // where it was.
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setOpaque(false);
        button.setFocusable(false);
        mToolbar.add(button);
    }

    public void addSeparator() {
        // Each separator is 10 pixels wide and as tall as the items.
        mToolbar.addSeparator(new Dimension(10, mButtonHeight));
    }

    public void addComponent(JComponent component) {
        mToolbar.add(component);
    }

    public void addCheckbox(Optional<Action> action, boolean checkboxSelected) {
        if (!action.isPresent()) {
            return;
        }
        mActions.add(action.get());
        JCheckBox checkBox = new JCheckBox(action.get());
        checkBox.setMargin(new Insets(0, 0, 0, 0));
        checkBox.setOpaque(false);
        checkBox.setFocusable(false);
        // The initial selection comes from the caller, and the label from the action's NAME value.
        checkBox.setSelected(checkboxSelected);
        checkBox.setText((String) action.get().getValue(Action.NAME));
        mToolbar.add(checkBox);
    }

    public void addHorizontalGlue() {
        mToolbar.add(Box.createHorizontalGlue());
    }
}
