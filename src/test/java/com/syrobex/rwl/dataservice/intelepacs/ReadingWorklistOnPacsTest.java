/*
 * Exercises the reading worklist's jobs through the worklist data service, against a local PACS
 * server started per test in a temporary folder. login builds a full data service for a user with
 * a per-user session id. accessionNumbers lists a worklist tab through the same provider the table
 * uses, and order reloads one order by accession. The tests cover reserving, priority and locks,
 * patient priors, the overview tab and assignment suspension, and linked dictation and signing
 * with addenda. They also cover notes, critical results, peer review, audio playback, demotion,
 * dictation archives, signing and personal quick texts. The expected counts all come from the
 * server's seeded orders.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DataModels.SearchFramework.Match;

import MelvaVo.ViewerDefaults;
import MelvaVo.WorklistUserAdapter;

import Notification.Notifier;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.worklist.DictationParametersBuilder;
import com.syrobex.datamodels.worklist.PacsAudioId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistReport;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationData;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationDataUtils;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationMetadataAttribute;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationMetadataBuilder;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationType;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportData;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.workflownote.WorkflowOrderNote;
import com.syrobex.datamodels.workflowquality.PeerReview;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.todo.table.WorklistItemProviderFactory;
import com.syrobex.rwl.workflow.factories.MelvaVoWorklistFactory;
import com.syrobex.worklistservice.lib.WorklistId;
import com.syrobex.worklistservice.lib.exception.WorkflowLockingException;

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
 * The reading worklist's jobs through the program's own worklist data service, against the PACS
 * stand-in and the orders of its worklist.properties.
 */
class ReadingWorklistOnPacsTest {
    /**
     * Two orders that are both on the Ready tab of a fresh server and are used across tests.
     */
    private static final WorkflowItemId CT_CHEST = new WorkflowItemId("ACC1001", "PID001");
    private static final WorkflowItemId CT_ABDOMEN = new WorkflowItemId("ACC2002", "PID002");

    /**
     * Replaced before each test, so no test sees changes made by another.
     */
    private PacsStandIn pacs;

    @TempDir
    File dicomFolder;

    @BeforeEach
    void startPacs() throws Exception {
        pacs = new PacsStandIn(dicomFolder, 0, new File("stubs/pacsstandin"));
        pacs.start();
    }

    @AfterEach
    void stopPacs() {
        pacs.stop();
    }

    private WorklistDataService login(String user) throws Exception {
        SessionIdTracker sessionId = new SessionIdTracker() {
            // The session id differs per user, so two logins in one test act as separate sessions.
            @Override public String getSessionId() { return "sid-" + user; }
            @Override public void addWeakSessionIdListener(SessionIdListener listener) { }
            @Override public void removeSessionIdListener(SessionIdListener listener) { }
        };
        SessionInfoProvider session = new SessionInfoProvider(new URL("http://127.0.0.1:" + pacs.getPort() + "/"), user,
                sessionId, true, Collections.emptyList());
        // Cast to the container implementation to reach getWorklistDataService. Every user signs
        // in with the same password and site name.
        return ((MelvaVoWorklistFactory.WorklistDataServiceContainerImpl) MelvaVoWorklistFactory.createWorklistDataService(
                new WorklistUserAdapter(ViewerDefaults.create(user), "secret"), "pacs", session, false,
                Notifier.createNullNotifier(), true, accessionNumber -> { })).getWorklistDataService();
    }

    private static List<String> accessionNumbers(WorklistDataService service, WorklistId worklist) throws Exception {
        // An empty Match queries the whole tab, and accession numbers are sorted so the assertions
        // do not depend on the server's order.
        return WorklistItemProviderFactory.createProvider(worklist, service.getWorklistService()).query(new Match())
                .getResult().getOrders().stream().map(WorklistOrder::getAccessionNumber).sorted().collect(Collectors.toList());
    }

    private static WorklistOrder order(WorklistDataService service, WorkflowItemId id) throws Exception {
        // Looks up by accession number only and takes the first hit, so there must be exactly one
        // order per accession.
        return service.getWorklistService().getWorklistServices5()
                .getOrdersByAccessionNumbers(Arrays.asList(id.getAccessionNumber())).get(0);
    }

