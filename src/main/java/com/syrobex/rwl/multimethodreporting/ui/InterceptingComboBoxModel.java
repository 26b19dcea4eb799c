package com.syrobex.rwl.multimethodreporting.ui;

import com.google.common.base.Preconditions;

import javax.swing.ComboBoxModel;

/**
 * Selection writes are redirected to the request handler instead of the delegate. The delegate's
 * selection changes only if the handler makes it so.
 */
public class InterceptingComboBoxModel<T> extends ForwardingComboBoxModel<T> {
	/**
	 * Until a handler is set, selection requests are silently dropped and the selection never
	 * changes.
	 */
	private ComboBoxModelRequestHandler<T> mRequestHandler = createNoopHandler();

	public InterceptingComboBoxModel(ComboBoxModel comboBoxModel) {
		super(Preconditions.checkNotNull(comboBoxModel));
	}

	public void setRequestHandler(ComboBoxModelRequestHandler<T> requestHandler) {
		mRequestHandler = Preconditions.checkNotNull(requestHandler);
	}

	@Override
	public void setSelectedItem(Object anItem) {
		// Unchecked cast; a null item reaches the handler as null.
		@SuppressWarnings("unchecked")
		T selectedTemplate = (T) anItem;
		mRequestHandler.handleSelectionRequest(selectedTemplate);
	}

	private static <T> ComboBoxModelRequestHandler<T> createNoopHandler() {
		return new ComboBoxModelRequestHandler<T>() {
			@Override
			public void handleSelectionRequest(T newSelection) {
				// No-op
			}
		};
	}

	/**
	 * Interface to allow client code to intercept changes to the selection status of this combobox model. Can be set
	 * using {@link InterceptingComboBoxModel#setRequestHandler(ComboBoxModelRequestHandler)}.
	 */
	public interface ComboBoxModelRequestHandler<T> {

		/**
		 * Called when the selection for this combobox model is being set. Note that the implementation of this interface
		 * can decide whether or not to allow the change to the current selection to be effective.
		 */
		void handleSelectionRequest(T newSelection);
	}
}
