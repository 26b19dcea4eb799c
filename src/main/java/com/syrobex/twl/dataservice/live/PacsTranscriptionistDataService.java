/*
 * Bundles the PACS-backed services for one connection behind TranscriptionistDataService. The
 * static factory hands construction to PacsTranscriptionistDataServiceUtils, which can reach the
 * package-private constructor. Base-version getters return their service directly. Each numbered
 * getter asks that same service object whether it supports the major version, and returns the
 * object typed as the newer interface, or null.
 */
package com.syrobex.twl.dataservice.live;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.FatalInitializationException;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionEditServices1;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices1;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices2;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices3;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices4;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistServices1;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistServices3;
import com.syrobex.transcriptionistworklistservice.lib.dictionaryservice.DictionaryServices1;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService1;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService2;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService3;
import com.syrobex.transcriptionistworklistservice.studyclassifierservice.lib.TranscriptionistStudyClassifierConfiguration;
import com.syrobex.twl.dataservice.TranscribingUsersProvider;
import com.syrobex.twl.dataservice.TranscriptionistDataService;
import com.syrobex.twl.integration.TranscriptionistDataServiceUser;
import com.syrobex.twl.util.TranscriptionistWorklistSiteConfiguration;

/**
 * The data service for accessing data from the PACS server
 */
public class PacsTranscriptionistDataService implements TranscriptionistDataService {

    private final TranscriptionistWorklistSiteConfiguration mSiteConfiguration;

    /**
     * One object serves both worklist interface versions, and version 3 is exposed only when the
     * object reports it.
     */
    private final PacsTranscriptionistWorklistService mWorklistService;

    private final DictionaryServices1 mDictionaryService;

    private final TranscriptionistDataServiceUser mTranscriptionistDataServiceUser;

    /**
     * One object backs all four workflow interface versions; versions 2 to 4 are gated on
     * supportsMajorVersion.
     */
    private final PacsTranscriptionistWorkflowService mWorkflowServices;

    private final PacsTranscriptionistReportTemplateService mTemplateService;

    private final String mPacsIdentifier;

    private final TranscriptionistStudyClassifierConfiguration mStudyClassifierConfiguration;

    /**
     * This is returned exactly as passed, with no version check.
     */
    private final PacsTranscriptionEditService mEditService;

    private final TranscribingUsersProvider mTranscribingUsersProvider;

    /**
     * The constructor is package-private, so code outside this package must go through
     * createPacsTranscriptionistWorklistDataService.
     */
    PacsTranscriptionistDataService(TranscriptionistDataServiceUser transcriptionistDataServiceUser,
            String pacsIdentifier, TranscriptionistWorklistSiteConfiguration siteConfiguration,
            DictionaryServices1 dictionaryService, PacsTranscriptionistWorkflowService workflowService,
            PacsTranscriptionistWorklistService worklistService,
            PacsTranscriptionistReportTemplateService templateService,
            TranscriptionistStudyClassifierConfiguration studyClassifierConfiguration,
            PacsTranscriptionEditService editService, TranscribingUsersProvider transcribingUsersProvider) {
        // Only the site configuration, the study classifier configuration and the users provider
        // are null-checked. The rest are stored as given, and the versioned getters dereference
        // their service, so those services must be non-null before those getters are called.
        mTranscriptionistDataServiceUser = transcriptionistDataServiceUser;
        mPacsIdentifier = pacsIdentifier;
        mWorklistService = worklistService;
        mTemplateService = templateService;
        mEditService = editService;
        mSiteConfiguration = Preconditions.checkNotNull(siteConfiguration, "site configuration is null!");
        mDictionaryService = dictionaryService;
        mWorkflowServices = workflowService;
        mStudyClassifierConfiguration = Preconditions.checkNotNull(studyClassifierConfiguration);
        mTranscribingUsersProvider = Preconditions.checkNotNull(transcribingUsersProvider);
    }

    public static TranscriptionistDataService createPacsTranscriptionistWorklistDataService(
            TranscriptionistDataServiceUser user, String pacsIdentifier,
            SessionInfoProvider connectionResponseSessionInfo) throws FatalInitializationException {
        // All setup happens in the utility class, which is where any FatalInitializationException
        // comes from.
        return PacsTranscriptionistDataServiceUtils.createPacsTranscriptionistDataService(user, pacsIdentifier,
                connectionResponseSessionInfo);
    }

    @Override
    public TranscriptionistWorklistSiteConfiguration getSiteConfiguration() {
        return mSiteConfiguration;
    }

    @Override
    public TranscriptionistDataServiceUser getUser() {
        return mTranscriptionistDataServiceUser;
    }

    @Override
    public TranscriptionistWorklistServices1 getTranscriptionistWorklistService() {
        return mWorklistService;
    }

    @Override
    public TranscriptionistWorklistServices3 getTranscriptionistWorklistService3() {
        // Example: if the worklist service reports versions {1, 3}, this returns it; with {1}
        // alone it returns null.
        return mWorklistService.supportsMajorVersion(3) ? mWorklistService : null;
    }

    @Override
    public TranscriptionistWorkflowServices1 getTranscriptionistWorkflowService() {
        return mWorkflowServices;
    }

    @Override
    public TranscriptionistWorkflowServices2 getTranscriptionistWorkflowService2() {
        // Example: a workflow service supporting {1, 2} makes this non-null, while the version 3
        // and 4 getters return null. Each check is independent, so support for version 4 does not
        // imply support for version 3.
        return mWorkflowServices.supportsMajorVersion(2) ? mWorkflowServices : null;
    }

    @Override
    public TranscriptionistWorkflowServices3 getTranscriptionistWorkflowService3() {
        return mWorkflowServices.supportsMajorVersion(3) ? mWorkflowServices : null;
    }

    @Override
    public TranscriptionistWorkflowServices4 getTranscriptionistWorkflowService4() {
        return mWorkflowServices.supportsMajorVersion(4) ? mWorkflowServices : null;
    }

    @Override
    public TranscriptionEditServices1 getTranscriptionEditServices1() {
        return mEditService;
    }

    @Override
    public DictionaryServices1 getDictionaryService() {
        return mDictionaryService;
    }

    @Override
    public TranscriptionistReportTemplateService1 getTemplateService() {
        return mTemplateService;
    }

    @Override
    public TranscriptionistReportTemplateService2 getTemplateService2() {
        // Template versions are gated the same way: this is non-null only if the template service
        // reports major version 2.
        return mTemplateService.supportsMajorVersion(2) ? mTemplateService : null;
    }

    @Override
    public TranscriptionistReportTemplateService3 getTemplateService3() {
        return mTemplateService.supportsMajorVersion(3) ? mTemplateService : null;
    }

    @Override
    public String getPacsIdentifier() {
        return mPacsIdentifier;
    }

    @Override
    public TranscriptionistStudyClassifierConfiguration getStudyClassifierConfiguration() {
        return mStudyClassifierConfiguration;
    }

    @Override
    public TranscribingUsersProvider getTranscribingUsersProvider() {
        // This is never null because the constructor checks it, but getTranscribingUsers on it can
        // still throw ServiceException.
        return mTranscribingUsersProvider;
    }
}