    @Test
    void reservedOrderWithNewPriorityIsLockedForOthers() throws Exception {
        WorklistDataService smith = login("drsmith");
        // On a fresh server two orders are ready and ACC2003 is not.
        assertEquals(Arrays.asList("ACC1001", "ACC2002"), accessionNumbers(smith, WorklistId.READY));
        assertEquals(Arrays.asList("ACC2003"), accessionNumbers(smith, WorklistId.NOT_READY));

        smith.getWorkflowServices().reserveForDictation(CT_ABDOMEN);
        // Setting priority S is expected to mark the order stat.
        smith.getWorkflowServices().modifyPriority(CT_ABDOMEN, "S");

        WorklistOrder order = order(smith, CT_ABDOMEN);
        assertEquals(Boolean.TRUE, order.getProperty(WorklistOrder.IsStat));
        WorklistRequestedProcedure procedure = order.getRequestedProcedures().iterator().next();
        // The reservation shows in the procedure's lock state, and another user starting dictation
        // on the order gets WorkflowLockingException.
        assertEquals(WorklistRequestedProcedure.LOCK_STATE_DICTATE_RESERVED, procedure.getProperty(WorklistRequestedProcedure.LockState));
        assertThrows(WorkflowLockingException.class, () -> login("drjones").getWorkflowServices().startDictation(CT_ABDOMEN));
    }

    @Test
    void patientRecordHoldsThePriorWithItsReport() throws Exception {
        List<WorklistOrder> orders = login("drsmith").getWorklistService().getWorklistServices5().getOrdersByPatientIds(Arrays.asList("PID001"));

        // The patient has two orders, and the prior ACC0900 carries its report text.
        WorklistOrder prior = orders.stream().filter(o -> o.getAccessionNumber().equals("ACC0900")).findFirst().get();
        assertEquals(2, orders.size());
        assertEquals("MR BRAIN: No acute intracranial abnormality.", ((WorklistReport) prior.getProperty(WorklistOrder.Report)).getReportText());
    }

    @Test
    void overviewListsEveryOrderAndAssignmentCanBeSuspended() throws Exception {
        WorklistDataService smith = login("drsmith");
        // The overview tab lists all five seeded orders, whatever their state.
        assertEquals(5, accessionNumbers(smith, WorklistId.OVERVIEW).size());

        smith.getWorkflowServices7().setWorklistAssignmentSuspended(true);

        assertTrue(smith.getWorkflowServices7().isWorklistAssignmentSuspended());
        // Suspension belongs to the user who set it; another user's login still reads false.
        assertFalse(login("drjones").getWorkflowServices7().isWorklistAssignmentSuspended());
    }

    @Test
    void ordersDictatedTogetherAreLinked() throws Exception {
        WorklistDataService smith = login("drsmith");
        // A draft is started for both orders before the finish call, with the orders in the same
        // sequence.
        smith.getWorkflowServices5().startOrGetDictationDraft(Arrays.asList(CT_CHEST, CT_ABDOMEN), false);
        smith.getWorkflowServices8().finishDictationsWithParameters(Arrays.asList(CT_CHEST, CT_ABDOMEN), new Date(),
                new WorklistAudioData(WorklistAudioData.MP3_CONTENT_TYPE, new byte[] {1, 2}),
                DictationParametersBuilder.builder().isLinked(true).build());

        // With isLinked set, the linking info for the first order lists only the other order, not
        // itself.
        assertEquals(Arrays.asList(CT_ABDOMEN), smith.getOrderLinkingService().getOrderLinkingService1().queryLinkingInformation(CT_CHEST));
    }

    @Test
    void reportsSignedTogetherAreLinkedAndAnAddendumFollowsTheReport() throws Exception {
        WorklistDataService smith = login("drsmith");
        smith.getWorkflowServices5().startOrGetDictationDraft(Arrays.asList(CT_CHEST, CT_ABDOMEN), false);
        smith.getWorkflowServices9().signDictationReportsWithParameters(Arrays.asList(CT_CHEST, CT_ABDOMEN), new Date(),
                "No acute findings.", DictationParametersBuilder.builder().isLinked(true).build());
        // A second signing of one order with isAddendum set. The expected text joins the two
        // reports with a blank line and an ADDENDUM: header.
        smith.getWorkflowServices9().signDictationReportsWithParameters(Arrays.asList(CT_CHEST), new Date(), "Small nodule.",
                DictationParametersBuilder.builder().isAddendum(true).build());

        // Linking works both ways: queried from the second order, the first one is listed.
        assertEquals(Arrays.asList(CT_CHEST), smith.getOrderLinkingService().getOrderLinkingService1().queryLinkingInformation(CT_ABDOMEN));
        assertEquals("No acute findings.\n\nADDENDUM:\nSmall nodule.",
                ((WorklistReport) order(smith, CT_CHEST).getProperty(WorklistOrder.Report)).getReportText());
    }

