/*
 * Flattens a Comment into subject, content, MIME type and a numeric creation time, and readResolve
 * rebuilds it with Comment.builder().
 */
package com.syrobex.datamodels.signing.comments.transferobject;

import com.syrobex.datamodels.signing.comments.Comment;

public class CommentTransferObject1 {

	private String mSubject;
	private String mContent;
	private String mContentMimeType;
	private long mCreationTime;

	public CommentTransferObject1() {
	}

	public CommentTransferObject1(Comment comment) {
		mSubject = comment.getSubject();
		mContent = comment.getContent();
		mContentMimeType = comment.getContentMimeType();
		// Keeps the time as epoch milliseconds from Date.getTime, so a null creation time throws
		// here.
		mCreationTime = comment.getCreationTime().getTime();
	}

	public Comment readResolve() {
		return Comment.builder()
			.setContent(mContent, mContentMimeType)
			.setSubject(mSubject)
			.setCreationTime(mCreationTime)
			.build();
	}
}
