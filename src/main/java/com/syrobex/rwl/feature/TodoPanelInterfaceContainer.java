/*
 * Handed to WorklistTabExtender.extendTodoTabbedPane so that extenders can add to-do panels,
 * optionally beside a panel with a given id, and read the current panels.
 */
package com.syrobex.rwl.feature;

import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.todo.table.TodoPanelInterface.TodoPanelId;

public interface TodoPanelInterfaceContainer {
    void appendTab(TodoPanelInterface todoPanelInterface);
    void addTabRightOf(TodoPanelId referenceId, TodoPanelInterface todoPanelInterface);
    TodoPanelInterface[] getPanels();
}
