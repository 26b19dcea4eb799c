/*
 * One search hit: whether it may be selected, how to select it, and its item.
 */
package com.syrobex.lib.guiutilities.searchfield;

public interface SearchResult<T> {

    boolean acceptSelection();
    void select();
    T getItem();
}
