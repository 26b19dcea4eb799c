/*
 * Catalogues the client APIs that integration tests can use, pairing each constant with the
 * RecipeService it talks to and a non-empty description. The pairing is fixed when the enum class
 * initializes, and each constructor call checks its arguments, so one bad entry makes the whole
 * enum unusable instead of failing later. Callers read the pairing back through getRecipeService
 * and getDescription. The run-time-retained IntegrationTestingAvailable annotation lists these
 * constants on the classes that provide them. Many constants share one RecipeService, so grouping
 * APIs by service means comparing getRecipeService results, not constant names.
 */
package com.syrobex.lib.integrationtestingcore;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Strings.isNullOrEmpty;
import static com.syrobex.lib.integrationtestingcore.RecipeService.*;
import static java.util.Objects.requireNonNull;

/**
 * Integration testing APIs (HTTP or Hessian based) and other utility classes pick specific values of this enum
 * that they require for their services.
 *
 * Each {@link IntegrationTestingApi} is associated with a single {@link RecipeService}, and a
 * {@link RecipeService} can be associated with many {@link IntegrationTestingApi}'s.
 */
public enum IntegrationTestingApi {
    /**
     * Constants are built in declaration order during class initialization, and that order also
     * fixes ordinal(), values() and compareTo, so inserting or moving an entry shifts those for
     * every later constant. A name's prefix does not determine its service: AcaQueryApi and
     * DicomMasterSearch both resolve to DicomMasterService.
     */
    AcaQueryApi(DicomMasterService, "Hessian Client for AcaQueryApi"),
    AcaUpdateApi(DicomMasterService, "Hessian Client for AcaUpdateApi"),
    AnalyticsDataMartV1(AnalyticsDatamartV1, "Service allowing to test elements of the analyticsdatamart_gen_nontemporal_v1"),
    AnalyticsDataMartV3(AnalyticsDatamartV3, "Service allowing to test elements of the analyticsdatamart_v3 table"),
    AutoPullService(RecipeService.AutoPull, "Hessian client to get the list of move requests from AutoPull"),
    AuditServletClient(RecipeService.AuditServlet, "Client to submit audit data to the audit servlet"),
    AuditTrailQuery(RecipeService.AuditTrail, "Hessian client and utility class to query the audit trail service"),
    /**
     * CloudPacsCMove and CloudPacsCStore share CloudPacs, whose RecipeService entry is built with
     * required set to false, unlike most services listed there.
     */
    CloudPacsCMove(RecipeService.CloudPacs, "C-MOVE client for CloudPacs"),
    CloudPacsCStore(RecipeService.CloudPacs, "C-STORE client for CloudPacs"),
    /**
     * Alm resolves to GenericUserObject, the same service as GenericUserObjectService and
     * StudyTaggingService, so its service cannot be read from its name.
     */
    Alm(GenericUserObject, "Hessian client for Alm Service (running in the Guos)"),
    DicomExternQuery(DicomExternService, "Hessian client and utility classes to user DicomExtern query service"),
    DicomExternUpdate(DicomExternService, "Hessian client and utility classes to use DicomExtern update service"),
    DicomExternIndex(DicomExternService, "Hessian client and utility classes to use DicomExtern index service"),
    DicomExternRequestApi(DicomExternService, "Utility class that uses DicomExtern Index, Update and Query services"),
    ConsulClient(Consul, "Client for Consul using the HTTP API"),
    DicomResourceProviderClient(DicomResourceProvider, "HTTP client to query the Dicom Resource Provider"),
    DicomMasterPatientSearchApi(DicomMasterService, "Utility wrapper for PatientSearchApi, a Hessian client to query for patients in DicomMaster"),
    DicomMasterSearch(DicomMasterService, "Hessian client and utility classes to query and monitor DicomMaster for arbitratry Dicom data"),
    DicomMasterQuery(DicomMasterService, "Hessian client and utility classes to query and monitor DicomMaster for series locations"),
    DicomMasterUpdate(DicomMasterService, "Hessian client and utility classes to create a DicomMaster legacy study"),
    DicomMasterRequestApi(DicomMasterService, "Utility class that uses DicomMasterRequestApi1, an API for DICOM corrections"),
    DicomUploadClient(DicomUploadApplication, "Client for DicomUpload web application"),
    EmergencyImpressionService(UserService, "Hessian client for the emergency impression service"),
    WorklistServiceExternalNote(RecipeService.WorklistService, "Hessian client for ExternalNoteService"),
    GenericUserObjectService(RecipeService.GenericUserObject, "Hessian client for the GenericUserObject service"),
    StudyTaggingService(RecipeService.GenericUserObject, "Hessian client for the StudyTagging service"),
    /**
     * The RecipeService qualifier is mandatory here: inside this enum the plain name
     * Hl7GatewayServer means this very constant, which shadows the static import and would be an
     * illegal self-reference in its own initializer.
     */
    Hl7GatewayServer(RecipeService.Hl7GatewayServer, "Send HL7 messages and queries to HL7GS"),
    ImageServerCEcho(RecipeService.ImageServer, "C-ECHO client for image_server"),
    ImageServerCFind(RecipeService.ImageServer, "C-FIND client for image_server"),
    ImageServerCMove(RecipeService.ImageServer, "C-MOVE client for image_server"),
    ImageServerCStore(RecipeService.ImageServer, "C-STORE client for image_server, and server for the test runner"),
    IntegrationTestServiceAnalyticsMockCloudStoreService(IntegrationTestService, "Service allowing to test analytics events sent to a mock cloud (on PACS local disk)"),
    IntegrationTestServiceConfigurationUpdateService(IntegrationTestService, "Integration testing service to update configuration on PACS servers"),
    IntegrationTestServiceHostAvailabilityService(IntegrationTestService, "Integration testing service to configure host availability"),
    IntegrationTestServiceDiskmonService(IntegrationTestService, "Integration testing service to interact with diskmon"),
    InteleBrowserAutoRouteService(RecipeService.InteleBrowser, "Client to query and create auto routing rules using IB's autoroute REST service"),
    InteleBrowserDicomPrefetchService(RecipeService.InteleBrowser, "Client to manage dicom prefetch rules using IB's dicom prefetch REST service"),
    InteleBrowserRisPrefetchService(RecipeService.InteleBrowser, "Client to query and create ris prefetch rules using IB's ris prefetch REST service"),
    InteleBrowserStudyValidationService(RecipeService.InteleBrowser, "Client to query and validate studies using IB's manual study validation REST service"),
    InteleBrowserSeriesEditor(RecipeService.InteleBrowser, "Client to submit Series Editor tasks via InteleBrowser's automation REST service API"),
    InteleBrowserSeriesSearch(RecipeService.InteleBrowser, "InteleBrowser.Search servlet client, sames as MelvaVo uses"),
    InteleBrowserUserCredentialsService(RecipeService.InteleBrowser, "Client to query and create user credentials IB's user credentials REST service"),
    MelvaVoAlmService(MelvaVoService, "Hessian client for MelvaVoService ALM Service"),
    MelvaVoBreakGlassService(MelvaVoService, "Hessian client for MelvaVoService BreakGlass Service"),
    MelvaVoUserObjectStore(MelvaVoService, "Hessian client for MelvaVoService User Object Store"),
    MelvaVoThirdPartyAuthenticationService(MelvaVoService, "Hessian client for MelvaVoService Third Party Authentication Service"),
    IocmAgentService(RecipeService.IocmAgent, "Hessian client for IocmAgentService"),
    LocalDicomServiceValidationService(LocalDicomService, "Hessian client and utilities for LatestLocalDicomValidationService"),
    LocalDicomSeriesRequests(LocalDicomService, "Utility wrapper for LatestLocalDicomSeriesRequestsServices"),
    NotesUpdateProtocol(RecipeService.NotesApplication, "Client for the NotesUpdateProtocol service of the Atlas NotesApplication"),
    NotesQueryProtocol(RecipeService.NotesApplication, "Client for the NotesQueryProtocol service of the Atlas NotesApplication"),
    PacsGlobalsDicomConfigurationManagement(PacsGlobals, "Hessian client for DicomConfigurationManagementService"),
    ReadingSlotConfigurationService(PacsGlobals, "Hessian client for ReadingSlotConfigurationService"),
    PortalAutomationTest(Portal, "Client for testing Portal"),
    PatientActivityCache(RecipeService.WorkflowCacheService, "Client for the PatientActivityCache service of the WorkflowCache service"),
    PatientPortalServiceQuery(RecipeService.Prometheus, "Client for querying the PatientPortalService"),
    PeerReviewOrderStats(RecipeService.WorkflowQualityService, "Hessian client for LatestPeerReviewOrderStatsService"),
    PacsServerTimeClient(RecipeService.WorklistService, "Provides PACS server times"),
    PrometheusQuery(RecipeService.Prometheus, "Client for querying the Prometheus L2 instance"),
    /**
     * The report access constants here and at ReportAccessQuery and ReportAccessUpdate all resolve
     * to Hl7GatewayServer, so with the Hl7GatewayServer constant itself five APIs share that
     * service.
     */
    ReportAccessAuxiliaryMaterialQuery(RecipeService.Hl7GatewayServer, "Query RAA for auxiliary material containers. An Atlas RPC client"),
    ReportAccessAuxiliaryMaterialUpdate(RecipeService.Hl7GatewayServer, "RAA client to create and update auxiliary material containers. An Atlas RPC client"),
    PwaOrderTriggeredWorkflowProtocol(PrimaryWorkflowApplication, "Client for the PwaOrderTriggeredWorkflowProtocol service of the Atlas PWA"),
    PwaSmartWorkflowProtocol(PrimaryWorkflowApplication, "Client for the PwaSmartWorkflowProtocol service of the Atlas PWA"),
    PwaWorkflowManagementProtocol(PrimaryWorkflowApplication, "Client for the WorkflowManagementProtocol service of the Atlas PWA"),
    ReadingSlotAllocationService(UserService, "Hessian client for LatestReadingSlotAllocationService"),
    ReportAccessQuery(RecipeService.Hl7GatewayServer, "The HL7GS Report Access API (RAA) Query service and utility methods"),
    ReportAccessUpdate(RecipeService.Hl7GatewayServer, "The HL7GS Report Access API (RAA) Update service and utility methods"),
    ReportDistributionClient(RecipeService.ReportDistribution, "Client for Report Distribution web application"),
    /**
     * As with Hl7GatewayServer, the qualifier is required because this constant has the same
     * simple name as the RecipeService constant it refers to; without it the argument would name
     * the constant being declared.
     */
    RoamingProfileServices(RecipeService.RoamingProfileServices, "Hessian client to RoamingProfileServices2"),
    RwaIdentifierLinkingProtocol(ReportingWorkflowApplication, "Client for the RwaIdentifierLinkingProtocol service of the Atlas RWA"),
    RwaReportingAssignmentProtocol(ReportingWorkflowApplication, "Client for the RwaReportingAssignmentProtocol service of the Atlas RWA"),
    RwaReportReviewProtocol(ReportingWorkflowApplication, "Client for the ReportReviewProtocol service of the Atlas RWA"),
    RwaReportSigningProtocol(ReportingWorkflowApplication, "Client for the ReportSigningWProtocol service of the Atlas RWA"),
    RwaWorkflowManagementProtocol(ReportingWorkflowApplication, "Client for the WorkflowManagementProtocol service of the Atlas RWA"),
    RwaReportingWorkflowProtocol(ReportingWorkflowApplication, "Client for the ReportingWorkflowProtocol service of the Atlas RWA"),
    ResultCommunicationQueryProtocol(ReportWorkflowService, "Client for the ResultCommunictionQueryProtocol service of ReportWorkflowService"),
    ResultCommunicationUpdateProtocol(ReportWorkflowService, "Client for the ResultCommunictionUpdateProtocol service of ReportWorkflowService"),
    ScannedDocumentProtocol(ScannedDocumentsApplication, "Client for the ScannedDocumentProtocol service of the Atlas SDA"),
    ScannedDocumentUpload(ScannedDocumentsApplication, "Client for the ScannedDocumentUploadProtocol service of the Atlas SDA"),
    ScannedDocumentUpdate(ScannedDocumentsApplication, "Client for the ScannedDocumentUpdateProtocol service of the Atlas SDA"),
    SeriesMoverMelvaVoSeriesLocationRetriever(RecipeService.SeriesMover, "Client to retrieve series locations from SeriesMover.SeriesMoverServlet, same as IntelieViewer uses"),
    UserAttributesService(UserService, "Hessian client for LatestUserAttributesService"),
    UserStore(UserService, "Default user store"),
    UserAuthenticationClient(RecipeService.UserAuthentication, "Http client to query UserAuthentication web application"),
    UniversalViewerServiceClient(RecipeService.UniversalViewerService, "HTTP client to query the Universal Viewer Service"),
    UserProfileService(UserService, "Hessian client for LatestUserProfileService"),
    UserServiceUserForm(UserService, "Hessian client for LatestUserFormService"),
    UserServiceUserQuery(UserService, "Hessian client for LatestUserQueryService"),
    UserServiceUserSession(UserService, "Hessian client for LatestUserSessionService"),
    UserServiceUserUpdate(UserService, "Hessian client for LatestUserUpdateService"),
    UserServiceJson(UserService, "Hessian client for LatestJsonUserService"),
    WaveletServerDicomHeaderRetriever(WaveletServer, "Retrieve DICOM headers from WaveletServer"),
    WaveletServerImageConversion(WaveletServer, "Monitor WaveletServer for images to be available"),
    WaveletServerImageStreaming(WaveletServer, "Retrieve images from WaveletServer"),
    WorkflowQualityUpdate(RecipeService.WorkflowQualityService, "Hessian client for LatestWorkflowQualityUpdateService"),
    WorkflowQualityQuota(RecipeService.WorkflowQualityService, "Hessian client for LatestWorkflowQualityQuotaService"),
    WorkflowQualityQuotaRule(RecipeService.WorkflowQualityService, "Hessian client for LatestWorkflowQualityQuotaRuleService"),

