/*
 * Drives the reading worklist's client services end to end against a PacsStandIn that is started
 * before and stopped after every test, so each test begins from the server's initial data. The
 * helpers build on each other. session points a SessionInfoProvider at the started server's port
 * with a fixed session id for each user. login passes that session to the worklist factory and
 * unwraps the WorklistDataService. order looks up one order by accession number through that
 * service. Each test takes the sub-service it exercises from a logged-in service, then checks both
 * the permitted action and its refusal for another user or a stale state.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DataModels.SearchFramework.Match;

import MelvaVo.ViewerDefaults;
import MelvaVo.WorklistUserAdapter;

import Viewer.Util.LogicalModality;

import Notification.Notifier;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.alternatepatientid.PatientIdScope;
import com.syrobex.datamodels.commonidentifiers.ReadingSlotAllocationId;
import com.syrobex.datamodels.externalpeerreview.PeerReviewSessionInfo;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.datamodels.worklist.DictationParametersBuilder;
import com.syrobex.datamodels.worklist.DraftReloadCapabilities;
import com.syrobex.datamodels.worklist.RecallDictationParameters;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.datamodels.worklist.review.ReportReviewItem;
import com.syrobex.datamodels.worklist.review.ReportReviewItemType;
import com.syrobex.datamodels.worklist.review.ReportToReview;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedback;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationData;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationDataUtils;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationMetadataAttribute;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationMetadataBuilder;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationType;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportData;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.desktoputilities.util.extractors.AlternatePatientIdExtractor;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.readingslotservice.lib.ReadingSlotPolicy;
import com.syrobex.readingslotservice.lib.ReadingSlotService1;
import com.syrobex.readingslotservice.lib.exception.ReadingSlotAllocationAlreadyOccupiedServiceException;
import com.syrobex.reportreviewservice.lib.ReportReviewService1;
import com.syrobex.reportreviewservice.lib.exception.ConcurrentModificationReportReviewException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.doubleread.worklist.DoubleReadingItemProvider;
import com.syrobex.rwl.editdictation.EditDictationAction;
import com.syrobex.rwl.externalpeerreview.ExternalPeerReviewServiceWrapper;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftDataUtils;
import com.syrobex.rwl.ordercredential.OrderCredentialUtils;
import com.syrobex.rwl.workflow.factories.MelvaVoWorklistFactory;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc;
import com.syrobex.rwl.workflow.scanneddoc.io.RawImageScannedDocumentFetcher;
import com.syrobex.scanneddocservice.lib.ScannedDocumentService1;
import com.syrobex.viewer.layout.protocol.MatchExpressionStudyMatcher;
import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;
import com.syrobex.viewer.layout.protocol.configuration.BodyPartWithDetail;
import com.syrobex.viewer.layout.protocol.configuration.ProtocolConfigurationDataBuilder;
import com.syrobex.viewer.layout.protocol.configuration.ProtocolConfigurationDataUtils;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * The reading worklist's reading slots, order records (scanned documents, billing, credentials,
 * alternate patient IDs), external peer review, double reading, edit dictation and the layout
 * protocols captured on an order through the program's own classes, against the PACS stand-in and the orders of its worklist.properties.
 */
class ReadingWorklistRecordsOnPacsTest {
    /**
     * WorkflowItemId takes the accession number first and the patient ID second; order() reads
     * back only the accession number, while the scanned-document and peer-review calls below
     * repeat both values as plain strings.
     */
    private static final WorkflowItemId CT_CHEST = new WorkflowItemId("ACC1001", "PID001");
    private static final WorkflowItemId CT_ABDOMEN = new WorkflowItemId("ACC2002", "PID002");

    private PacsStandIn pacs;

    /**
     * JUnit creates a fresh empty folder for each test and hands it to the server as its DICOM
     * folder.
     */
    @TempDir
    File dicomFolder;

    @BeforeEach
    void startPacs() throws Exception {
        // The relative stubs path resolves against the working directory, so the tests find the
        // server's data only when run from the project root.
        pacs = new PacsStandIn(dicomFolder, 0, new File("stubs/pacsstandin"));
        pacs.start();
    }