    @Test
    void noteAddedToAnOrderIsListedWithItsAuthor() throws Exception {
        WorklistDataService smith = login("drsmith");
        // The note is built with an empty first and sixth string, a null and an empty list. The
        // author is not passed in, yet the read below expects the adding user as author.
        smith.getNoteService().getNoteService1().addOrderNote(new WorkflowOrderNote("", "ACC1001", "PID001", "Contrast allergy",
                new Date(), "", null, false, ImmutableList.of()));

        // Read back by a second user, so the note is shared across users.
        List<WorkflowOrderNote> notes = login("drjones").getNoteService().getNoteService1().getOrderNotes("ACC1001");
        assertEquals("Contrast allergy", notes.get(0).getNoteText());
        assertEquals("drsmith", notes.get(0).getAuthorUsername());
    }

    @Test
    void criticalResultIsTrackedUntilDone() throws Exception {
        WorklistDataService smith = login("drsmith");
        ResultCommunication result = new ResultCommunication();
        result.setAccessionNumber("ACC1001");
        result.setFinding("Pneumothorax");
        // Uses the first priority level offered by protocol version two.
        result.setLevel(smith.getCriticalResultService().getCriticalResultServices2().get().getAvailablePriorityLevels().get(0));
        ResultCommunication submitted = smith.getCriticalResultService().getCriticalResultServices2().get().submitCriticalResult(result);
        // A newly submitted critical result starts as TO_BE_CALLED.
        assertEquals(ResultCommunication.Status.TO_BE_CALLED, submitted.getStatus());

        // Marked done through protocol version one, and version two must see the change.
        smith.getCriticalResultService().getCriticalResultServices1().get().updateCriticalResultAsDone(submitted, "drsmith");

        ResultCommunication tracked = smith.getCriticalResultService().getCriticalResultServices2().get().getCriticalResultByAccNum("ACC1001");
        assertEquals(ResultCommunication.Status.DONE, tracked.getStatus());
        // The user has exactly one result, and version one still returns the finding as submitted.
        assertEquals(1, smith.getCriticalResultService().getCriticalResultServices2().get().getCriticalResultsForUser("drsmith").size());
        assertEquals("Pneumothorax", smith.getCriticalResultService().getCriticalResultServices1().get().getCriticalResults("ACC1001").get(0).getFinding());
    }

    @Test
    void peerReviewedOrderIsNotOfferedAgain() throws Exception {
        WorklistDataService smith = login("drsmith");
        PeerReview review = new PeerReview();
        review.setAccessionNumber("ACC0900");
        // Before submission the prior has no peer review.
        assertFalse(smith.getPeerReviewService().getPeerReviewServices1().hasPeerReview("ACC0900"));

        PeerReview submitted = smith.getPeerReviewService().getPeerReviewServices1().submitPeerReview(review);

        // The review was sent without a reviewer, and it comes back with the submitting user.
        assertEquals("drsmith", submitted.getReviewer().getRisId());
        assertTrue(smith.getPeerReviewService().getPeerReviewServices1().hasPeerReview("ACC0900"));
        // getAllOpinions returns three entries on this server.
        assertEquals(3, smith.getPeerReviewService().getPeerReviewServices2().getAllOpinions().size());
    }

