/*
 * Pairs one order's note list presenter with the Swing component it drives, so callers get both
 * from a single object.
 */
package com.syrobex.rwl.note;

import javax.swing.JComponent;

/**
 * The note list of one order: its presenter and the component that shows it.
 */
class OrderNoteListPanel
{
    private final OrderNoteListPresenter mPresenter;
    private final JComponent mComponent;

    OrderNoteListPanel(final OrderNoteListPresenter presenter, final JComponent component)
    {
        mPresenter = presenter;
        mComponent = component;
    }

    OrderNoteListPresenter getPresenter()
    {
        return mPresenter;
    }

    JComponent getComponent()
    {
        return mComponent;
    }
}
