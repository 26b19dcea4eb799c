package com.syrobex.rwl.todo.table;

import com.google.common.base.Preconditions;

public class TodoTableInterfaceImpl implements TodoTableInterface {

    private final TodoTable mTodoTable;

    public TodoTableInterfaceImpl(TodoTable todoTable) {
        // A null table fails here with NullPointerException, so refreshTable needs no check.
        mTodoTable = Preconditions.checkNotNull(todoTable);
    }

    @Override
    public void refreshTable() {
        mTodoTable.repaint();
    }
}
