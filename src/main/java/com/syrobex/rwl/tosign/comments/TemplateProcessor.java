/*
 * Defines the placeholder tokens and their compiled patterns for filling an email subject and
 * comment body, plus the TemplateParameters values an implementation puts in their place.
 * getSubjectText works from the parameters alone, while getCommentText also gets the template text
 * whose placeholders are replaced.
 */
package com.syrobex.rwl.tosign.comments;

import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.util.Set;
import java.util.regex.Pattern;

public interface TemplateProcessor
{
    static final String ACCESSION_NUMBER_PLACEHOLDER = "@IMS_ACCESSION_NUMBER@";
    static final String PATIENT_ID_PLACEHOLDER = "@IMS_PATIENT_ID@";
    static final String AUTHOR_FULL_NAME_PLACEHOLDER = "@IMS_AUTHOR_FULLNAME@";
    static final String RECIPIENTS_PLACEHOLDER = "@IMS_RECIPIENTS@";
    static final String COMMENT_DATE_MONTH_PLACEHOLDER = "@IMS_COMMENT_DATE_MONTH@";
    static final String COMMENT_DATE_DAY_PLACEHOLDER = "@IMS_COMMENT_DATE_DAY@";
    static final String COMMENT_DATE_YEAR_PLACEHOLDER = "@IMS_COMMENT_DATE_YEAR@";
    static final String COMMENT_PLACEHOLDER = "@IMS_COMMENT@";

    /**
     * The placeholders hold only '@', capital letters and underscores, none special in regular
     * expressions, so each pattern matches its token literally.
     */
    static final Pattern ACCESSION_NUMBER_PATTERN = Pattern.compile(ACCESSION_NUMBER_PLACEHOLDER);
    static final Pattern PATIENT_ID_PATTERN = Pattern.compile(PATIENT_ID_PLACEHOLDER);
    static final Pattern AUTHOR_FULL_NAME_PATTERN = Pattern.compile(AUTHOR_FULL_NAME_PLACEHOLDER);
    static final Pattern RECIPIENTS_PATTERN = Pattern.compile(RECIPIENTS_PLACEHOLDER);
    static final Pattern COMMENT_DATE_MONTH_PATTERN = Pattern.compile(COMMENT_DATE_MONTH_PLACEHOLDER);
    static final Pattern COMMENT_DATE_DAY_PATTERN = Pattern.compile(COMMENT_DATE_DAY_PLACEHOLDER);
    static final Pattern COMMENT_DATE_YEAR_PATTERN = Pattern.compile(COMMENT_DATE_YEAR_PLACEHOLDER);
    static final Pattern COMMENT_PATTERN = Pattern.compile(COMMENT_PLACEHOLDER);

    /**
     * Only the parameters are passed, so any subject template must come from the implementation
     * itself.
     */
    public String getSubjectText(TemplateParameters templateParams);

    public String getCommentText(TemplateParameters templateParams, String templateText);

    /**
     * This interface to be implemented by the template processor user.  The implementation
     * should contain all subject replacement text
     */
    public interface TemplateParameters {
        String getPatientId();

        String getAccessionNumber();

        WorklistPersonName getAuthorWorklistPersonName();

        /**
         * A set, so a duplicate name is kept only once and no order is promised.
         */
        Set<WorklistPersonName> getRecipients();

        /**
         * The comment date is given as three separate strings, one for each of the month, day and
         * year placeholders.
         */
        String getCommentDateMonth();

        String getCommentDateDay();

        String getCommentDateYear();
    }
}
