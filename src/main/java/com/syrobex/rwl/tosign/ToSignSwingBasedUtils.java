/*
 * Static helpers for the Swing signing worklist that turn service failures into warning dialogs,
 * pick a signing item's leading order, and build progress dialogs. To pick the leading order, the
 * code uses the item's own leading order if it has one. Otherwise it asks the order linking
 * service about the first order and matches the first linked id back against the item's orders.
 * The order found can then go to createUwii, which keys a UniversalWorkflowItemId by that order
 * and lists every other order's accession beside it. No state is kept between calls.
 */
package com.syrobex.rwl.tosign;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.lib.guiutilities.progress.ProgressDialog;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.InsufficientPrivilegeException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.orderlinkingservice.lib.OrderLinkingService1;
import com.syrobex.rwl.dataservice.OrderLinkingService;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.tosign.comments.CommentServiceException;
import com.syrobex.worklistservice.lib.exception.AlreadySignedException;
import com.syrobex.worklistservice.lib.exception.ReportNotFoundException;
import com.syrobex.worklistservice.lib.exception.SignatureLockedException;
import com.syrobex.worklistservice.lib.exception.SignatureNotActiveException;
import com.syrobex.worklistservice.lib.exception.SignatureNotFoundException;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;

import java.awt.Window;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.syrobex.datamodels.worklist.util.WorklistOrderUtils.EXTRACT_ACCESSION_FROM_ORDER;

public class ToSignSwingBasedUtils {

	private static final String UNABLE_TO_OPEN_REPORT =
			"Cannot open/display report\n" +
					"It is either opened by a transcriptionist, or has been proxy signed by a radiologist.\n\n" +
					"Refresh your Signing Worklist. If the problem persists, please contact your PACS administrator.";
	/**
	 * Passed to ProgressDialog together with the executor in createProgressDialog.
	 */
	private static final long DIALOG_SHOW_DELAY = 3000l;

	/**
	 * Only the first matching instanceof branch runs, so an exception that is an instance of more
	 * than one listed type gets the message of the earlier branch. Any type not listed falls
	 * through to the generic message naming layoutKey, which also serves as the dialog title in
	 * every branch.
	 */
	public static void handleException(String layoutKey, ServiceException exception, ResidentWorkflowParameters resParams,
			ToSignSwingBased.DialogProvider dialogProvider, Function<String, Optional<WorklistPersonName>> userNameFunction)
	{
		if (exception instanceof AlreadySignedException) {
			AlreadySignedException alreadySignedException = (AlreadySignedException) exception;
			dialogProvider.showWarningDialog(
											 "The report is already signed by: " + alreadySignedException.getSignatureOwner(),
											 layoutKey);
		}
		else if (exception instanceof SignatureLockedException) {
			String lockOwnerUsername = ((SignatureLockedException) exception).getlockOwner();
			// Shows the lock owner's full name when userNameFunction resolves the username, and
			// the raw username when it returns an empty Optional.
			String lockOwnerDisplayName =
					userNameFunction.apply(lockOwnerUsername).
							map(WorklistPersonName::getFullName).
							orElse(lockOwnerUsername);

			dialogProvider.showWarningDialog("The report can not be signed.\n" +
					"User " + lockOwnerDisplayName + " has opened it in their signing worklist.", layoutKey);
		}
		else if (exception instanceof SignatureNotActiveException) {
			dialogProvider.showWarningDialog("The report is not yet ready to be signed.\n", layoutKey);
		}
		else if (exception instanceof SignatureNotFoundException) {
			dialogProvider.showWarningDialog(createSignatureNotFoundMessage(resParams), layoutKey);
		}
		else if (exception instanceof ReportNotFoundException) {
			dialogProvider.showWarningDialog(UNABLE_TO_OPEN_REPORT, layoutKey);
		}
		else if (exception instanceof InsufficientPrivilegeException) {
			dialogProvider.showWarningDialog("You don't have the privilege to use the Signing Worklist.\n" +
							"Please, contact you PACS admin.",
					layoutKey);
		}
		else if (exception instanceof WorklistQueryServiceException) {
			dialogProvider.showWarningDialog("Unable to obtain order info.", layoutKey);
		}
		else if (exception instanceof CommentServiceException) {
			dialogProvider.showWarningDialog("Error submitting feedback.", layoutKey);
		} else {
			dialogProvider.showWarningDialog("An error occured on " + layoutKey + ".", layoutKey);
		}
	}