    @AfterEach
    void stopPacs() {
        // Runs after a failed test as well, so the server's port is released before the next test
        // starts its own.
        pacs.stop();
    }

    /**
     * The session id is fixed per user ("sid-drsmith", "sid-drgreen"), so two users in one test
     * hold distinct sessions; the listener methods do nothing because the id never changes.
     */
    private SessionInfoProvider session(String user) throws Exception {
        SessionIdTracker sessionId = new SessionIdTracker() {
            @Override public String getSessionId() { return "sid-" + user; }
            @Override public void addWeakSessionIdListener(SessionIdListener listener) { }
            @Override public void removeSessionIdListener(SessionIdListener listener) { }
        };
        // The port is read from the started server rather than from the 0 passed to its
        // constructor.
        return new SessionInfoProvider(new URL("http://127.0.0.1:" + pacs.getPort() + "/"), user, sessionId, true,
                Collections.emptyList());
    }

    /**
     * The cast to WorklistDataServiceContainerImpl is what exposes getWorklistDataService; the
     * accession-number callback is a no-op. Every call builds a separate logged-in service.
     */
    private WorklistDataService login(String user) throws Exception {
        return ((MelvaVoWorklistFactory.WorklistDataServiceContainerImpl) MelvaVoWorklistFactory.createWorklistDataService(
                new WorklistUserAdapter(ViewerDefaults.create(user), "secret"), "pacs", session(user), false,
                Notifier.createNullNotifier(), true, accessionNumber -> { })).getWorklistDataService();
    }

    /**
     * Asks for a single accession number and takes element 0, so an unknown accession fails the
     * test with IndexOutOfBoundsException rather than returning null.
     */
    private static WorklistOrder order(WorklistDataService service, WorkflowItemId id) throws Exception {
        return service.getWorklistService().getWorklistServices5()
                .getOrdersByAccessionNumbers(Arrays.asList(id.getAccessionNumber())).get(0);
    }

    @Test
    void readerOccupiesAReadingSlotThatOthersCannotTake() throws Exception {
        ReadingSlotService1 green = login("drgreen").getReadingSlotService().getReadingSlotService1();
        ReadingSlotService1 smith = login("drsmith").getReadingSlotService().getReadingSlotService1();
        ReadingSlotAllocationId neuro = green.getAvailableAllocationEntryGroups().getEntryGroups().get(0).getAllocationEntries()
                .get(2).getReadingSlotAllocation().getAllocationId();
        assertEquals(ReadingSlotPolicy.ForcedSingleUnoccupiedAllocation, green.getReadingSlotPolicy());
        assertEquals(ReadingSlotPolicy.DisabledUserNotRadiologist, smith.getReadingSlotPolicy());

        green.occupyReadingSlotAllocations(Arrays.asList(neuro));

        // drsmith's fresh query shows drgreen as the first occupant, so the occupation is held by
        // the server and not by drgreen's client.
        assertEquals("drgreen", smith.getAvailableAllocationEntryGroups().getEntryGroups().get(0).getAllocationEntries()
                .get(2).getOccupants().get(0).getUsername());
        assertThrows(ReadingSlotAllocationAlreadyOccupiedServiceException.class, () -> smith.occupyReadingSlotAllocations(Arrays.asList(neuro)));
    }

