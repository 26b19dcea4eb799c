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
	private InterceptingComboBoxModel$ComboBoxModelRequestHandler<T> mRequestHandler = createNoopHandler();

	public InterceptingComboBoxModel(ComboBoxModel comboBoxModel) {
		super(Preconditions.checkNotNull(comboBoxModel));
	}

	public void setRequestHandler(InterceptingComboBoxModel$ComboBoxModelRequestHandler<T> requestHandler) {
		mRequestHandler = Preconditions.checkNotNull(requestHandler);
	}

	@Override
	public void setSelectedItem(Object anItem) {
		// Unchecked cast; a null item reaches the handler as null.
		@SuppressWarnings("unchecked")
		T selectedTemplate = (T) anItem;
		mRequestHandler.handleSelectionRequest(selectedTemplate);
	}

	private static <T> InterceptingComboBoxModel$ComboBoxModelRequestHandler<T> createNoopHandler() {
		return new InterceptingComboBoxModel$ComboBoxModelRequestHandler<T>() {
			@Override
			public void handleSelectionRequest(T newSelection) {
				// No-op
			}
		};
	}

}
