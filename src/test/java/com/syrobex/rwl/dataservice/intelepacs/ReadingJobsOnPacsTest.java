/*
 * Runs worklist jobs end to end against a local PACS server started for each test in a fresh
 * temporary folder. Every user signs in through MelvaVoWorklistFactory in the same way. The tests
 * cover alias groups of orders, local dictation state, the suspended-assignment indicator, a
 * resident report routed to an attending, a third-party file-drop integration and comment
 * recipients. The fixed accession numbers, patients and users come from the server's seeded data.
 * So expectations such as which order leads the To Sign list depend on that data.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.ViewerDefaults;
import MelvaVo.WorklistUserAdapter;

import Notification.Notifier;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.worklist.DictationParametersBuilder;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowType;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.preferences.GenericKeyValuePreferenceNode;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.assignmentsuspension.AssignmentSuspensionWorklistTabExtender;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.DefaultDictationLockController;
import com.syrobex.rwl.dictation.DictationControllerErrorListener;
import com.syrobex.rwl.dictation.DictationLockManager;
import com.syrobex.rwl.editdictation.EditDictationAction;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.thirdpartyviewer.penrad.PenRadWorklistFeature;
import com.syrobex.rwl.localstate.DefaultLocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.tosign.comments.CommentsUtils;
import com.syrobex.rwl.workflow.factories.MelvaVoWorklistFactory;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.viewer.datasource.AliasedStudySearcher;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * Worklist jobs of the To Read and To Sign tabs through the program's own classes, against the
 * PACS stand-in: what ReadingWorklistOnPacsTest leaves out.
 */
class ReadingJobsOnPacsTest {
    /**
     * Started before and stopped after each test, so every test begins with its own server and an
     * empty temporary folder.
     */
    private PacsStandIn pacs;

    @TempDir
    File dicomFolder;

    /**
     * One session tracker shared by the sign-in, the dictation lock manager and the suspension
     * extender. It always returns the same id and ignores listeners.
     */
    private final SessionIdTracker sessionId = new SessionIdTracker() {
        @Override public String getSessionId() { return "sid"; }
        @Override public void addWeakSessionIdListener(SessionIdListener listener) { }
        @Override public void removeSessionIdListener(SessionIdListener listener) { }
    };

    @BeforeEach
    void startPacs() throws Exception {
        pacs = new PacsStandIn(dicomFolder, 0, new File("stubs/pacsstandin"));
        // signIn reads the port back from the running server instead of fixing one here.
        pacs.start();
    }

    @AfterEach
    void stopPacs() {
        pacs.stop();
    }

    /**
     * Returns the factory's container, cast to the implementation type so tests can reach the
     * order linking service as well as the data service. The password, site name and flags are the
     * same for every user.
     */
    private MelvaVoWorklistFactory.WorklistDataServiceContainerImpl signIn(String user) throws Exception {
        SessionInfoProvider session = new SessionInfoProvider(new URL("http://127.0.0.1:" + pacs.getPort() + "/"), user,
                sessionId, true, Collections.emptyList());
        return (MelvaVoWorklistFactory.WorklistDataServiceContainerImpl) MelvaVoWorklistFactory.createWorklistDataService(
                new WorklistUserAdapter(ViewerDefaults.create(user), "secret"), "pacs", session, false,
                Notifier.createNullNotifier(), true, accessionNumber -> { });
    }

    private WorklistDataService login(String user) throws Exception {
        return signIn(user).getWorklistDataService();
    }

    /** An exam ordered twice (ACC2004, whose images carry ACC2002) is one alias group; an order without aliases has none. */
    @Test
    void anOrderWithoutImagesResolvesToTheAliasGroupOfItsExam() throws Exception {
        // Each requested id is resolved to its own group, in the order requested.
        List<List<WorkflowItemId>> groups = new AliasedStudySearcher(signIn("drsmith").getOrderLinkingService2())
                .resolveWorkflowItems(Arrays.asList(new WorkflowItemId("ACC2004", "PID002"), new WorkflowItemId("ACC1001", "PID001")));

        // The requested order comes first in its group, followed by the order whose images it
        // carries.
        assertEquals(Arrays.asList("ACC2004", "ACC2002"), groups.get(0).stream().map(WorkflowItemId::getAccessionNumber).collect(Collectors.toList()));
        // An order with no aliases gives an empty group, not a group containing itself.
        assertTrue(groups.get(1).isEmpty());
    }

    /** The addendum of a dictated order is offered only once its dictation is done locally. */
    @Test
    void sentDictationLeavesItsOrderDone() throws Exception {
        WorklistDataService smith = login("drsmith");
        DefaultLocalOrderStateTracker tracker = new DefaultLocalOrderStateTracker();
        // Listener that ignores errors, so a lock failure shows up only as the final state
        // assertion failing.
        DictationControllerErrorListener errors = new DictationControllerErrorListener() {
            @Override public void lockIsAlreadyTaken(String errorCode, String device, boolean orderCancelled) { }
            @Override public void unknownError(String message, boolean canRetry) { }
        };
        // The controller is built and driven on the Swing event thread. invokeAndWait blocks until
        // all three transitions have run, so the tracker is settled before the assertion.
        SwingUtilities.invokeAndWait(() -> {
            // Locks ACC2002 through the signed-in data service, using a single-thread executor and
            // the shared session tracker.
            DefaultDictationLockController controller = new DefaultDictationLockController(tracker, new DictationLockManager(smith,
                    new UniversalWorkflowItemId("ACC2002", "PID002"), new BoundedExecutor(1), sessionId, false, 60000), errors);
            // The transitions run in order: start, then transferring, then done.
            controller.startSynchronousDictation();
            controller.transitionToTransferring();
            controller.transitionToDone();
        });

        // The controller was given a UniversalWorkflowItemId while the tracker is queried with a
        // WorkflowItemId for the same accession and patient, so both must lead to the same state.
        assertEquals(LocalState.DONE, tracker.getLocalState(new WorkflowItemId("ACC2002", "PID002")));
    }

