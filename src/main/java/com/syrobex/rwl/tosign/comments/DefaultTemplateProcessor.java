/*
 * Fills a subject template and a comment body template with values from TemplateParameters by
 * replacing every match of the placeholder patterns inherited from TemplateProcessor. The
 * constructor reads both templates once and checks the body for the literal @IMS_COMMENT@ text,
 * appending a fallback section if it is missing. Both texts go through the same base-field pass,
 * and the body then has the comment itself substituted last.
 */
package com.syrobex.rwl.tosign.comments;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.signing.comments.CommentTemplate;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Set;
import java.util.regex.Matcher;

import org.apache.commons.lang.StringUtils;

public class DefaultTemplateProcessor implements TemplateProcessor {
	private final String mSubjectTemplate;
	private final String mCommentTemplate;

	public DefaultTemplateProcessor(CommentTemplate commentTemplate) {
		mSubjectTemplate = commentTemplate.getCommentSubjectTemplate();
		String baseCommentBodyTemplate = commentTemplate.getCommentBodyTemplate();
		// Only the body is checked, and the subject is used as configured. For example, a body of
		// "Hi" gets two line breaks, a "Comment :" line, the placeholder and a notice appended,
		// and an error is logged.
		if (!baseCommentBodyTemplate.contains("@IMS_COMMENT@")) {
			baseCommentBodyTemplate += "<br><br>" + "Comment :<br>" + "@IMS_COMMENT@" + 
					"<br><br>(The template is misconfigured. It does not contain the comment placeholder. The comment was automatically added. Please contact your PACS admin.)";
			DebugUtilities.printError("The comments template is misconfigured, it does not contain the comment placeholder! Will append the comment after the current template. Someone should check the template.");
		}
		mCommentTemplate = baseCommentBodyTemplate;
	}

	@Override
	public String getSubjectText(TemplateParameters templateParameters) {
		Preconditions.checkNotNull(templateParameters, "Programmer error: null parameters not supported");
		String text = replaceBaseFields(templateParameters, mSubjectTemplate);
		return text;
	}

	@Override
	public String getCommentText(TemplateParameters templateParameters, String comment) {
		Preconditions.checkNotNull(comment, "Programmer error: null comment not supported");
		Preconditions.checkNotNull(templateParameters, "Programmer error: null parameters not supported");
		String text = replaceBaseFields(templateParameters, mCommentTemplate);
		
		Matcher matcher = COMMENT_PATTERN.matcher(text);
		
		// The comment is substituted after the base fields, so placeholder text typed inside the
		// user's comment stays literal instead of being expanded. quoteReplacement also keeps any
		// $ or \ in it literal.
		text = matcher.replaceAll(Matcher.quoteReplacement(comment));
		return text;
	}
	
	/**
	 * Fields are substituted in a fixed order, each on the output of the previous step, so text
	 * inserted by an earlier step is visible to the later patterns.
	 */
	private String replaceBaseFields(TemplateParameters templateParameters, String message) {
		Matcher accessionNumberMatcher = ACCESSION_NUMBER_PATTERN.matcher(message);
		message = accessionNumberMatcher.replaceAll(Matcher.quoteReplacement(templateParameters.getAccessionNumber()));
		
		Matcher patientIdMatcher = PATIENT_ID_PATTERN.matcher(message);
		message = patientIdMatcher.replaceAll(Matcher.quoteReplacement(templateParameters.getPatientId()));

		Matcher authorMatcher = AUTHOR_FULL_NAME_PATTERN.matcher(message);
		// The author and each recipient are rendered as first name, a space, then last name.
		message = authorMatcher.replaceAll(Matcher.quoteReplacement(formatFirstnameLastname(templateParameters.getAuthorWorklistPersonName())));

		Matcher recipientsMatcher = RECIPIENTS_PATTERN.matcher(message);
		String recipientString = getRecipientString(templateParameters.getRecipients());
		message = recipientsMatcher.replaceAll(Matcher.quoteReplacement(recipientString));
		
		Matcher monthMatcher = COMMENT_DATE_MONTH_PATTERN.matcher(message);
		message = monthMatcher.replaceAll(Matcher.quoteReplacement(templateParameters.getCommentDateMonth()));

		Matcher dayMatcher = COMMENT_DATE_DAY_PATTERN.matcher(message);
		message = dayMatcher.replaceAll(Matcher.quoteReplacement(templateParameters.getCommentDateDay()));

		Matcher yearMatcher = COMMENT_DATE_YEAR_PATTERN.matcher(message);
		message = yearMatcher.replaceAll(Matcher.quoteReplacement(templateParameters.getCommentDateYear()));

		return message;
	}

	private String getRecipientString(Set<WorklistPersonName> recipients) {
		Set<String> strings = Sets.newHashSet();
		for (WorklistPersonName array : recipients) {
			strings.add(formatFirstnameLastname(array));
		}
		// Names are collected in a HashSet, so the join order is unspecified and recipients that
		// format to the same name appear once. For example, two distinct entries both named "A B"
		// give just "A B".
		return StringUtils.join(strings.iterator(), ", ");
	}

	private String formatFirstnameLastname(WorklistPersonName worklistPersonName) {
		return worklistPersonName.getFirstName() + " " + worklistPersonName.getLastName();
	}


}
