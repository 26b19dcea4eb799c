/*
 * Turns failed task results into error messages shown to the user. getMessageForFailure picks the
 * message configured for the failure's PersistenceExceptionType. handle shows a single failure at
 * once, using the stored title and the parent from the supplier. handleExceptions gathers several
 * failures into one PersistenceExceptionUserMessage and shows them together.
 */
package com.syrobex.lib.desktoputilities.persistence.exception;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.tools.lib.concurrent.task.FailedTaskResult;
import com.syrobex.tools.lib.concurrent.task.TaskExceptionHandler;

import java.awt.Component;
import java.util.List;
import java.util.Map;

public class PersistenceTaskExceptionHandler implements TaskExceptionHandler {

	private final String mTitle;
	private final Map<PersistenceExceptionType, PersistenceExceptionMessage> mMessages;
	/**
	 * The supplier is queried on each handle call, so the parent component is resolved when the
	 * message is shown, not at construction.
	 */
	private final Supplier<? extends Component> mParentSupplier;

	public PersistenceTaskExceptionHandler(Map<PersistenceExceptionType, PersistenceExceptionMessage> messages, String title, Component parent) {
		// Wraps the fixed parent in a supplier that returns the same instance on every call.
		this(messages, title, Suppliers.ofInstance(parent));
	}

	/**
	 * Takes a map of PersistenceExceptionType to messages (which are specific to the exception cause)
	 * and exposes an UI error handler.
	 * @param messages map of User UI messages for each PersistenceExceptionType
	 * @param title title used when showing a message
	 * @param parentSupplier parent component
	 */
	public PersistenceTaskExceptionHandler(Map<PersistenceExceptionType, PersistenceExceptionMessage> messages, String title, Supplier<? extends Component> parentSupplier) {
		mMessages = messages;
		mTitle = title;
		mParentSupplier = parentSupplier;
	}

	@Override
	public void handle(FailedTaskResult<?> result) {
		getMessageForFailure(result).showMessageToUser(result, this.mParentSupplier.get(), this.mTitle);
	}

	public <R> void handleExceptions(List<FailedTaskResult<R>> problems, UserPromptInterface upi, String title, String incompleteTitle) {
		// Uses the given prompt interface and titles rather than mTitle or the parent supplier; an
		// empty list still reaches showMessage.
		PersistenceExceptionUserMessage persistMsg = new PersistenceExceptionUserMessage(upi);
		for (FailedTaskResult<?> result : problems) {
			persistMsg.addFailure(getMessageForFailure(result).getMessageInfo(), result);
		}
		persistMsg.showMessage(title, incompleteTitle);
	}

	private <R> PersistenceExceptionMessage getMessageForFailure(FailedTaskResult<R> result) {
		// Kept when the exception is not a PersistenceException (a null exception also fails
		// instanceof) or its type has no map entry.
		PersistenceExceptionMessage exceptionMessage = DefaultPersistenceExceptionType.UNKNOWN_ERROR_MESSAGE;
		Exception exception = result.getException();
		if (exception instanceof PersistenceException) {
			PersistenceExceptionType type = ((PersistenceException)exception).getExceptionType();
			if (mMessages.containsKey(type)) {
				exceptionMessage = mMessages.get(type);
			}
		}
		return exceptionMessage;
	}
}