	/**
	 * An attending user is told the report is gone; any other signing level is told the attending,
	 * under the label from resParams, may have signed it already.
	 */
	private static String createSignatureNotFoundMessage(ResidentWorkflowParameters resParams) {
		if (resParams.getCurrentUserSigningLevel() == SigningLevel.ATTENDING) {
			return "The report no longer exists.";
		}
		else {
			return "The " + resParams.getAttendingLabel() + " may have already signed the report.";
		}
	}

	/**
	 * A null parent means the dialog has no owner component.
	 */
	public static void showWarningDialog(String msg, String title) {
        MultiMonitorOptionDialog.showMessageDialog(null,
												   msg,
												   title,
												   JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Returns true only for a YES answer; any other result counts as keeping the changes.
     */
    public static boolean confirmDiscardChanges() {
        int userOption = MultiMonitorOptionDialog.showConfirmDialog(null,
																	"Do you want to discard the changes?",
																	"Report Changed",
																	JOptionPane.YES_NO_OPTION);
        return userOption == JOptionPane.YES_OPTION;
    }

    /**
     * Linear scan returning the first item whose id equals signingItemId, or null when none
     * matches, including for an empty list.
     */
    public static SigningItem findItem(List<SigningItem> items, SigningItemId signingItemId) {
        for (SigningItem item : items) {
            if (item.getItemId().equals(signingItemId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Requires at least one order when the item has no leading order, since the first order is
     * read through iterator().next(). That first order is the fallback whenever the linking lookup
     * gives nothing usable.
     */
    public static WorklistOrder findLeadingOrder(SigningItem signingItem, OrderLinkingService orderLinkingService)
    {
        if (signingItem.getLeadingOrder().isPresent()) {
            DebugUtilities.printTrace("Leading Order is present in SigningItem: " +
                    signingItem.getLeadingOrder().get().toIdString());
            return signingItem.getLeadingOrder().get();
        }
        WorklistOrder defaultLeadingOrder = signingItem.getWorklistOrders().iterator().next();
        // With a single order there is nothing to link, so the service is not queried.
        if (signingItem.getWorklistOrders().size() == 1) {
            return defaultLeadingOrder;
        }
        List<WorkflowItemId> linkingInfo = getLinkingInfo(
                WorklistOrderUtils.extractWorfklowItemId(defaultLeadingOrder),
                orderLinkingService);
        if (linkingInfo.isEmpty()) {
            return defaultLeadingOrder;
        }
        // Only the first linked id is used; for example, if the links for A1 are [A2, A1], the
        // order with id A2 becomes leading.
        WorkflowItemId leadingWorkflowItemId = linkingInfo.get(0);
        List<WorklistOrder> orders = CollectionUtilities.filter(signingItem.getWorklistOrders(),
                matchItemId(leadingWorkflowItemId));
        // The linked id may belong to no order of this item, in which case the first order is
        // kept.
        if (orders.isEmpty()) {
            DebugUtilities.printWarning("Unable to resolve the order for the leading accession [" +
                    leadingWorkflowItemId.getAccessionNumber() + "]. Using random leading order instead: " +
                    defaultLeadingOrder.getAccessionNumber());
            return defaultLeadingOrder;
        }
        return orders.get(0);
    }

    /**
     * Never throws a ServiceException to its caller: a missing OrderLinkingService1 or a failed
     * query both yield the empty list, which findLeadingOrder treats as "no linking info".
     */
    private static List<WorkflowItemId> getLinkingInfo(WorkflowItemId workflowItemId, OrderLinkingService service) {
        List<WorkflowItemId> retVal = Lists.newArrayList();
        OrderLinkingService1 orderLinkingService1 = service.getOrderLinkingService1();
        if (orderLinkingService1 == null) {
            return retVal;
        }
        try {
            DebugUtilities.printTrace("Querying Order linking info for " + workflowItemId);
            retVal = orderLinkingService1.queryLinkingInformation(workflowItemId);
            DebugUtilities.printTrace("Order linking info for '" + workflowItemId + "': " + retVal);
        } catch (ServiceException e) {
            DebugUtilities.printException("Error getting order linking info for " + workflowItemId, e);
        }
        return retVal;
    }

    /**
     * Throws NullPointerException for null arguments and IllegalStateException for an empty
     * collection before any work is done.
     */
    public static UniversalWorkflowItemId createUwii(WorklistOrder leadingOrder, Collection<WorklistOrder> allOrders) {
        checkNotNull(leadingOrder);
        checkNotNull(allOrders);
        checkState(!allOrders.isEmpty());
        WorkflowItemId leadingWorkflowItemId = WorklistOrderUtils.extractWorfklowItemId(leadingOrder);
        // Keeps every order whose workflow item id differs from the leader's and maps each to its
        // accession. For orders A1, A2, A3 with leader A1, the result carries A1 plus the
        // additional set {A2, A3}. ImmutableSet.copyOf copies the lazy transformed view and drops
        // duplicate accessions.
        List<String> additionalAccessions = Lists.transform(
                CollectionUtilities.filter(allOrders, notMatchItemId(leadingWorkflowItemId)),
                EXTRACT_ACCESSION_FROM_ORDER);
        return new UniversalWorkflowItemId(
                leadingWorkflowItemId.getAccessionNumber(),
                leadingWorkflowItemId.getPatientId(),
                ImmutableSet.copyOf(additionalAccessions));
    }

    /**
     * The owner window is looked up from the parent component when one is given; with no parent
     * the dialog gets a null owner. The dialog shows indeterminate progress and runs the supplied
     * callable on the given executor.
     */
    public static <T> ProgressDialog<T> createProgressDialog(com.google.common.base.Optional<JComponent> parent, Executor executor,
            Callable<T> callable, String dialogTitle) {
        Window window = null;
        if (parent.isPresent()) {
            window = SwingUtilities.getWindowAncestor(parent.get());
        }
        ProgressDialog<T> dialog = new ProgressDialog<T>(window, dialogTitle, "", null,
                null, executor, DIALOG_SHOW_DELAY, false);
        dialog.setIndeterminateProgress(true);
        dialog.setCallable(callable);
        return dialog;
    }

	/**
	 * Compares by the workflow item id extracted from each order, not by order equality.
	 * findLeadingOrder uses it to locate the order for a linked id.
	 */
	private static Predicate<WorklistOrder> matchItemId(final WorkflowItemId workflowItemId) {
        return new Predicate<WorklistOrder>() {

            @Override
            public boolean apply(WorklistOrder locOrderToMatch) {
                WorkflowItemId locWorkflowItemId = WorklistOrderUtils.extractWorfklowItemId(locOrderToMatch);
                return locWorkflowItemId.equals(workflowItemId);
            }
        };
    }

    /**
     * Exact complement of matchItemId; createUwii uses it to exclude the leading order's id from
     * the additional accessions.
     */
    private static Predicate<WorklistOrder> notMatchItemId(final WorkflowItemId workflowItemId) {
        return new Predicate<WorklistOrder>() {

            @Override
            public boolean apply(WorklistOrder locOrderToMatch) {
                WorkflowItemId locWorkflowItemId = WorklistOrderUtils.extractWorfklowItemId(locOrderToMatch);
                return !locWorkflowItemId.equals(workflowItemId);
            }
        };
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private ToSignSwingBasedUtils() {}

}
