/*
 * Connects the viewer to the worklist component without linking to its classes. For each session,
 * the data service container is obtained by name through a shared WorklistApiInvoker. The
 * container then gives the session's IntelePacsDataSource a RIS order searcher and, when order
 * linking exists, an aliased study report. The container is kept in a WorklistSessionState, which
 * the frame extenders and the preference pane read back through getSessionState. A static
 * InitializationGuard lets only one caller claim initialization until that state closes.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.desktoputilities.preferences.PreferenceMetadataProvider;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.orderlinkingservice.lib.OrderLinkingService2;
import com.syrobex.viewer.datasource.AliasedStudySearcher;
import com.syrobex.viewer.datasource.RisOrderSearcher;
import com.syrobex.viewer.intelepacs.IntelePacsDataSource;
import com.syrobex.worklist.integration.WorklistApiInvoker;
import com.syrobex.worklist.integration.WorklistAuditSender;
import com.syrobex.worklist.integration.WorklistDataServiceContainer;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;

import java.util.concurrent.ExecutionException;

/**
 * Adds the worklist to a viewer session. Every call into the worklist goes through
 * WorklistApiInvoker by operation name, with no direct reference to its classes.
 */
public class InteleWorklistFeature extends Feature {
    /**
     * Key read from the "MelvaVo" settings section to decide whether the RIS order searcher defers
     * external report queries.
     */
    private static final String DEFER_REPORT_QUERIES_SETTING = "deferExternalReportQueries";
    public static final String WORKLIST_PATH = "/InteleWorklist";
    /**
     * One invoker for the whole class, shared by every session and by the static helpers.
     */
    private static final WorklistApiInvoker apiInvoker = new WorklistApiInvoker();
    /**
     * Shared with WorklistSessionState.close, which releases it. tryAcquireInitialization is the
     * only place that takes it.
     */
    static final InitializationGuard initGuard = new InitializationGuard();

    @Override
    public String getName() {
        return WorklistMessages.localize("WorklistFeature.InteleWorklist.Feature.Name");
    }

    @Override
    public boolean requiresPacs() {
        // The feature needs a PACS, and the data source attachments below also demand IntelePacs.
        return true;
    }

    /**
     * Failures are logged rather than thrown, so a missing or failing worklist does not abort the
     * caller.
     */
    public static void initPreferencesMetadata() {
        try {
            // A new metadata provider is created for each call.
            apiInvoker.invoke("initializePreferencesMetadata", WORKLIST_PATH, createPreferenceMetadataProvider());
        } catch (Exception e) {
            DebugManager.getDefault().printException("Cannot Initialize InteleWorklist PreferencesMetadata", e);
        }
    }

