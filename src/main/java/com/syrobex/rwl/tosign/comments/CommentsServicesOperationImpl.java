/*
 * Runs each comment service call as a Callable inside a progress dialog over the optional parent
 * component, then reads the outcome back from the dialog. All three operations share one
 * BoundedExecutor created with a bound of 1. Each operation reads getThrowable and getResult
 * straight after show(), so it relies on show() returning once the call is over. A failing call is
 * logged, then a ServiceException is rethrown unchanged and any other throwable is wrapped in
 * IllegalStateException.
 */
package com.syrobex.rwl.tosign.comments;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.syrobex.lib.logging.DebugUtilities.printException;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;
import static com.syrobex.rwl.tosign.ToSignSwingBasedUtils.createProgressDialog;
import static com.syrobex.rwl.tosign.comments.CommentsEditor.SEND_FEEDBACK_UI_STRING;

import com.google.common.base.Optional;
import com.google.common.base.Stopwatch;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.datamodels.signing.comments.Comment;
import com.syrobex.datamodels.signing.comments.CommentParameters;
import com.syrobex.datamodels.signing.comments.CommentTemplate;
import com.syrobex.datamodels.worklistcommon.user.UserInformation;
import com.syrobex.lib.guiutilities.progress.ProgressDialog;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.worklistservice.lib.SigningServices3;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import javax.swing.JComponent;

public class CommentsServicesOperationImpl implements CommentsServicesOperation {
    final SigningServices3 mSigningService3;
	private final Optional<JComponent> mParentComponent;
	private final Executor mSerializingExecutor = new BoundedExecutor(1);

	/**
	 * Both arguments are required; an absent Optional, not null, means no parent component.
	 */
	public CommentsServicesOperationImpl(SigningServices3 signingService3, Optional<JComponent> parentComponent) {
		mParentComponent = checkNotNull(parentComponent);
        mSigningService3 = checkNotNull(signingService3);
	}

    @Override
	public void submitComments(final SigningItemId signingItemId, final Comment comment, final CommentParameters parameters) throws ServiceException {
		checkNotNull(signingItemId);
		checkNotNull(comment);
		checkNotNull(parameters);

		final ProgressDialog progress = createProgressDialog(mParentComponent, mSerializingExecutor, createSubmitCommentsRequest(signingItemId, comment, parameters), SEND_FEEDBACK_UI_STRING);
		progress.show();

		// A non-null throwable means the callable failed; a ServiceException keeps its type for
		// the caller, and anything else becomes IllegalStateException.
		final Throwable thrown = progress.getThrowable();
		if (progress.getThrowable() != null) {
			printException("Failed to send comments for item ID[" + signingItemId + "]", thrown);

			if (thrown instanceof ServiceException) {
				throw (ServiceException) thrown;
			}
			else {
				throw new IllegalStateException(thrown);
			}
		}
	}

	@Override
	public CommentTemplate getCommentTemplate() throws ServiceException {
		final ProgressDialog progress = createProgressDialog(mParentComponent, mSerializingExecutor, createGetCommentTemplateRequest(), "Get comment template");
		progress.show();

		// Same failure handling as in submitComments.
		final Throwable thrown = progress.getThrowable();
		if (progress.getThrowable() != null) {
			printException("Failed to get comment template", thrown);

			if (thrown instanceof ServiceException) {
				throw (ServiceException) thrown;
			}
			else {
				throw new IllegalStateException(thrown);
			}
		}

		// The result is the template returned by the callable from
		// createGetCommentTemplateRequest.
		return (CommentTemplate) progress.getResult();
	}

	@Override
	public List<UserInformation> getUsers(final List<String> uniqueQualifiers) throws ServiceException {
		checkNotNull(uniqueQualifiers);

		// An empty list returns a new, empty, mutable list without contacting the service or
		// opening a dialog.
		if (uniqueQualifiers.isEmpty()) {
			return Lists.newArrayList();
		}

		final ProgressDialog progress = createProgressDialog(mParentComponent, mSerializingExecutor, createGetUserInfoRequest(uniqueQualifiers), "Get user information");
		progress.show();

		final Throwable thrown = progress.getThrowable();
		if (progress.getThrowable() != null) {
			printException("Failed to get user info for " + uniqueQualifiers, thrown);

			if (thrown instanceof ServiceException) {
				throw (ServiceException) thrown;
			}
			else {
				throw new IllegalStateException(thrown);
			}
		}

		// Unchecked cast of the list returned by SigningServices3.getUsers inside
		// createGetUserInfoRequest.
		return (List<UserInformation>) progress.getResult();
	}

	private Callable<Void> createSubmitCommentsRequest(final SigningItemId signingItemId, final Comment comment, final CommentParameters parameters) {
		return new Callable<Void>() {
			@Override
			public Void call() throws ServiceException {
				final Stopwatch stopwatch = Stopwatch.createStarted();

				try {
					mSigningService3.submitComment(signingItemId, comment, parameters);

					return null;
				}
				finally {
					// Runs whether submitComment returns or throws; the stopwatch is still
					// running, so the logged time is the time elapsed up to this point.
					printTrace("Submit comments for item ID[" + signingItemId + "]\n" +
							"Comment: " + comment + "\n" +
							"CommentParameters: " + parameters + "\n" +
							"took " + stopwatch);
				}
			}
		};
	}

	private Callable<CommentTemplate> createGetCommentTemplateRequest() {
		return new Callable<CommentTemplate>() {
			@Override
			public CommentTemplate call() throws ServiceException {
				final Stopwatch stopwatch = Stopwatch.createStarted();

				try {
					return mSigningService3.getCommentTemplate();
				}
				finally {
					// Stopped before printing, so the logged time covers only the service call.
					stopwatch.stop();

					printTrace("Get comment template took " + stopwatch);
				}
			}
		};
	}

	private Callable<List<UserInformation>> createGetUserInfoRequest(final List<String> uniqueQualifiers) {
		return new Callable<List<UserInformation>>() {
			@Override
			public List<UserInformation> call() throws ServiceException {
				final Stopwatch stopwatch = Stopwatch.createStarted();

				try {
					return mSigningService3.getUsers(uniqueQualifiers);
				}
				finally {
					// Logged on success and on failure alike, together with the qualifiers that
					// were asked for.
					printTrace("Get user info for " + uniqueQualifiers + " took " + stopwatch);
				}
			}
		};
	}
}
