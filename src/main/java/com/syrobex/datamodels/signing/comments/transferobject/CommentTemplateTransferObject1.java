/*
 * Holds the body and subject template strings of a CommentTemplate. readResolve passes them
 * unchanged back through CommentTemplate.builder(), so a round trip yields the same two templates.
 */
package com.syrobex.datamodels.signing.comments.transferobject;

import com.syrobex.datamodels.signing.comments.CommentTemplate;

public class CommentTemplateTransferObject1 {

	private String mBodyTemplate;
	private String mSubjectTemplate;

	public CommentTemplateTransferObject1() {
	}

	public CommentTemplateTransferObject1(CommentTemplate commentTemplate) {
		mBodyTemplate = commentTemplate.getCommentBodyTemplate();
		mSubjectTemplate = commentTemplate.getCommentSubjectTemplate();
	}

	public CommentTemplate readResolve() {
		return CommentTemplate.builder()
			.setCommentBodyTemplate(mBodyTemplate)
			.setCommentSubjectTemplate(mSubjectTemplate)
			.build();
	}
}
