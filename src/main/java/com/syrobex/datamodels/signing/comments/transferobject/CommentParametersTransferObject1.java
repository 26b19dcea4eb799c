/*
 * Copies a CommentParameters into a recipient list and a copy-to-author flag, and readResolve
 * rebuilds one from them with CommentParameters.builder(). The no-argument constructor leaves both
 * fields at their defaults, null and false.
 */
package com.syrobex.datamodels.signing.comments.transferobject;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.signing.comments.CommentParameters;

import java.util.Collections;
import java.util.List;

public class CommentParametersTransferObject1 {

	private List<String> mRecipients;
	private boolean mSendCopyToCommentAuthor;

	public CommentParametersTransferObject1() {
	}

	public CommentParametersTransferObject1(CommentParameters commentParameters) {
		mRecipients = Lists.newArrayList(commentParameters.getRecipients());
		// Recipients are kept in natural order, so a source holding ["b","a"] is stored as
		// ["a","b"].
		Collections.sort(mRecipients);
		mSendCopyToCommentAuthor = commentParameters.isSendCopyToCommentAuthor();
	}

	public CommentParameters readResolve() {
		return CommentParameters.builder()
			.addRecipients(mRecipients)
			.setSendCopyToAuthor(mSendCopyToCommentAuthor)
			.build();
	}
}
