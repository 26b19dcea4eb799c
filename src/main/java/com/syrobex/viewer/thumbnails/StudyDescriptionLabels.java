/*
 * Builds the text labels for a study thumbnail by passing the study, a second study to compare
 * against, date preferences and the relevant-prior manager to ThumbnailStudyInfoUtilities. A
 * de-identify flag set through setDeIdentify makes most getters return the fixed text
 * "anonymized", or a null display name, in place of study details. The flag is read on every call,
 * so the labels follow it without rebuilding the object.
 */
package com.syrobex.viewer.thumbnails;

import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationable;
import com.syrobex.worklist.integration.RelevantPriorManager;

public class StudyDescriptionLabels implements DeIdentificationable {

    private static final String VIEWED_LABEL = ThumbnailLocalization
            .localize("StudyDescriptionDeIdentification.Viewed.Label");

    private final SeriesSummary study;

    private final SeriesSummary otherStudy;

    private final RelevantPriorManager relevantPriorManager;

    private final Viewer.Preferences.DateStringFormatter preferences;

    /**
     * Starts false, so labels show study details until setDeIdentify(true) is called.
     */
    private boolean deIdentify = false;

    public StudyDescriptionLabels(SeriesSummary study, SeriesSummary otherStudy,
            Viewer.Preferences.DateStringFormatter preferences, RelevantPriorManager relevantPriorManager) {
        this.study = study;
        this.otherStudy = otherStudy;
        this.preferences = preferences;
        this.relevantPriorManager = relevantPriorManager;
    }

    @Override
    public void setDeIdentify(boolean b) {
        this.deIdentify = b;
    }

    public String getDisplayName() {
        return deIdentify ? null : ThumbnailStudyInfoUtilities.getTooltipHtml(study, preferences, relevantPriorManager);
    }

    public String getShortName() {
        // The de-identify flag has no effect here; the date and modality are always formatted from
        // the study.
        return ThumbnailStudyInfoUtilities.getDateAndModalityLabel(study, preferences);
    }

    public String getDateText() {
        return deIdentify ? ThumbnailStudyInfoUtilities.getPatientDetails(study) :
                ThumbnailStudyInfoUtilities.getPatientSummary(study);
    }

    public String getComparedName() {
        return deIdentify ? "anonymized" : ThumbnailStudyInfoUtilities.getCommonBirthDateLabel(study, otherStudy, preferences);
    }

    public String getPriorName() {
        return deIdentify ? "anonymized" : ThumbnailStudyInfoUtilities.getCommonPatientIdLabel(study, otherStudy,
                                                                                       relevantPriorManager);
    }

    public String getLabelWithSuffix(boolean addViewedSuffix) {
        // With addViewedSuffix true and a uid U, the result is the bold HTML of "U - " followed by
        // the localized viewed label; with false it is just U in bold.
        String suffix = addViewedSuffix ? " - " + VIEWED_LABEL : "";
        String uid =  deIdentify ? "anonymized" : study.getStudyUid();
        return ThumbnailStudyInfoUtilities.boldHtml(uid + suffix);
    }
}
