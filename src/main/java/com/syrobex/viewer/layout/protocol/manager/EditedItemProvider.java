/*
 * Gives access to an edited item, a copy, and an edited flag.
 */
package com.syrobex.viewer.layout.protocol.manager;

public interface EditedItemProvider<T> {
	T getEditedItem();
	T getCopyOfItem();
	boolean wasItemEdited();
}