    @Test
    void orderRecordHoldsItsRequisitionInvoiceCredentialsAndNhsNumber(@TempDir File pages) throws Exception {
        WorklistDataService smith = login("drsmith");
        ScannedDocumentService1 documents = smith.getScannedDocumentService().getScannedDocumentService1();
        // Takes the first file of the first document attached to order PID001/ACC1001.
        ScannedFileInfo requisition = documents.queryByOrder("PID001", "ACC1001").getScannedDocumentInfoList().get(0)
                .getScannedFileInfoList().get(0);

        // Writes the fetched page into the per-test pages folder.
        ScannedDoc page = new RawImageScannedDocumentFetcher(documents, pages).fetch(requisition);

        assertEquals(ScannedDoc.FormatCompatibility.IMAGE, page.getFormatCompatibility());
        // The same patient's ACC0900 has no documents, so the query is keyed on the order and not
        // only on the patient.
        assertEquals(0, documents.queryByOrder("PID001", "ACC0900").getScannedDocumentInfoList().size());
        // The amount is in cents: 24500 cents is 245.00. Each get() unwraps an Optional and fails
        // the test if the value is absent.
        assertEquals(Long.valueOf(24500), smith.getBillingInformationService().getBillingInformationService1().get()
                .getBillingInformation("ACC1001").get(0).getInvoiceTotal().get().getPayableInCents().get());
        ImmutableList<WorklistOrder> abdomen = ImmutableList.of(order(smith, CT_ABDOMEN));
        // Both evaluators are given the same order list, so the opposite answers come only from
        // the user behind each service.
        assertTrue(OrderCredentialUtils.createOrderCredentialEvaluator(smith).userHasCredential(abdomen));
        assertFalse(OrderCredentialUtils.createOrderCredentialEvaluator(login("drgreen")).userHasCredential(abdomen));
        // The NHS-scoped extractor reads the alternate ID from the chest order; get() fails if
        // none is present.
        assertEquals("943 476 5919", new AlternatePatientIdExtractor(PatientIdScope.NHS).extract(order(smith, CT_CHEST)).get());
    }

    @Test
    void externalPeerReviewAssignsAPriorOfAnotherReaderWhileLoggedIn() throws Exception {
        SessionInfoProvider session = session("drsmith");
        // Built straight from session() without login(), using the session's base URL and id
        // tracker.
        ExternalPeerReviewServiceWrapper reviews = new ExternalPeerReviewServiceWrapper(session.getBaseUrl(), "drsmith",
                session.getSessionIdTracker());
        // Every later call takes this PeerReviewSessionInfo, including logout.
        PeerReviewSessionInfo reviewSession = reviews.login();

        // The prior proposed for the chest order is ACC0900, the same patient's order that had no
        // scanned documents above.
        assertEquals("ACC0900", reviews.getPeerReviewAssignment(reviewSession, "PID001", "ACC1001").getPriorAccessionNumber());
        assertNull(reviews.getPeerReviewAssignment(reviewSession, "PID002", "ACC2002").getPriorAccessionNumber());
        assertEquals(5, reviews.getPeerReviewQuota(reviewSession).getPeerReviewQuota());

        reviews.logout(reviewSession);

        // After logout the same review session is rejected, so the quota call now throws
        // ServiceException.
        assertThrows(ServiceException.class, () -> reviews.getPeerReviewQuota(reviewSession));
    }

    @Test
    void secondReadWithADiscrepancyGoesBackToTheFirstReaderForApproval() throws Exception {
        ReportReviewService1 smith = login("drsmith").getReportReviewService().getReportReviewService1();
        ReportReviewItem item = reviewItem("drsmith");
        // The returned report supplies both the text to show and the version that later cosign
        // calls must quote.
        ReportToReview report = smith.startReportReview(item.getItemId());
        ReportReviewFeedback feedback = new ReportReviewFeedback("Infarct missed", "Major discrepancy", true, Arrays.asList(),
                report.getReportTextToShow());
        // A version of "0" instead of report.getReportVersion() is expected to be refused as a
        // concurrent modification.
        assertThrows(ConcurrentModificationReportReviewException.class, () -> smith.cosign(item.getItemId(), feedback, "0"));

        smith.cosignModifiedReport(item.getItemId(), feedback, "MR BRAIN: Small old infarct.", report.getReportVersion(), null);

        ReportReviewService1 jones = login("drjones").getReportReviewService().getReportReviewService1();
        // drjones now holds an APPROVAL item, not a second read.
        ReportReviewItem approval = reviewItem("drjones");
        assertEquals(ReportReviewItemType.APPROVAL, approval.getReviewType());
        // The approver sees drsmith's modified text, not the original.
        assertEquals("MR BRAIN: Small old infarct.", jones.startReportReview(approval.getItemId()).getReportTextToShow());
        jones.cosignReviewApproval(approval.getItemId(), report.getReportVersion());
        // After approving, drjones has no review items left.
        assertEquals(0, jones.queryReportReviewItems().getReportReviewItems().size());
    }

