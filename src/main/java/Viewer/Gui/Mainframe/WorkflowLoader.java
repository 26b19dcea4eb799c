/*
 * Static entry points that open a worklist item in a session unless a frame already shows it. The
 * public overloads build a UniversalWorkflowItemId from an accession number or order UID plus a
 * provider. They choose whether to force a reload and wrap the title, load type and listeners in a
 * LoadContext. Every path ends in one private loadItem. It returns early when a matching frame is
 * found and the reload is not forced, and otherwise hands the item to OrderLoader. The match check
 * goes through LoaderUtilities.loadIntoFrame, and the mainframe window is held on top during the
 * check when it is active.
 */
package Viewer.Gui.Mainframe;

import Viewer.Session.ViewerSession;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.tools.lib.PlatformGuiUtilities;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.WorklistLoadType;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import java.util.Optional;

public class WorkflowLoader {

    public static void loadItem(String specialityProviderNumber, String orderUID, ViewerSession session, String title, WorklistLoadType requestType, Optional<OrderClosingTabListener> orderClosingTabListener) {
        // The id is built as (order UID, provider number), the reverse of the parameter order. The
        // reload is not forced, so an item already shown is left as it is.
        loadItem(new UniversalWorkflowItemId(orderUID, specialityProviderNumber), session, title, requestType, orderClosingTabListener, Optional.<WorklistLockingErrorHandler>empty());
    }

    /**
     * Always forces a reload and passes the caller's LoadContext on unchanged.
     */
    public static void loadItem(String providerId, String accessionNumber, ViewerSession session, LoadContext afterLoad) {
        UniversalWorkflowItemId itemId = new UniversalWorkflowItemId(accessionNumber, providerId);
        loadItem(itemId, session, true, afterLoad);
    }

    public static void loadItem(UniversalWorkflowItemId workflowItemId, ViewerSession session, String name, WorklistLoadType requestType, Optional<OrderClosingTabListener> orderClosingTabListener, Optional<WorklistLockingErrorHandler> worklistLockingErrorHandler) {
        loadItem(workflowItemId, session, name, false, requestType, orderClosingTabListener, worklistLockingErrorHandler);
    }

    public static void reloadItem(String providerId, String accessionNumber, ViewerSession session, String title, WorklistLoadType requestType, Optional<OrderClosingTabListener> orderClosingTabListener) {
        // Forces a reload with the caller's title and load type.
        loadItem(new UniversalWorkflowItemId(accessionNumber, providerId), session, title, true, requestType, orderClosingTabListener, Optional.<WorklistLockingErrorHandler>empty());
    }

    public static void refreshItem(UniversalWorkflowItemId workflowItemId, ViewerSession session, Optional<OrderClosingTabListener> orderClosingTabListener) {
        // A refresh always forces the reload, with an empty title; the REFRESH check in the final
        // loadItem requires this.
        loadItem(workflowItemId, session, "", true, WorklistLoadType.REFRESH, orderClosingTabListener, Optional.<WorklistLockingErrorHandler>empty());
    }

    private static void loadItem(UniversalWorkflowItemId workflowItemId, ViewerSession session, String title, boolean forceReload, WorklistLoadType requestType, Optional<OrderClosingTabListener> orderClosingTabListener, Optional<WorklistLockingErrorHandler> worklistLockingErrorHandler) {
        // Every context built here uses LOAD_IN_NEW and starts with an empty list.
        LoadContext loadContext = new LoadContext(LoadRequestType.LOAD_IN_NEW, Lists.newArrayList(), title, requestType, orderClosingTabListener, worklistLockingErrorHandler);
        loadItem(workflowItemId, session, forceReload, loadContext);
    }

    private static void loadItem(UniversalWorkflowItemId workflowItemId, ViewerSession session, boolean forceReload, LoadContext context) {
        // A REFRESH context without forceReload throws IllegalArgumentException.
        if (context.getRequestType().equals(WorklistLoadType.REFRESH))
        {
            Preconditions.checkArgument(forceReload);
        }

        // The match check runs even when forceReload is true, so its window handling happens
        // either way; only the early return depends on forceReload.
        if (isLoadedMatching(LoaderUtilities.frameMatching(workflowItemId), session) && !forceReload) {
            return;
        }
        OrderLoader.load(session, LoadTargetFactory.fromWorkflowItemId(workflowItemId), context, false, false);
    }

    public static boolean isItemLoaded(String specialityProviderNumber, String orderUID, ViewerSession session) {
        return isLoadedMatching(LoaderUtilities.frameMatching(new UniversalWorkflowItemId(orderUID, specialityProviderNumber)), session);
    }

    public static boolean isLoadedMatching(Predicate<ViewingFrame> predicate, ViewerSession session) {
        // When the mainframe window is active, it is kept always-on-top during the check, then
        // moved to the front and has always-on-top cleared.
        boolean isAuditor = session.getMainframeWindow().isActive();
        if (isAuditor) {
            session.getMainframeWindow().setAlwaysOnTop(true);
        }
        // The result is whatever loadIntoFrame reports for the mainframe state and the predicate.
        boolean result = LoaderUtilities.loadIntoFrame(session.getMainframeState(), predicate);
        if (isAuditor) {
            PlatformGuiUtilities.moveToFront(session.getMainframeWindow());
            session.getMainframeWindow().setAlwaysOnTop(false);
        }
        return result;
    }

    public static boolean isItemLoaded(UniversalWorkflowItemId workflowItemId, ViewerSession session) {
        return isLoadedMatching(LoaderUtilities.frameMatching(workflowItemId), session);
    }
}
