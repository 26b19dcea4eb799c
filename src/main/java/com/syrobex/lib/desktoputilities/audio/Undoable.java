/*
 * Contract for a stack of undo items: push, pop, the number of saved items, and clearing them all.
 */
package com.syrobex.lib.desktoputilities.audio;

public interface Undoable<T> {

    void push(T item);

    T pop();

    int getUndoCount();

    void clearUndo();
}
