/*
 * Joins list flagging and preference item storage into a single repository type.
 */
package com.syrobex.preferences.persistence;

public interface ActiveItemRepository<T> extends ListItemRepository<T>, PreferenceItemRepository<T> {

}