    @Test
    void dictationIsPlayedBackAndDemotedOrderLeavesToRead() throws Exception {
        WorklistDataService smith = login("drsmith");
        byte[] sound = {7, 8, 9};
        smith.getWorkflowServices5().startOrGetDictationDraft(Arrays.asList(CT_CHEST), false);
        // finishDictation returns an audio id, cast here to the PACS id type.
        PacsAudioId audioId = (PacsAudioId) smith.getWorkflowServices().finishDictation(CT_CHEST, new Date(),
                new WorklistAudioData(WorklistAudioData.MP3_CONTENT_TYPE, sound));
        // Demoting the other ready order leaves the Ready tab empty, because CT_CHEST has moved to
        // Dictated by me.
        smith.getWorkflowServices13().demoteFromReady(Arrays.asList(CT_ABDOMEN));

        // Bytes are boxed into lists so a mismatch shows which byte differs.
        assertEquals(Arrays.asList(sound[0], sound[1], sound[2]), bytes(smith.getWorkflowServices().getAudioFile(audioId).getAudioData().getContent()));
        assertEquals(Arrays.asList("ACC1001"), accessionNumbers(smith, WorklistId.DICTATED_BY_ME));
        assertEquals(Arrays.asList(), accessionNumbers(smith, WorklistId.READY));
    }

    /**
     * Boxes each byte in order, for list comparison.
     */
    private static List<Byte> bytes(byte[] content) {
        java.util.ArrayList<Byte> list = new java.util.ArrayList<>();
        for (byte b : content) {
            list.add(b);
        }
        return list;
    }

    @Test
    void sentDictationArchiveGivesAReportToSign() throws Exception {
        WorklistDataService jones = login("drjones");
        // Dictation zip tagged with the zip dictation type, with an absent second part and a
        // plain-string report.
        byte[] archive = DictationDataUtils.createZipFileBytes(new DictationData(DictationMetadataBuilder.create()
                .add(DictationMetadataAttribute.DICTATION_TYPE, DictationType.SYROBEX_DICTATION_ZIP).build(),
                Optional.absent(), Optional.of(new ReportData("CT CHEST: Small pneumothorax.", ReportType.STRING))));
        jones.getWorkflowServices5().startOrGetDictationDraft(Arrays.asList(CT_CHEST), false);

        // The archive is sent as audio data with content type archive/zip. The report text is
        // expected to be taken from it and one item to sign to appear.
        jones.getWorkflowServices8().finishDictationsWithParameters(Arrays.asList(CT_CHEST), new Date(),
                new WorklistAudioData("archive/zip", archive), DictationParametersBuilder.builder().build());

        assertEquals("CT CHEST: Small pneumothorax.", ((WorklistReport) order(jones, CT_CHEST).getProperty(WorklistOrder.Report)).getReportText());
        assertEquals(1, jones.getSigningService().getSigningServices1().getSigningCount());
    }

    @Test
    void signedReportLeavesToSign() throws Exception {
        WorklistDataService smith = login("drsmith");
        List<SigningItem> items = smith.getSigningService().getSigningServices2().getItemsToSign();
        // The first item to sign is led by ACC2004.
        assertEquals("ACC2004", items.get(0).getLeadingOrder().get().getAccessionNumber());
        // Another user must not be able to sign this item; any exception passes.
        assertThrows(Exception.class, () -> login("drjones").getSigningService().getSigningServices3()
                .signWithParameters(items.get(0).getItemId(), null, null, null));

        // The same call by the owner succeeds, with all three extra parameters null.
        smith.getSigningService().getSigningServices3().signWithParameters(items.get(0).getItemId(), null, null, null);

        assertEquals(0, smith.getSigningService().getSigningServices1().getSigningCount());
        // Afterwards nothing is left to sign and two diagnostic codes are returned.
        assertEquals(2, smith.getDiagnosticCodingService().getDiagnosticCodingService1().getDiagnosticCodingData().getCodes().size());
    }

    @Test
    void personalQuickTextIsKeptForItsOwner() throws Exception {
        WorklistDataService smith = login("drsmith");
        MultiMethodQuickText text = MultiMethodQuickText.builder().setName("normal").setContent("No acute findings.").build();

        // Created through version one of the template service and read through version two.
        smith.getRadiologistReportTemplateService().getRadiologistReportTemplateService1().get().createQuickText(text);

        // With an empty argument list the owner gets the new text first, and the other user gets
        // none.
        assertEquals("normal", smith.getRadiologistReportTemplateService().getRadiologistReportTemplateService2().get()
                .getPersonalQuickTexts(Arrays.asList()).get(0).getName());
        assertEquals(0, login("drjones").getRadiologistReportTemplateService().getRadiologistReportTemplateService2().get()
                .getPersonalQuickTexts(Arrays.asList()).size());
    }
}
