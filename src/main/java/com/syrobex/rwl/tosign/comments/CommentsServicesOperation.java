/*
 * Remote comment operations: submit a comment with its parameters for a signing item, fetch the
 * comment template, and look up users by unique qualifier, each reporting failure as
 * ServiceException.
 */
package com.syrobex.rwl.tosign.comments;

import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.datamodels.signing.comments.Comment;
import com.syrobex.datamodels.signing.comments.CommentParameters;
import com.syrobex.datamodels.signing.comments.CommentTemplate;
import com.syrobex.datamodels.worklistcommon.user.UserInformation;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public interface CommentsServicesOperation {
	void submitComments(final SigningItemId signingItemId, final Comment comment, final CommentParameters parameters) throws ServiceException;

	CommentTemplate getCommentTemplate() throws ServiceException;

	List<UserInformation> getUsers(final List<String> uniqueQualifiers) throws ServiceException;
}