    /**
     * Together with WorklistServiceExternalNote and PacsServerTimeClient, this block gives
     * WorklistService fourteen APIs, the largest group in the enum.
     */
    WorklistServiceBillingInformation(RecipeService.WorklistService, "Hessian client for BillingInformationService1"),
    /**
     * Its service is WorklistService, taken from the constructor argument; the resemblance of its
     * name to the IntegrationTestService recipe service has no effect on getRecipeService.
     */
    WorklistServiceIntegrationTestService(RecipeService.WorklistService, "Hessian client for IntegrationTestService1"),
    WorklistServiceOrderLinking(RecipeService.WorklistService, "Hessian client for OrderLinkingService2"),
    WorklistServiceReadingSlot(RecipeService.WorklistService, "Hessian client for ReadingSlotService"),
    WorklistServiceResultCommunication(RecipeService.WorklistService, "Hessian client for ResultsCommunication and CriticalResults"),
    WorklistServiceScannedDocuments(RecipeService.WorklistService, "Hessian client for LatestScannedDocumentsServices"),
    WorklistServiceSigning(RecipeService.WorklistService, "Hessian client for LatestSigningServices"),
    WorklistServiceTranscriptionEditWorkflow(RecipeService.WorklistService, "Hessian client for LatestTranscriptionEditServices"),
    WorklistServiceTranscriptionWorkflow(RecipeService.WorklistService, "Hessian client for LatestTranscriptionWorkflowServices"),
    WorklistServiceTranscriptionWorklist(RecipeService.WorklistService, "Hessian client for LatestTranscriptionWorklistServices"),
    WorklistServiceWorkflow(RecipeService.WorklistService, "Hessian client for LatestWorkflowServices"),
    WorklistServiceWorklist(RecipeService.WorklistService, "Hessian client for LatestWorklistServices"),

