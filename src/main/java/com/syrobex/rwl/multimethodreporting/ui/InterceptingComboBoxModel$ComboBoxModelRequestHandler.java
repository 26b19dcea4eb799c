package com.syrobex.rwl.multimethodreporting.ui;

/**
 * Interface to allow client code to intercept changes to the selection status of this combobox model. Can be set
 * using {@link InterceptingComboBoxModel#setRequestHandler(InterceptingComboBoxModel$ComboBoxModelRequestHandler)}.
 */
public interface InterceptingComboBoxModel$ComboBoxModelRequestHandler<T> {

	/**
	 * Called when the selection for this combobox model is being set. Note that the implementation of this interface
	 * can decide whether or not to allow the change to the current selection to be effective.
	 */
	void handleSelectionRequest(T newSelection);
}
