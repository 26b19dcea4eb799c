/*
 * Opens and closes studies in an external viewer through a facade when the worklist flags an order
 * as current or closed. The listener from buildWorkflowMediatorListener queries the patient's
 * orders and keeps those with the event's accession number. From them it takes an organization
 * code and an accession postfix, and it acts only when the configuration has an entry for that
 * organization. Open and close load the facade on demand and warn when the viewer isn't running.
 * They pass it an id provider that strips configured postfixes, plus the organization's context,
 * and turn facade failures into error dialogs. close unloads the facade if it was loaded.
 */
package com.syrobex.rwl.thirdpartyviewer.mckesson;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.WorkflowMediatorExtender;
import com.syrobex.rwl.integration.mckesson.McKessonException;
import com.syrobex.rwl.integration.mckesson.McKessonFacade;
import com.syrobex.rwl.integration.mckesson.McKessonFacade.ExternalIdProvider;
import com.syrobex.rwl.integration.mckesson.McKessonNotRunningException;
import com.syrobex.rwl.integration.mckesson.com32server.McKessonCOMImpl;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowMediatorControl;
import com.syrobex.worklist.workflow.WorkflowMediatorListener;
import com.syrobex.worklist.workflow.WorkflowMediatorListener.WorkflowMediatorAdapter;

