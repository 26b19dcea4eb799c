/*
 * Declares the one access point through which callers reach every back-end service for a
 * connection. That covers workflow, worklist, dictionary, report template, transcription edit and
 * study classifier services, plus site configuration, the connected user, the PACS identifier and
 * the transcribing-user provider. Numbered getters expose newer interface versions next to the
 * base ones.
 */
package com.syrobex.twl.dataservice;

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
import com.syrobex.twl.integration.TranscriptionistDataServiceUser;
import com.syrobex.twl.util.TranscriptionistWorklistSiteConfiguration;

public interface TranscriptionistDataService {

    TranscriptionistWorkflowServices1 getTranscriptionistWorkflowService();

    /**
     * In the PACS implementation this returns null unless the server reports major version 2, so
     * callers must check for null before use.
     */
    TranscriptionistWorkflowServices2 getTranscriptionistWorkflowService2();

    /**
     * Null in the PACS implementation unless major version 3 is reported; support for version 2
     * says nothing about version 3.
     */
    TranscriptionistWorkflowServices3 getTranscriptionistWorkflowService3();

    /**
     * Null in the PACS implementation unless major version 4 is reported.
     */
    TranscriptionistWorkflowServices4 getTranscriptionistWorkflowService4();

    TranscriptionistWorklistServices1 getTranscriptionistWorklistService();

    /**
     * Null in the PACS implementation unless the worklist service reports major version 3, while
     * the base worklist getter still returns the service.
     */
    TranscriptionistWorklistServices3 getTranscriptionistWorklistService3();

    DictionaryServices1 getDictionaryService();

    TranscriptionistWorklistSiteConfiguration getSiteConfiguration();

    TranscriptionistDataServiceUser getUser();

    TranscriptionistReportTemplateService1 getTemplateService();

    /**
     * Null in the PACS implementation unless the template service reports major version 2.
     */
    TranscriptionistReportTemplateService2 getTemplateService2();

    /**
     * Null in the PACS implementation unless the template service reports major version 3.
     */
    TranscriptionistReportTemplateService3 getTemplateService3();

    String getPacsIdentifier();

    TranscriptionistStudyClassifierConfiguration getStudyClassifierConfiguration();

    TranscriptionEditServices1 getTranscriptionEditServices1();

    /**
     * Provides access to the list of transcribing users.  You'll need to call {@link TranscribingUsersProvider#getTranscribingUsers()}
     * to get the list.
     *
     * @return a provider to facilitate retrieving the transcribing users
     * @see TranscribingUsersProvider
     */
    TranscribingUsersProvider getTranscribingUsersProvider();
}
