/*
 * Reports which multi-method reporting features are enabled, based on the user's privilege list,
 * the site configuration and the worklist data service. Sending to a transcriptionist needs both
 * the absence of a disabling privilege and permission from the site. The multi-modal UI
 * configuration is derived from template-service capabilities that are queried again on each call
 * rather than cached.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfiguration;
import com.syrobex.rwl.dataservice.RadiologistReportTemplateService;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.util.SiteConfiguration;

import java.util.List;

public class DefaultMultiMethodConfiguredFeatures implements MultiMethodConfiguredFeatures {

    private final List<Privilege> mPrivilegeList;
    private final SiteConfiguration mSiteConfiguration;
    private final WorklistDataService mWorklistDataService;

    public DefaultMultiMethodConfiguredFeatures(List<Privilege> privilegeList,
            SiteConfiguration siteConfiguration, WorklistDataService worklistDataService) {
        mWorklistDataService = worklistDataService;
        // checkNotNull makes a null privilege list or site configuration fail at construction with
        // NullPointerException; the data service is stored without a check.
        mPrivilegeList = checkNotNull(privilegeList);
        mSiteConfiguration = checkNotNull(siteConfiguration);
    }

    @Override
    public boolean supportsSendToTranscriptionist() {
        return calculateIfUserCanSendToTranscriptionistFromMmr(mPrivilegeList, mSiteConfiguration);
    }

    @Override
    public boolean supportsMultiModalWithImsTemplates() {
        return RadiologistReportTemplateService.supportsMultiModalWithImsTemplates(mWorklistDataService);
    }

    @Override
    public MmrUiConfiguration getInteleDictionUiConfiguration() {
        return MmrUiConfiguration.createInteleDictationUiConfiguration();
    }

    @Override
    public MmrUiConfiguration getMultiModalUiConfiguration() {
        // Example: with version 2 supported and IMS templates not supported, the configuration is
        // created with (true, false, true); the last two arguments are always opposites.
        boolean supportsVersion2Application = mWorklistDataService.getRadiologistReportTemplateService()
                .supportsVersion2();
        boolean supportsTemplates = !supportsMultiModalWithImsTemplates();
        return MmrUiConfiguration.createMultiModalUiConfiguration(
                supportsTemplates,
                !supportsVersion2Application,
                supportsVersion2Application);
    }

    /**
     * userHasSendToTranscriptionistPrivilege is true exactly when the list lacks the disabling
     * privilege. Only one trace message is logged: when both conditions block, the restriction
     * message is the one written.
     */
    private static boolean calculateIfUserCanSendToTranscriptionistFromMmr(
            List<Privilege> privilegeList, SiteConfiguration siteConfiguration) {

        Privilege privilege = PrivilegeSet.DISABLE_SEND_TO_TRANSCRIPTION_IN_MULTI_METHOD_REPORTING;
        boolean userHasSendToTranscriptionistPrivilege = !privilegeList.contains(privilege);

        boolean transcriptionistAllowedInMmr = siteConfiguration
                .getAllowSendToTransriptionistFromMmr();

        if (!userHasSendToTranscriptionistPrivilege) {
            printTrace("User has the restriction " + privilege
                    + ". User will not be able to send to transcription when using Multi-Method Reporting with M*Modal");
        } else if (!transcriptionistAllowedInMmr) {
            printTrace(
                    "The PACS does not allow to send to transcriptionist from Multi-Method Reporting with M*Modal. "
                            + "User will not be able to send dictation to transcription when using Multi-Method Reporting with M*Modal");
        }

        return userHasSendToTranscriptionistPrivilege
                && transcriptionistAllowedInMmr;
    }
}