import StringUtilities.StringCheck;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class McKessonViewerFeature extends InteleWorklistFeature {

    public static final String FEATURE_NAME = "McKesson";

    private final UserPromptInterface mUserPrompt;
    private final McKessonViewerFeatureSessionState mFeatureSessionState;
    /**
     * Loaded lazily by getMcKessonFacade on the first open or close, and unloaded in close.
     */
    private final McKessonFacade mMcKessonFacade;
    private final WorklistDataService mWorklistDataService;

    public McKessonViewerFeature(WorklistDataService worklistDataService, UserPromptInterface iUserPrompt) {
        this(worklistDataService, new McKessonCOMImpl(), iUserPrompt);
    }

    @VisibleForTesting
    McKessonViewerFeature(WorklistDataService worklistDataService, McKessonFacade mcKessonFacade, UserPromptInterface iUserPrompt) {
        super(FEATURE_NAME);
        mWorklistDataService = worklistDataService;
        mMcKessonFacade = mcKessonFacade;
        mUserPrompt = iUserPrompt;
        // The meta configuration is built once from the site configuration here, and every lookup
        // below reads that same instance.
        mFeatureSessionState = new McKessonViewerFeatureSessionState(worklistDataService.getSiteConfiguration());
    }

    @Override
    public WorkflowMediatorExtender createWorkflowMediatorExtender() {
        return new WorkflowMediatorExtender() {
            @Override
            public void setWorkflowMediatorControl(WorkflowMediatorControl iControl) {

            }

            @Override
            public WorkflowMediatorListener createWorkflowMediatorListener() {
                return buildWorkflowMediatorListener();
            }
        };
    }

    @Override
    public void close() {
        try {
            // Unloads only if an open or close loaded the facade. A failure is logged, not
            // rethrown, so close itself never fails on it.
            if (mMcKessonFacade.isLoaded()) {
                mMcKessonFacade.unload();
            }
        } catch (McKessonException e) {
            DebugUtilities.printException("Unable to unload McKesson", e);
        }
    }



    //region Open/Close functionality

    final boolean isOrderPresentableInMcKesson(Optional<String> orgCode) {
        // True only when a code is present and the configuration has an entry for it; an empty
        // code maps straight to false.
        return orgCode.map(mFeatureSessionState.getConfiguration()::getConfigurationForOrg)
                .map(Optional::isPresent)
                .orElse(false)
                ;
    }

    /**
     * The warning does not stop the action: the caller still calls the facade, which may then
     * throw McKessonNotRunningException, and that exception is handled in the open and close
     * methods.
     */
    private McKessonFacade getMcKessonFacade() throws McKessonException {
        if (!mMcKessonFacade.isLoaded()) {
            mMcKessonFacade.load();
        }
        if (!mMcKessonFacade.isMcKessonRunning()) {
            mUserPrompt.showWarningDialog("McKesson Warning",
                    "McKesson Viewer isn't running. Please start it and log in or the attempted action will fail in McKesson.");
        }
        return mMcKessonFacade;
    }

    /**
     * Precondition: orgCode is present and configured, which the listener checks with
     * isOrderPresentableInMcKesson first. Otherwise the Optional get calls here and in the helpers
     * throw NoSuchElementException, which is not caught. The not-running case gets a fixed
     * message; other facade errors are formatted by toErrorMessage.
     */
    final void openOrderInMcKessonViewer(UniversalWorkflowItemId item, Optional<String> orgCode, String accessionPostFix) {
        try {
            logActionAndIntegrationName(item, orgCode, "open");
            getMcKessonFacade().openStudy(
                    getExternalIdFor(item, orgCode.get(), accessionPostFix),
                    getMcKessonContextForOrg(orgCode).get());
        } catch (McKessonNotRunningException e) {
            showErrorMessage("Cannot open order because McKesson Viewer is not running", e);
        } catch (McKessonException e) {
            showErrorMessage(toErrorMessage("open order", item, e), e);
        }
    }

    /**
     * Needs the same present, configured orgCode as its callers, because it unwraps both the code
     * and the configuration lookup without checking.
     */
    private void logActionAndIntegrationName(UniversalWorkflowItemId item, Optional<String> orgCode, String action) {
        McKessonViewerMetaConfiguration.McKessonViewerFeatureConfiguration configForOrg = mFeatureSessionState.getConfiguration()
                .getConfigurationForOrg(orgCode.get())
                .get()
                ;
        DebugUtilities.printTrace("McKesson - Using integration [" + configForOrg.getConfigName() + "] to " + action + " order with accession number [" + item.getAccessionNumber() + "]");
    }

    final void closeOrderInMcKessonViewer(UniversalWorkflowItemId item, Optional<String> orgCode, String accessionPostFix) {
        try {
            logActionAndIntegrationName(item, orgCode, "close");
            getMcKessonFacade().closeStudy(
                    getExternalIdFor(item, orgCode.get(), accessionPostFix),
                    getMcKessonContextForOrg(orgCode).get()
            );
        } catch (McKessonNotRunningException e) {
            showErrorMessage("Cannot close order because McKesson Viewer is not running", e);
        } catch (McKessonException e) {
            showErrorMessage(toErrorMessage("close order", item, e), e);
        }
    }

    /**
     * The postfixes to strip come from the organization's configuration, chosen from the org code
     * and the order's accession postfix.
     */
    private ExternalIdProvider getExternalIdFor(UniversalWorkflowItemId item, String orgCode, String accessionPostFix) {
        return StrippingExternalIdProvider.create(item, mFeatureSessionState.getConfiguration().getConfigurationForOrg(orgCode).get(),
                orgCode,
                accessionPostFix);
    }

    /**
     * Empty when the organization has no configuration; throws if orgCode is empty.
     */
    private Optional<String> getMcKessonContextForOrg(Optional<String> orgCode) {
        return mFeatureSessionState.getConfiguration()
                .getConfigurationForOrg(orgCode.get())
                .map(config -> config.getMcKessonContext(orgCode.get()));
    }

    /**
     * Wraps the work item so that the facade sees the patient id and accession number with the
     * configured postfixes removed. If stripping leaves a blank string, the unstripped value is
     * returned with a warning instead.
     */
    static class StrippingExternalIdProvider implements ExternalIdProvider {
        public static StrippingExternalIdProvider create(
                UniversalWorkflowItemId item,
                McKessonViewerMetaConfiguration.McKessonViewerFeatureConfiguration configForOrg,
                String orgCode,
                String accessionNumberPostfix) {
            return new StrippingExternalIdProvider(
                item, new PostFixStripper(configForOrg.getPostfixesToStrip(orgCode, accessionNumberPostfix))
            );
        }

        private final PostFixStripper mPostFixStripper;
        private final UniversalWorkflowItemId mItem;

        private StrippingExternalIdProvider(UniversalWorkflowItemId item, PostFixStripper postFixStripper) {
            mItem = item;
            mPostFixStripper = postFixStripper;
        }

        @Override
        public String getPatientId() {
            // Stripping is redone on every call; nothing is cached.
            String ret = mPostFixStripper.stripPostFix(mItem.getPatientId());
            if (StringCheck.isStringBlank(ret)) {
                DebugUtilities.printWarning("McKesson - Stripping the postfix from the patient id left us with a blank string. Using original patient id instead.");
                return mItem.getPatientId();
            }
            return ret;
        }

        @Override
        public String getAccessionNumber() {
            String ret = mPostFixStripper.stripPostFix(mItem.getAccessionNumber());
            if (StringCheck.isStringBlank(ret)) {
                DebugUtilities.printWarning("McKesson - Stripping the postfix from the accession number left us with a blank string. Using original accession number instead.");
                return mItem.getAccessionNumber();
            }
            return ret;
        }
    }

    /**
     * Each handler queries the orders again, and returns with a warning when none match. The
     * postfix is computed before the org check but is used only when a configured org is found.
     */
    final WorkflowMediatorListener buildWorkflowMediatorListener() {
        return new WorkflowMediatorAdapter() {
            @Override
            public void flagOrderAsCurrent(OrderEvent e) {
                List<WorklistOrder> orders = queryOrders(e.getLoadedItemId());
                if (orders.isEmpty()) {
                    DebugUtilities.printWarning("McKesson - No orders found in HL7 for accession number [" + e.getLoadedItemId().getAccessionNumber() + "]. Will not open in McKesson.");
                    return;
                }
                // Org code and postfix are looked up separately with findAny, so when several
                // matching orders exist they may come from different orders.
                Optional<String> orgCode = getOrgCodeForAccession(e.getLoadedItemId(), orders);
                String postFix = getAccessionNumberPostfixFromOrders(e.getLoadedItemId(), orders);
                if (!orgCode.isPresent()) {
                    DebugUtilities.printWarning("McKesson: No organization found for accession [" + e.getLoadedItemId().getAccessionNumber() + "]. Not opening in McKesson");
                    return;
                }
                if (isOrderPresentableInMcKesson(orgCode)) {
                    openOrderInMcKessonViewer(e.getLoadedItemId(), orgCode, postFix);
                }
            }

            @Override
            public void flagOrderAsClosed(OrderEvent e) {
                List<WorklistOrder> orders = queryOrders(e.getLoadedItemId());
                if (orders.isEmpty()) {
                    DebugUtilities.printWarning("McKesson - No orders found in HL7 for accession number [" + e.getLoadedItemId().getAccessionNumber() + "]. Will not close in McKesson.");
                    return;
                }
                Optional<String> orgCode = getOrgCodeForAccession(e.getLoadedItemId(), orders);
                String postFix = getAccessionNumberPostfixFromOrders(e.getLoadedItemId(), orders);
                if (!orgCode.isPresent()) {
                    // Already logged during the "flag as current" event
                    return;
                }
                if (isOrderPresentableInMcKesson(orgCode)) {
                    closeOrderInMcKessonViewer(e.getLoadedItemId(), orgCode, postFix);
                }
            }
        };
    }

    /**
     * For example, action "open order", accession "A1" and message "timeout" give "Cannot open
     * order in McKesson Viewer for acc 'A1': timeout".
     */
    private static String toErrorMessage(String action, UniversalWorkflowItemId item, McKessonException e) {
        return String.format("Cannot %s in McKesson Viewer for acc '%s': %s",
                action,
                item.getAccessionNumber(),
                e.getMessage());
    }

    private void showErrorMessage(String title, McKessonException e) {
        showErrorMessage(title, Optional.of(e));
    }

    /**
     * Logs the exception when one is given, then always shows a dialog titled "McKesson Error"
     * whose text is the title argument.
     */
    private void showErrorMessage(String title, Optional<McKessonException> e) {
        e.ifPresent(ex -> DebugUtilities.printException(ex, title));
        mUserPrompt.showErrorDialog("McKesson Error", title);
    }
    //endregion

    //region Query functionality
    final List<WorklistOrder> queryOrders(UniversalWorkflowItemId iwii) {
        try {
            // Fetches all orders without reports for the item's patient id and keeps those whose
            // accession number equals the item's. A ServiceException is logged and yields an empty
            // list, which the handlers treat as "no orders".
            return mWorklistDataService.getWorklistService().getWorklistServices5().getOrdersByPatientIdsWithoutReports(Lists.newArrayList(iwii.getPatientId())).stream()
                    .filter(worklistOrder -> iwii.getAccessionNumber().equals(worklistOrder.getAccessionNumber()))
                    .collect(Collectors.toList());
        } catch (ServiceException e) {
            DebugUtilities.printException("McKesson - Error fetching HL7 orders by patient id for uwii [" + iwii + "]", e);
            return Lists.newArrayList();
        }
    }

    /**
     * Returns the string form of the postfix from any matching order that has one, skipping null
     * values, or "" when none does. For example, orders with postfix null and "B" give "B".
     */
    static String getAccessionNumberPostfixFromOrders(UniversalWorkflowItemId iwii, List<WorklistOrder> orders) {
        return orders.stream()
                .filter(order -> iwii.getAccessionNumber().equals(order.getAccessionNumber()))
                .map(worklistOrder -> worklistOrder.getProperty(WorklistOrder.AccessionNumberPostFix))
                .map(Optional::ofNullable)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(Object::toString)
                .findAny()
                .orElse("");
    }

    /**
     * Same search as the postfix lookup but for the organization code, returning empty when no
     * matching order carries one.
     */
    static Optional<String> getOrgCodeForAccession(UniversalWorkflowItemId iwii, List<WorklistOrder> orders) {
        return orders.stream()
                .filter(order -> iwii.getAccessionNumber().equals(order.getAccessionNumber()))
                .map(order -> order.getProperty(WorklistOrder.OrganizationCode))
                .map(Optional::ofNullable)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(Object::toString)
                .findAny();

    }
    //endregion
}
