/*
 * Wraps a Swing ComboBoxModel and passes every call to it unchanged, so a subclass can override
 * single methods; getElementAt casts elements to T without checking.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import com.google.common.base.Preconditions;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

public class ForwardingComboBoxModel<T> implements ComboBoxModel {
	private final ComboBoxModel mDelegate;

	public ForwardingComboBoxModel(ComboBoxModel delegate) {
		mDelegate = Preconditions.checkNotNull(delegate);
	}

	@Override
	public int getSize() {
		return mDelegate.getSize();
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getElementAt(int index) {
		return (T) mDelegate.getElementAt(index);
	}

	@Override
	public void addListDataListener(ListDataListener listener) {
		mDelegate.addListDataListener(listener);
	}

	@Override
	public void removeListDataListener(ListDataListener listener) {
		mDelegate.removeListDataListener(listener);
	}

	@Override
	public Object getSelectedItem() {
		return mDelegate.getSelectedItem();
	}

	@Override
	public void setSelectedItem(Object anItem) {
		mDelegate.setSelectedItem(anItem);
	}

	/**
	 * Lets subclasses reach the wrapped model directly, bypassing their own overrides.
	 */
	protected ComboBoxModel getDelegate() {
		return mDelegate;
	}

}
