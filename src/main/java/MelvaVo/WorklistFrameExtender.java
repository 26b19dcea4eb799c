/*
 * Hooks the worklist into a viewer main frame. It adds report menu items, and when the search
 * frame's tabbed pane is built it creates the worklist component by method name through the API
 * invoker. It then stores the resulting feature adapter, session tracker and system facade in the
 * shared WorklistSessionState. The order opener provider made at construction reads that state
 * later, so openers become available only after the tab has been created.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.TabbedPaneContext;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.desktoputilities.FatalInitializationException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.UserPreferenceProvider;
import com.syrobex.viewer.dicomstorage.TempDirManager;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.worklist.integration.ClickViewManager;
import com.syrobex.worklist.integration.WorklistApiInvoker;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.integration.WorklistFeatureAdapter;

import java.io.File;
import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;

import javax.swing.JTabbedPane;

import org.apache.commons.collections.Predicate;

public final class WorklistFrameExtender extends FrameExtender {

    public static final ImmutableSet<LoadRequestType> LOAD_REQUEST_TYPES = ImmutableSet.of(LoadRequestType.LOAD_IN_NEW,
            LoadRequestType.FILL_LAYOUT, LoadRequestType.LOAD_IN_PRIMARY, LoadRequestType.LOAD_IN_SECONDARY);

    /**
     * A single invoker shared by all extender instances; it creates the worklist component by
     * method name.
     */
    private static final WorklistApiInvoker apiInvoker = new WorklistApiInvoker();


    private final AbstractMainFrame mainframe;
    final WorklistSessionState sessionState;
    private final OrderOpenerProvider openerProvider;

    public WorklistFrameExtender(AbstractMainFrame mainFrame, WorklistSessionState sessionState) {
        super(mainFrame.getSession());
        this.mainframe = mainFrame;
        this.sessionState = sessionState;
        // The provider is built before any tab exists; it checks session state on each request, so
        // it starts returning openers once addWorklistTab has stored the adapter.
        this.openerProvider = createOpenerProvider();
    }

    public OrderOpenerProvider getOpenerProvider() {
        return openerProvider;
    }

    @Override
    public boolean extendMenu(MenuType type, MinimalMenuInterface menuInterface) {
        return ViewReportsFrameExtender.addReportMenuItems(type, menuInterface, mainframe);
    }

    @Override
    public void extendTabbedPane(TabbedPaneContext context, JTabbedPane pane) {
        if (context == TabbedPaneContext.SEARCH_FRAME) {
            addWorklistTab(pane);
        }
    }

    private OrderOpenerProvider createOpenerProvider() {
        return new OrderOpenerProviderImpl(this);
    }

    final OrderOpener createOrderOpener() {
        return new OrderOpenerImpl(this);
    }

    /**
     * Builds every dependency, creates the component, and only then publishes it to session state,
     * so a failure leaves no adapter stored and the provider keeps returning absent.
     */
    private void addWorklistTab(JTabbedPane pane) {
        try {
            DebugManager.getDefault().printTrace("Creating InteleWorklist tab pane component...");
            // Constructing the adapter registers its forwarding listener on the session's tracker
            // at once; WorklistSessionState.close disposes it.
            var sessionTracker = new SessionIdTrackerAdapter(getSession().getSessionIdTracker());
            UserPreferenceProvider userPreferences = new com.syrobex.viewer.layout.protocol.persistence.ViewerSessionUserPreferenceProvider(getSession());
            var ivFacade = new ViewerSystemFacade(getSession());
            // Drops the privileges that PrivilegeFilter rejects, for example dictation in
            // multi-user mode, before they reach the component.
            var privileges = CollectionUtilities.filter(getSession().getUser().getPrivileges().getPrivilegeList(), createPrivilegeFilter());
            // Arguments are positional and must match the method invoked by name;
            // getWorklistDirectory can throw ExecutionException before the call is made.
            var featureAdapter = (WorklistFeatureAdapter) apiInvoker.invoke("createInteleWorklist", mainframe, pane, sessionState.getContainer(),
                    getSession().getPreferenceManager().getPreferenceNode(InteleWorklistFeature.WORKLIST_PATH), ivFacade, createErrorList(getSession()),
                    InteleWorklistFeature.createSessionInfoProvider(getSession(), sessionTracker), getSession().getRelevantPriorManagerProvider(), getSession().getImageAvailabilityStatusManagerProvider(),
                    privileges, Log.isDebugEnabled(), userPreferences, getWorklistDirectory(), createClickViewSupplier(getSession()),
                    getSession().getDeIdentificationManager());
            // Stored only after creation succeeds; until then hasFeatureAdapter is false.
            sessionState.setComponents(featureAdapter, sessionTracker, ivFacade);
            BarcodeScanner.enableScan(featureAdapter, getSession(), mainframe);
            DebugManager.getDefault().printTrace("InteleWorklist component created successfully.");
        } catch (ExecutionException e) {
            // Runtime failures from the component are rethrown unwrapped so they reach the caller.
            if (e.getCause() instanceof RuntimeException runtimeException) {
                throw runtimeException;
            }
            // A FatalInitializationException cause is logged on its own, while other causes, such
            // as the temp-directory IOException, are logged with their wrapper; either way nothing
            // is stored in session state.
            if (e.getCause() instanceof FatalInitializationException) {
                DebugManager.getDefault().printException("Cannot create InteleWorklist component", e.getCause());
            } else {
                DebugManager.getDefault().printException("Cannot create InteleWorklist component", e);
            }
        }

    }

    private Predicate createPrivilegeFilter() {
        return new PrivilegeFilter(this);
    }

    /**
     * Picks the first ClickViewLauncher feature; the returned supplier is lazy, so each get reads
     * the manager from that feature's session state at call time.
     */
    private static Supplier<ClickViewManager> createClickViewSupplier(ViewerSession session) {
        Optional<ClickViewLauncher> clickviewFeature = session.getFeatureManager().getFeatures().stream()
                .filter(feature -> feature instanceof ClickViewLauncher)
                .map(feature -> (ClickViewLauncher) feature)
                .findFirst();
        // without the ClickView feature, report ClickView as unavailable
        if (clickviewFeature.isEmpty()) {
            return () -> new UnavailableClickViewManager(ClickViewManager.AvailabilityStatus.FEATURE_NOT_PRESENT);
        }
        return () -> ((ClickViewFeatureState) session.getFeatureSessionState(clickviewFeature.get())).getManager();
    }

    private static WorklistErrorList createErrorList(ViewerSession session) {
        return new WorklistErrorListImpl(session);
    }

    /**
     * Wraps the IOException in an ExecutionException so that addWorklistTab handles it in the same
     * catch as creation failures.
     */
    private static File getWorklistDirectory() throws ExecutionException {
        try {
            return TempDirManager.getInstance().createTempSubdir("InteleWorklist");
        } catch (IOException e) {
            throw new ExecutionException(e);
        }
    }
}
