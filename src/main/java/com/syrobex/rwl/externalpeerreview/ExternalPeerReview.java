/*
 * Holds the peer review state for one prior study: its accession number, an optional worklist
 * order, and required and done flags that together give a pending state. buildReason turns the
 * accession number and the order's study date and description into a message telling the user to
 * review that prior.
 */
package com.syrobex.rwl.externalpeerreview;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.WorklistOrderDescriptionExtractor;

public class ExternalPeerReview {

    private final String mAccessionNumber;
    private final WorklistOrder mWorklistOrder;
    private boolean mIsRequired;
    private boolean mIsDone;

    /**
     * Builds a review known only by its accession number. With no order, getPatientId throws and
     * buildReason has no order to take a study date or description from.
     */
    public ExternalPeerReview(String accessionNumber, boolean isRequired) {
        mAccessionNumber = accessionNumber;
        mWorklistOrder = null;
        mIsRequired = isRequired;
    }

    /**
     * Reads the accession number from the order, so the order must be non-null here.
     */
    public ExternalPeerReview(WorklistOrder worklistOrder, boolean isRequired) {
        mWorklistOrder = worklistOrder;
        mAccessionNumber = worklistOrder.getAccessionNumber();
        mIsRequired = isRequired;
    }

    public WorklistOrder getWorklistOrder() {
        return mWorklistOrder;
    }

    public String getAccessionNumber() {
        return mAccessionNumber;
    }

    public String getPatientId() {
        if (null == mWorklistOrder) {
            throw new IllegalStateException("No worklist order");
        }
        return mWorklistOrder.getPatient().getPatientId();
    }

    public void setRequired(boolean isRequired) {
        mIsRequired = isRequired;
    }

    public boolean isRequired() {
        return mIsRequired;
    }

    /**
     * Done is one-way: nothing in this class resets it.
     */
    public void setDone() {
        mIsDone = true;
    }

    public boolean isDone() {
        return mIsDone;
    }

    /**
     * For example, required and not done gives true, and after setDone it gives false. A review
     * that is not required is never pending.
     */
    public boolean isPending() {
        return mIsRequired && !mIsDone;
    }

    /**
     * The message is the heading line, then "Acc: " and the accession number, two spaces, the
     * formatted study date, one space and the description.
     */
    public String buildReason(DateTimeFormatter dateFormatter) {
        StringBuilder builder = new StringBuilder(100);
        builder.append("You are required to conduct a peer review for prior: \n");
        builder.append("Acc: ").append(mAccessionNumber);
        builder.append("  ").append(getStudyDate(dateFormatter));
        builder.append(" ").append(getStudyDescription());

        return builder.toString();
    }

    private String getStudyDescription() {
        WorklistOrderDescriptionExtractor extractor = new WorklistOrderDescriptionExtractor();
        String studyDescription

            = extractor.extractValue(this.mWorklistOrder);
        // A null description becomes an empty string, so buildReason never appends the text
        // "null".
        return (null == studyDescription) ? "" : studyDescription;
    }

    private String getStudyDate(DateTimeFormatter dateFormatter) {

        return dateFormatter.formatDate(WorklistOrderUtils.getOrderStudyDate(this.mWorklistOrder));

    }
}
