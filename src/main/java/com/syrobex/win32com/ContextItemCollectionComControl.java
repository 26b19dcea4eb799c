/*
 * Keyed collection of context items: Add takes an item, Item and Remove look one up by a string
 * key, and Count and RemoveAll act on the whole set.
 */
package com.syrobex.win32com;

public interface ContextItemCollectionComControl extends ComControl {

	String CLSID = "{AC4C0272-615A-11D3-84B5-0000861FDD4F}";

	void Add(ContextItemComControl object) throws ComControlException;

	int Count() throws ComControlException;

	ContextItemComControl Item(String key) throws ComControlException; // Returns an instance of ContextItemComControl, found in the collection.

	void Remove(String key) throws ComControlException;

	void RemoveAll() throws ComControlException;
}
