/*
 * Owns the per-session study-tagging objects. It unzips the bundled web app once, then builds the
 * save dialog and the search-frame browser component from the same extracted URL, tag model,
 * study-info cache and de-identification manager. Other classes in the package reach these objects
 * through the getters, and close tears them down when the session ends.
 */
package com.syrobex.viewer.studytagging;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.jxbrowser.EventBusBrowserComponent;
import com.syrobex.jxbrowser.JxBrowserUtils;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;
import com.syrobex.viewer.studytagging.model.StudyInfoCache;
import com.syrobex.viewer.studytagging.model.TagModel;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

class StudyTaggingSessionState extends FeatureSessionState {
    private static final String STUDY_TAGGING_ZIP_FILE = "study_tagging.zip";
    private static final String STUDY_TAGGING_MANAGER_COMPONENT_NAME = "Study Tagging Manager";

    private final TagModel mTagModel;
    private final StudyInfoCache mStudyInfoCache;
    private final StudyTaggingSaveDialog mDialog;
    private final EventBusBrowserComponent mSearchFrameBrowserComponent;

    public StudyTaggingSessionState(ViewerSession session, TagModel tagModel, StudyInfoCache studyInfoCache)
            throws FeatureException {
        super(session);
        mTagModel = Objects.requireNonNull(tagModel);
        mStudyInfoCache = Objects.requireNonNull(studyInfoCache);
        // Extracted before either UI object is built, so a failed unzip aborts construction with a
        // FeatureException before anything exists that would need destroying.
        String extractedStudyTagUrl = getExtractedStudyTagUrl();
        mDialog = new StudyTaggingSaveDialog(session, extractedStudyTagUrl, tagModel, studyInfoCache,
                getSession().getDeIdentificationManager());
        mSearchFrameBrowserComponent = StudyTaggingBrowserComponent.createBrowserComponent(
                STUDY_TAGGING_MANAGER_COMPONENT_NAME,
                extractedStudyTagUrl, tagModel,
                new UserState(session, "StudyTaggingManagerUserState"), studyInfoCache,
                getSession().getDeIdentificationManager());
    }

    @Override
    public void close() {
        // Empties the shared study-info cache first, then destroys the two browser-backed objects
        // built in the constructor.
        mStudyInfoCache.invalidateAll();
        mDialog.destroy();
        mSearchFrameBrowserComponent.destroy();
    }

    /**
     * @return A handle to the save dialog.
     */
    public StudyTaggingSaveDialog getStudyTaggingSaveDialog() {
        return mDialog;
    }

    EventBusBrowserComponent getSearchFrameBrowserComponent() {
        return mSearchFrameBrowserComponent;
    }

    TagModel getTagModel() {
        return mTagModel;
    }

    StudyInfoCache getStudyInfoCache() {
        return mStudyInfoCache;
    }

    private static String getExtractedStudyTagUrl() throws FeatureException {
        try {
            // The archive is looked up in the viewer directory, and the string unzipWebApp returns
            // is handed to both UI objects as their URL.
            return JxBrowserUtils.unzipWebApp(new File(DicomStorageUtilities.getCViewerDirectory(),
                    STUDY_TAGGING_ZIP_FILE));
        } catch (IOException e) {
            // Any IOException from extraction becomes a FeatureException, which propagates out of
            // the constructor.
            throw new FeatureException("Failed to unzip the: " + STUDY_TAGGING_ZIP_FILE, e);
        }
    }
}