    private static PreferenceMetadataProvider createPreferenceMetadataProvider() {
        return new PreferenceMetadataProviderImpl();
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
        // The adapter wraps the session's own tracker and goes into the session info provider
        // handed to the worklist.
        SessionIdTrackerAdapter tracker = new SessionIdTrackerAdapter(session.getSessionIdTracker());
        WorklistDataServiceContainer container;
        try {
            // MANAGE_WORKLISTS is passed as a plain flag, computed once when the session state is
            // created.
            container = (WorklistDataServiceContainer) apiInvoker.invoke("createWorklistDataService", new WorklistUserAdapter(session.getUser(), session.getPassword()), session.getPacsIdentifier(), createSessionInfoProvider(session, tracker), session.isCandidatePatientQueriesEnabled(), session.getNotifier(),
                    session.getUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.MANAGE_WORKLISTS), createAuditSender(session));
            // Both attachments need the container, so they run only after invoke has returned it;
            // either throws IllegalStateException on a session without IntelePacs, which the catch
            // below does not wrap.
            attachWorklistDataSource(session, container);
            attachOrderLinkingDataSource(session, container);
        } catch (ExecutionException e) {
            // Only ExecutionException is wrapped; when it is thrown, no session state is created.
            throw new FeatureException("UnexpectedException while trying to initialize the WorklistFeature.", e);
        }
        // The container is handed to the session state, which the frame extenders and the
        // preference pane later read through getSessionState.
        return new WorklistSessionState(session, container);
    }

    private static void attachWorklistDataSource(ViewerSession session, WorklistDataServiceContainer container) {
        // The data source is cast to IntelePacsDataSource below, so a session without IntelePacs
        // is rejected first.
        if (!session.hasIntelePacs()) {
            throw new IllegalStateException("Must have an IntelePacs to use the worklist.");
        }
        // A missing or unparsable setting leaves report queries undeferred.
        boolean deferReportQueries = false;
        try {
            // GetBooleanValue reports a malformed value with NumberFormatException, which is
            // caught below.
            deferReportQueries = session.getSettings().GetBooleanValue("MelvaVo", DEFER_REPORT_QUERIES_SETTING);
        } catch (NumberFormatException exception) {
            // do nothing: deferReportQueries stays false
        }
        ((IntelePacsDataSource) session.getDataSource()).setBackingSource(
                new RisOrderSearcher (container.getWorklistServices5(), deferReportQueries, container.getStudyDateFieldProvider()));
    }

    private static void attachOrderLinkingDataSource(ViewerSession session, WorklistDataServiceContainer container) {
        if (!session.hasIntelePacs()) {
            throw new IllegalStateException("Must have an IntelePacs to use the worklist and access the aliased study groups.");
        }
        // null when the worklist offers no order linking service.
        OrderLinkingService2 orderLinkingService2 = container.getOrderLinkingService2();
        // Order linking is optional. Without it, only a trace is logged and no aliased-study
        // report is attached.
        if (orderLinkingService2 == null) {
            DebugUtilities.printTrace("Order Linking Service 2 is not available. Aliased Study Group information will not be available.");
        } else {
            ((IntelePacsDataSource) session.getDataSource()).setOptionalReport(new AliasedStudySearcher(orderLinkingService2));
        }
    }

    private static WorklistAuditSender createAuditSender(ViewerSession session) {
        // The session's remote audit sender is wrapped together with the session, for the worklist
        // to use.
        var sender = session.getRemoteAuditSender();
        return new WorklistAuditSenderImpl(session, sender);
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame frame) {
        // SEARCH is tested first, so a search frame gets the worklist extender even if it is also
        // a ViewingFrame. Other non-viewing frames get null.
        WorklistSessionState sessionState = getSessionState(frame.getSession());
        // For example, a SEARCH frame gets a WorklistFrameExtender, a ViewingFrame of any other
        // type gets a ReportFrameExtender, and any other frame gets null; both extenders receive
        // the session's one state.
        return frame.getFrameType() == FrameType.SEARCH
                ? new WorklistFrameExtender(frame, sessionState)
                : frame instanceof ViewingFrame viewingFrame
                ? new ReportFrameExtender(viewingFrame, sessionState)
                : null;
    }

    @Override
    public UserPreferencePaneProvider createUserPreferencePaneProvider(ViewerSession session) {
        // The feature adapter is set only once the worklist tab has been created, so this needs
        // that step to have run.
        return getSessionState(session).getFeatureAdapter().getUserPreferencePaneProvider();
    }

    private WorklistSessionState getSessionState(ViewerSession session) {
        // The cast relies on the state for this feature having come from
        // createFeatureSessionState.
        return (WorklistSessionState) session.getFeatureSessionState(this);
    }

    static SessionInfoProvider createSessionInfoProvider(ViewerSession session, SessionIdTracker tracker) {
        // The whole privilege list is passed, separate from the MANAGE_WORKLISTS flag computed in
        // createFeatureSessionState.
        return new SessionInfoProvider(session.getBaseUrl(), session.getUsername(), tracker, session.isReportingAvailable(), session.getUser().getPrivileges().getPrivilegeList());
    }

    public static boolean isWorklistFactoryPresent() {
        // Asks the invoker whether the worklist factory can be found, without creating any session
        // state.
        return apiInvoker.isFactoryPresent();
    }

    /**
     * Returns true for one caller only, until the session state closes and releases the guard.
     */
    public static boolean tryAcquireInitialization() {
        return initGuard.tryAcquire();
    }
}