    /**
     * The user's double reading item, as the Double Reads tab lists it.
     */
    private ReportReviewItem reviewItem(String user) throws Exception {
        // Logs in again on each call, so each user gets a separate service.
        WorklistDataService service = login(user);
        DoubleReadingItemProvider provider = new DoubleReadingItemProvider(service.getReportReviewService().getReportReviewService1(), service);
        // An empty Match applies no criteria; the first listed order's accession number is looked
        // up, and the final get() fails if no item exists for it.
        return provider.get(provider.query(new Match()).getResult().getOrders().get(0).getAccessionNumber()).get();
    }

    @Test
    void recalledDictationComesBackAsADraftOfItsReport() throws Exception {
        WorklistDataService smith = login("drsmith");
        // Packs a dictation zip holding only the report text, with no audio part (the absent
        // Optional).
        byte[] archive = DictationDataUtils.createZipFileBytes(new DictationData(DictationMetadataBuilder.create()
                .add(DictationMetadataAttribute.DICTATION_TYPE, DictationType.SYROBEX_DICTATION_ZIP).build(),
                Optional.absent(), Optional.of(new ReportData("CT CHEST: Small pneumothorax.", ReportType.STRING))));
        // The draft is opened before it is finished, the order in which these workflow calls run
        // here.
        smith.getWorkflowServices5().startOrGetDictationDraft(Arrays.asList(CT_CHEST), false);
        // The zip travels as audio data of type "archive/zip" with default dictation parameters.
        smith.getWorkflowServices8().finishDictationsWithParameters(Arrays.asList(CT_CHEST), new Date(),
                new WorklistAudioData("archive/zip", archive), DictationParametersBuilder.builder().build());
        // A finished dictation is editable.
        assertTrue(EditDictationAction.canEditDictation(order(smith, CT_CHEST)));
        List<WorkflowItemId> chest = Arrays.asList(CT_CHEST);
        // A user other than the dictating one is refused the recall.
        assertThrows(ServiceException.class, () -> login("drjones").getWorkflowServices12()
                .recallDictation(chest, new RecallDictationParameters(DraftReloadCapabilities.IMS)));

        smith.getWorkflowServices12().recallDictation(chest, new RecallDictationParameters(DraftReloadCapabilities.IMS));

        // After the recall the order is no longer reported as editable.
        assertFalse(EditDictationAction.canEditDictation(order(smith, CT_CHEST)));
        assertTrue(MultiMethodDraftDataUtils.convert(new UniversalWorkflowItemId(CT_CHEST), smith.getWorkflowServices5()
                .startOrGetDictationDraft(chest, false), DictationSystemEnum.MULTI_METHOD_WITH_INTELEDICTATION).get()
                .getReportText().contains("Small pneumothorax."));
    }

    /** A new protocol takes the body parts of the order it is captured on, so that it matches that order again and no other. */
    @Test
    void aProtocolCapturedOnAnOrderMatchesItsClassifiedProcedure() throws Exception {
        WorklistDataService smith = login("drsmith");
        WorklistOrder chest = order(smith, CT_CHEST);
        // Each body part of the chest order becomes one BodyPartWithDetail, and CT is the modality
        // the criteria are built for.
        StudyMatchCriteria criteria = ProtocolConfigurationDataUtils.buildStudyMatchCriteria(ProtocolConfigurationDataBuilder.builder()
                .setBodyPartWithDetails(WorklistOrderUtils.extractBodyParts(chest).stream().map(BodyPartWithDetail::new)
                        .collect(Collectors.toList())).build(), LogicalModality.COMPUTED_TOMOGRAPHY);

        // Only the first requested procedure of each order is tested; iterator().next() throws if
        // an order has none.
        assertTrue(MatchExpressionStudyMatcher.matchesUniformStudyDescriptor(criteria, chest.getRequestedProcedures().iterator().next()));
        assertFalse(MatchExpressionStudyMatcher.matchesUniformStudyDescriptor(criteria,
                order(smith, CT_ABDOMEN).getRequestedProcedures().iterator().next()));
    }
}