    XmlDataServletUserLoader(RecipeService.XmlDataServlet, "User login using XmlDataServlet"),
    XmlDataServletReportLoader(RecipeService.XmlDataServlet, "Report Loader using XmlDataServlet"),

    /**
     * Declared last, so it has the highest ordinal and comes at the end of values(). Its service,
     * IntegrationTestService, is built with required set to false in RecipeService.
     */
    Z_FakeApiForUnitTests(IntegrationTestService, "Not a real API, but used for the framework unit tests");


    /**
     * Set once per constant; several constants hold the same RecipeService instance, so comparing
     * getRecipeService results with == groups APIs by service.
     */
    private final RecipeService mRecipeService;
    /**
     * The constructor check guarantees this is non-null and non-empty, so callers can display it
     * without a null test.
     */
    private String mDescription;

    /**
     * Runs once per constant while the enum class initializes. A failed check throws here, and
     * Java wraps it in ExceptionInInitializerError, after which any later use of
     * IntegrationTestingApi throws NoClassDefFoundError.
     */
    IntegrationTestingApi(RecipeService recipeService, String description) {
        // The description is checked before the service, so an entry with both missing reports the
        // IllegalArgumentException. The %s is filled with this, whose toString already gives the
        // constant name because Enum's own constructor has run: an entry Foo(UserService, "")
        // fails with "The API description cannot be null for Foo".
        checkArgument(!isNullOrEmpty(description), "The API description cannot be null for %s", this);
        // A null service throws NullPointerException without a message, unlike the formatted
        // description check above.
        this.mRecipeService = requireNonNull(recipeService);
        this.mDescription = description;
    }

    /**
     * Never null, because the constructor rejects a null service.
     */
    public RecipeService getRecipeService() {
        return mRecipeService;
    }

    /**
     * Returns the text as written in the constant's declaration.
     */
    public String getDescription() {
        return mDescription;
    }
}
