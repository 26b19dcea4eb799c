/*
 * Access point to a worklist backend. Its getters hand out service interfaces and session context
 * such as the user, site configuration, PACS identifier and notifier. The thirteen
 * WorkflowServices getters each return a different numbered interface type, and a caller picks the
 * one that declares the call it needs. WorklistDataServiceRegistry ties an instance to orders, and
 * its lookupUser and lookupSiteConfiguration call getUser and getSiteConfiguration.
 * WorklistDataServiceUtils reads the dictating users through getWorkflowServices2. The interface
 * fixes no order of calls.
 */
package com.syrobex.rwl.dataservice;

import Notification.Notifier;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklistcommon.user.UserInformation;
import com.syrobex.dictionaryservice.lib.RadiologistDictionaryService1;
import com.syrobex.mpiservice.lib.MpiServices1;
import com.syrobex.rwl.integration.multimethodreporting.template.ReportTemplateProvider3;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.studyclassifierservice.lib.StudyClassifierConfiguration;
import com.syrobex.upgrader.lib.ComponentUpgraderService1;
import com.syrobex.worklist.integration.WorklistDataServiceUser;
import com.syrobex.worklistservice.lib.WorkflowServices1;
import com.syrobex.worklistservice.lib.WorkflowServices10;
import com.syrobex.worklistservice.lib.WorkflowServices11;
import com.syrobex.worklistservice.lib.WorkflowServices12;
import com.syrobex.worklistservice.lib.WorkflowServices13;
import com.syrobex.worklistservice.lib.WorkflowServices2;
import com.syrobex.worklistservice.lib.WorkflowServices3;
import com.syrobex.worklistservice.lib.WorkflowServices4;
import com.syrobex.worklistservice.lib.WorkflowServices5;
import com.syrobex.worklistservice.lib.WorkflowServices6;
import com.syrobex.worklistservice.lib.WorkflowServices7;
import com.syrobex.worklistservice.lib.WorkflowServices8;
import com.syrobex.worklistservice.lib.WorkflowServices9;

public interface WorklistDataService {
    public WorkflowServices1 getWorkflowServices();

    public WorkflowServices2 getWorkflowServices2();

    public WorkflowServices3 getWorkflowServices3();

    public WorkflowServices4 getWorkflowServices4();

    public WorkflowServices5 getWorkflowServices5();

    public WorkflowServices6 getWorkflowServices6();

    public WorkflowServices7 getWorkflowServices7();

    public WorkflowServices8 getWorkflowServices8();

    public WorkflowServices9 getWorkflowServices9();

    public WorkflowServices10 getWorkflowServices10();

    public WorkflowServices11 getWorkflowServices11();

    public WorkflowServices12 getWorkflowServices12();

    public WorkflowServices13 getWorkflowServices13();

    /**
     * The WorklistService returned here is the kind WorklistServiceQueryUtils queries for orders
     * by accession number.
     */
    public WorklistService getWorklistService();

    public SigningService getSigningService();

    public ComponentUpgraderService1 getComponentUpgraderService();

    public MpiServices1 getMpiServices();

    public ReportTemplateProvider3 getReportTemplateProvider3();

    public OrderLinkingService getOrderLinkingService();

    public SiteConfiguration getSiteConfiguration();

    public WorklistDataServiceUser getUser();

    /**
     * Returns a Guava Optional, so callers check isPresent before get instead of testing for null.
     */
    public Optional<UserInformation> getUserInformation();

    /**
     * Returns a Guava ImmutableList, so callers cannot add or remove entries.
     */
    public ImmutableList<UserInformation> getDictatingUsersInfos();

    public String getPacsIdentifier();

    public Notifier getNotifier();

    public ScannedDocumentService getScannedDocumentService();

    public NoteService getNoteService();

    public RadiologistReportTemplateService getRadiologistReportTemplateService();

    public RadiologistDictionaryService1 getRadiologistDictionaryService1();

    public PeerReviewService getPeerReviewService();

    public CriticalResultService getCriticalResultService();

    public DiagnosticCodingService getDiagnosticCodingService();

    public ReportReviewService getReportReviewService();

    public StudyClassifierConfiguration getStudyClassifierConfiguration();

    public ReadingSlotService getReadingSlotService();

    public BillingInformationService getBillingInformationService();

    public ExternalNoteService getExternalNoteService();
}