    @Test
    void suspendedAssignmentIsShownWhenTheWorklistStarts() throws Exception {
        WorklistDataService smith = login("drsmith");
        // Suspension is set on the server before the extender exists, so the extender has to load
        // the current value when it starts.
        smith.getWorkflowServices7().setWorklistAssignmentSuspended(true);
        // Collects every state the extender reports through states::add.
        BlockingQueue<Boolean> states = new ArrayBlockingQueue<>(10);

        SwingUtilities.invokeAndWait(() -> new AssignmentSuspensionWorklistTabExtender(smith.getWorkflowServices7(), sessionId,
                states::add).init());

        // The extender first reports not suspended, then the server's true. Each poll waits up to
        // ten seconds for the next value.
        assertEquals(Boolean.FALSE, states.poll(10, TimeUnit.SECONDS));
        assertEquals(Boolean.TRUE, states.poll(10, TimeUnit.SECONDS));
    }

    /** A resident's report naming an attending waits on the attending's To Sign tab, and its author can recall it. */
    @Test
    void residentReportWaitsForTheAttendingAndCanBeRecalled() throws Exception {
        WorklistDataService jones = login("drjones");
        WorkflowItemId order = new WorkflowItemId("ACC1001", "PID001");

        // The resident signs with an overread reviewer at ATTENDING level, which is what puts the
        // report on that reviewer's To Sign list. The Optional here is Guava's.
        jones.getWorkflowServices9().signDictationReportsWithParameters(Arrays.asList(order), new Date(), "CT CHEST: Normal.",
                DictationParametersBuilder.builder().isAddendum(false).isLinked(false)
                        .withOverreadReviewers(ImmutableMap.of(SigningLevel.ATTENDING, Optional.of("drsmith"))).build());

        // A fresh login as the attending must list an item led by ACC1001.
        assertTrue(login("drsmith").getSigningService().getSigningServices2().getItemsToSign().stream()
                .anyMatch(item -> item.getLeadingOrder().get().getAccessionNumber().equals("ACC1001")));
        // The author can still edit, that is recall, the dictation of the order as reloaded after
        // signing.
        assertTrue(EditDictationAction.canEditDictation(jones.getWorklistService().getWorklistServices5()
                .getOrdersByAccessionNumbers(Arrays.asList("ACC1001")).get(0)));
    }

    /** The site offers its file-drop integrations; PenRad hands an opened order to the folder of the user's preferences. */
    @Test
    void epicAndPenRadAreOfferedAndPenRadDropsTheOpenedOrder() throws Exception {
        WorklistDataService teal = login("drteal");
        // Empty in-memory preferences; only the integration's default drop folder is set below.
        PreferenceNodeInterface preferences = GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(new HashMap<>());
        File drop = new File(dicomFolder, "penrad");
        drop.mkdir();
        // The drop folder goes under the integration's node in the third-party preferences, as the
        // path of a folder inside the temporary directory.
        WorklistPreferenceUtils.getLocalThirdPartyPreferences(preferences).preferenceNodeInterface("PenRad").put("PenRad.default", drop.getPath(), "");

        // Null arguments are passed when creating the panel extender. The order is wrapped in
        // java.util.Optional by full name because the file imports Guava's Optional.
        PenRadWorklistFeature.create(teal.getSiteConfiguration(), preferences).createPatientRecordPanelExtender(null, null)
                .initWithOrder(java.util.Optional.of(teal.getWorklistService().getWorklistServices5().getOrdersByAccessionNumbers(Arrays.asList("ACC1001")).get(0)));

        assertTrue(teal.getSiteConfiguration().getThirdPartyIntegrations().containsAll(Arrays.asList("Epic", "PenRad")));
        // The drop folder was empty, so its first file is the one written for the opened order,
        // and it must name the accession number.
        assertTrue(new String(Files.readAllBytes(drop.listFiles()[0].toPath()), StandardCharsets.UTF_8).contains("ACC1001"));
    }

    @Test
    void residentReportIsCommentedToTheResident() throws Exception {
        WorklistDataService smith = login("drsmith");

        // Signers of the first item on the attending's To Sign list, from which comment recipients
        // are taken.
        List<String> recipients = CommentsUtils.getSigners(smith.getSigningService().getSigningServices2().getItemsToSign().get(0))
                .stream().map(SigningUser::getPacsUsername).collect(Collectors.toList());

        // The site must use the attending-resident workflow, and the resident who dictated must be
        // among the signers.
        assertEquals(ResidentWorkflowType.ATTENDING_RESIDENT,
                smith.getSiteConfiguration().getResidentWorkflowConfiguration().getResidentWorkflowType());
        assertTrue(recipients.contains("drjones"), recipients.toString());
    }
}
