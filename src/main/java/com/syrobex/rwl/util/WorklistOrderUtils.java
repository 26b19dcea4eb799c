package com.syrobex.rwl.util;

import DataStructures.CollectionUtilities;

import Notification.NotificationType;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistReport;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.util.OrderPriorityUtils;
import com.syrobex.datamodels.worklist.util.OrderStatusUtilities;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.datamodels.worklistcommon.StateUtilities;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderStatusConfig;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.dictation.DictationLockController;
import com.syrobex.rwl.dictation.OrderDictationState;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.localstate.LocalStateTrackerUtilities;
import com.syrobex.rwl.orderlinking.LinkedOrdersCache;
import com.syrobex.rwl.util.extractors.OldestDateTimeOrderExtractor;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.worklist.integration.DefaultOrderId;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklistservice.lib.DefaultStatusComparator;
import com.syrobex.worklistservice.lib.ServicePropertyProvider;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.StringUtils;

/**
 * This class is non-instantiable with many useful static utility methods around WorklistOrder.
 */
public class WorklistOrderUtils {
	private static final String SERVICE_PROPERTIES_CAN_NOT_BE_NULL = "Service properties can not be null if WorklistServices2 exists.";
	private static final String UNEXPECTED_SERVICE_EXCEPTION_MESSAGE = "worklistServices2.getServiceProperties() should not throw an exception because " +
			"it should not be doing any IO and we should have checked the protocol version beforehand (so no UnsupportedProtocolException).";
	
	/** Transforms the accession number of the passed in object. */
	public static Transformer EXTRACT_ACCESSION_NUMBER = new Transformer() {
		@Override public Object transform(Object obj) {
			if (obj instanceof WorkflowItemId) {
				return ((WorkflowItemId)obj).getAccessionNumber();
			} else if (obj instanceof WorklistOrder) {
				return ((WorklistOrder)obj).getAccessionNumber();
			} else if (obj instanceof String) {
				return obj;
			} else {
				// A null input fails every instanceof test and ends here, so getClass throws
				// NullPointerException.
				throw new IllegalArgumentException("Unsupported type: " + obj.getClass().getName() +
						". Supported types are: " + WorkflowItemId.class.getName() + ", " + WorklistOrder.class.getName() +
						" and " + String.class.getName() + ".");
			}
		}
	};

	public static Function<WorklistOrder, OrderId> EXTRACT_ORDER_ID = new Function<WorklistOrder, OrderId>() {
		@Override
		public OrderId apply(WorklistOrder order) {
			return extractOrderId(order);
		}
	};

	/**
	 * Each call returns a new function bound to its patientId.
	 */
	public static Function<String, WorkflowItemId> accessionNumbersToWorkflowItemIdsFunction (final String patientId) {
		return new Function<String, WorkflowItemId>() {
			@Override
			public WorkflowItemId apply(String input) {
				// Every accession number is paired with the one captured patientId.
				return new WorkflowItemId(input, patientId);
			}
		};
	}

	private WorklistOrderUtils() {
		// Do nothing
	}
	
	/**
	 * Convenience method to determine whether a report is available.
	 */
	public static boolean hasAvailableReport(WorklistOrder order, Hl7OrderStatusConfig orderStatusConfig) {
		// The computed status must be a non-null String. Otherwise the cast or the equals call
		// throws.
		return ((String)order.getProperty(WorklistOrder.ComputedOrderStatus)).equals(orderStatusConfig.statusReportAvailable());
	}
	
	/** Has the order been dictated by the same doctor? */
	public static boolean hasBeenInterpretedBySameRadiologist(WorklistOrder order, String currentRadiologist) {
		// A blank radiologist never matches, even a procedure whose reporting doctor id is blank.
		// Matching is exact and case-sensitive.
		if (StringCheck.isStringBlank(currentRadiologist)) {
			return false;
		}
		for (WorklistRequestedProcedure requestedProcedure : order.getRequestedProcedures()) {
			String reportingDoctorId = requestedProcedure.getProperty(WorklistRequestedProcedure.ReportingDoctorId);
			if (currentRadiologist.equals(reportingDoctorId)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Have the priority modified for the given direction. Either we modify the priority to the one just higher or just
	 * lower.
	 */
	public static TaskController<WorklistPropertyKey> modifyPriority(WorklistOrder order, boolean priorityDirection,
			CallListener<WorklistPropertyKey> callback) {
		// A null order returns null with no task started. The callback is delivered through
		// Invoker.EVENT_THREAD_INVOKER.
		if (order == null) {
			return null;
		}
		final WorklistPropertyKey newPriority;
		if (priorityDirection) {
			newPriority = getNextHigherOrderPriority(order);
		} else {
			newPriority = getNextLowerOrderPriority(order);
		}
		// return null if there are no new priorities to go to (i.e. off the top of the list)
		if (newPriority == null) {
			return null;
		}
		DebugUtilities.printTrace("Modifying priority for order acc# " + order.getAccessionNumber() + " to new priority = "
				+  newPriority);
		return CallableUtilities.execute(getChangePriorityCallable(order, newPriority), callback, Invoker.EVENT_THREAD_INVOKER);
	}

	public static TaskController<WorklistPropertyKey> setPriority(WorklistOrder order,
			CallListener<WorklistPropertyKey> callback, WorklistPropertyKey priority) {
		// Unlike modifyPriority, this does no null check and sends the given priority as is.
		return CallableUtilities.execute(getChangePriorityCallable(order, priority), callback, Invoker.EVENT_THREAD_INVOKER);
	}

	private static Callable<WorklistPropertyKey> getChangePriorityCallable(final WorklistOrder order, final WorklistPropertyKey newPriority) {
		return new Callable<WorklistPropertyKey>() {
			@Override
			public WorklistPropertyKey call() throws Exception {
				WorklistDataService dataService = WorklistDataServiceRegistry.lookup(order);
				WorkflowItemId workflowItemId = com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorkflowItemId(order);

				long timeBefore = System.currentTimeMillis();

				// The data service is looked up when the task runs, not when it is created. The
				// returned value is the requested priority, not one read back from the service.
				dataService.getWorkflowServices().modifyPriority(workflowItemId, newPriority.getCode());

				long totalTime = System.currentTimeMillis() - timeBefore;
				DebugUtilities.printTrace(">> Modifying the priority took: " + totalTime + " ms");
				return newPriority;
			}
		};
	}
	
	/**
	 * Convenience method to determine whether an order is locked by someone other than the logged in
	 * user.
	 */
	public static boolean isLockedByOther(WorklistOrder order, String username) {
		Set<String> lockOwners = com.syrobex.datamodels.worklist.util.WorklistOrderUtils.getLockOwnersUsernames(order);
		
		if (lockOwners.isEmpty()) {
			return false;
		}
		// With more than one owner this returns true even when the given user is one of them.
		if (lockOwners.size() > 1) { // assume invalid locking
			return true;
		}
		
		return !lockOwners.contains(username);
	}
	
	/** Returns true if the order is before the completed status**/
	public static boolean isBeforeCm(WorklistOrder order) {
		return deltaWithCM(order) < 0;
	}
	
	/** Returns true if the order is after the completed status **/
	public static boolean isAfterCm(WorklistOrder order) {
		return deltaWithCM(order) > 0;
	}
	
	/** Returns true if the order is the completed status **/
	public static boolean isOrderCompleted(WorklistOrder order) {
		return deltaWithCM(order) == 0;
	}
	
	public static boolean isReportAvailable(WorklistOrder order) {
		final WorklistDataService dataService = WorklistDataServiceRegistry.lookup(order);
		final Hl7OrderStatusConfig orderStatusConfig = dataService.getSiteConfiguration().getOrderStatusConfig();
		com.syrobex.datamodels.worklist.util.WorklistOrderUtils.UnknownStatusNotifier notifier =
				new com.syrobex.datamodels.worklist.util.WorklistOrderUtils.UnknownStatusNotifier() {
			@Override
			public void notifyUnknownStatus(String unknownStatus, Exception exception) {
				notifyAndLogUnknownStatus(dataService, unknownStatus, "[ORDER_STATUS_CODES]", exception);
			}

		};
		return com.syrobex.datamodels.worklist.util.WorklistOrderUtils.isReportAvailable(order,
				new DefaultStatusComparator(orderStatusConfig), notifier);
	}

	static int deltaWithStatusKey(WorklistOrder order, String statusKey) {
		WorklistDataService dataService = WorklistDataServiceRegistry.lookup(order);
		String worklistOrderStatus = (String)order.getProperty(WorklistOrder.ComputedOrderStatus);
		Hl7OrderStatusConfig orderStatusConfig = dataService.getSiteConfiguration().getOrderStatusConfig();
		OrderStatusUtilities.StatusComparator comparator = new DefaultStatusComparator(orderStatusConfig);
		String statusMapCode;
		try {
			statusMapCode = orderStatusConfig.getCode(statusKey);
		} catch (IllegalArgumentException e) {
			notifyAndLogUnknownStatus(dataService, worklistOrderStatus, "[ORDER_STATUS_CODES]", e);
			// Integer.MIN_VALUE means the status could not be compared. isBeforeCm then returns
			// true, so an unknown status counts as before the completed status, as the log message
			// says.
			return Integer.MIN_VALUE;
		}
		int deltaWithStatusKey;
		try {
			deltaWithStatusKey = comparator.compareStatuses(worklistOrderStatus, statusMapCode);
		} catch (OrderStatusUtilities.UnknownStatusException e) {
			notifyAndLogUnknownStatus(dataService, worklistOrderStatus, "[Hl7GatewayServer]STATE_TRANSITION_MAP", e);
			// The configured code was found but the order's own status is not in the comparator's
			// transition map. The log names a different section than the one used above.
			return Integer.MIN_VALUE;
		}
		return deltaWithStatusKey;
	}

	static void notifyAndLogUnknownStatus(WorklistDataService dataService, String status, String section, Exception exception) {
		String message = "Received status: \"" + status + "\" which does not exist in " + section + ".";
		dataService.getNotifier().notifyMajorOnlyOnce(status, message, NotificationType.CONFIGURATION, "RADIOLOGIST_WORKLIST_2");
		DebugUtilities.printException(message +  " The unknown status will be consider prior to the completed status.", exception);
	}
	
	private static int deltaWithCM(WorklistOrder order) {
		return deltaWithStatusKey(order, "ORDER_COMPLETED_STATUS");
	}
	
	/** Returns true if the order is at the lowest case priority. **/
	public static boolean isLowestPriorityCase(WorklistOrder order) {
		assert order != null;
		return getNextLowerOrderPriority(order) == null;
	}
	
	/** Gets the next priority above the order priority or null if there isn't any. **/
	public static WorklistPropertyKey getNextHigherOrderPriority(WorklistOrder order) {
		return getNextOrderPriority(order, true);
	}
	/**
	 * Gets the next priority below the order priority or null if there isn't any.
	 */
	public static WorklistPropertyKey getNextLowerOrderPriority(WorklistOrder order) {
		return  getNextOrderPriority(order, false);
	}

	@SuppressWarnings("unchecked")
	private static WorklistPropertyKey getNextOrderPriority(WorklistOrder order, boolean higherPriority) {
		assert order != null;

		WorklistPropertyKey currentPriorityKey = getOrderHighestPriorityKey(order);

		List<WorklistPropertyKey> priorities = CollectionUtilities.sort(
				WorklistDataServiceRegistry.lookupSiteConfiguration(order).getPriorityKeyMap().values(),
				WorklistPropertyKey.SORT_LOW_FIRST);
		
		// indexOf gives -1 when the order's key is not among the site's configured priorities. In
		// that case a higher step lands on index 0, the lowest configured priority, and a lower
		// step gives -2, which returns null.
		int currentPriorityIndex = priorities.indexOf(currentPriorityKey);
		int newPriorityIndex;
		if (higherPriority) {
			newPriorityIndex = currentPriorityIndex + 1;
		} else {
			newPriorityIndex = currentPriorityIndex - 1;
		}	
		// Example with three keys sorted lowest first, so higher priorities have larger indexes.
		// From index 1, higher gives 2 and lower gives 0. From index 2, higher gives 3, which
		// equals the size, so null. From index 0, lower gives -1, also null.
		if (newPriorityIndex < 0 || newPriorityIndex == priorities.size()) {
			// the current priority is off the chart
			return null;
		}
		
		// otherwise get the new priority
		return priorities.get(newPriorityIndex);
	}


	/**
	 * An order is considered dictated if any of the following are true:
	 * - It is past the CM status
	 * - It is in the CM status and its lowest state is dictated or later
	 * - It is in the CM status and its local state shows it has already been dictated
	 * Orders before the CM status are never considered dictated.
	 */
	public static boolean hasBeenDictated(WorklistOrder order, LocalOrderStateTracker localOrderStateTracker) {
		// The checks run in this order. Status decides first, and the PACS lowest state and local
		// tracker are consulted only for orders exactly at the completed status.
		if (isBeforeCm(order)) {
			return false;
		}
		if (isAfterCm(order)) {
			return true;
		}

		// A null lowest state skips the state comparison and falls through to the local tracker.
		String pacsState = OrderStatusUtilities.computeLowestState(order);
		if (null != pacsState && StateUtilities.compareStates(pacsState, "dictated") >= 0) {
			return true;
		}

		WorkflowItemId workflowItemId = com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorkflowItemId(order);
		return LocalStateTrackerUtilities.isAlreadyDictated(localOrderStateTracker, workflowItemId);
	}

	/** Returns true if it IS OKAY to open the dictation console for the selected order. This is basically the same thing as
	 * being dictatable, except that orders before the CM status are excluded.
	 */
	public static boolean isOpenableForDictation(WorklistOrder order,
			LocalOrderStateTracker localOrderStateTracker, String username) {
		LocalState.checkExpectedStates(13);
		
		boolean matchesDictationCriteria = couldBeDictatable(order, localOrderStateTracker, username);

		// This is true when the order is before the completed status. Such orders are excluded
		// whatever the dictation criteria give.
		boolean afterCompleted = isBeforeCm(order);
		
		return matchesDictationCriteria && !afterCompleted;
	}

	public static boolean isPossibleToAddImpressionWithRestriction(WorklistOrder order, LocalOrderStateTracker localOrderStateTracker, String username) {
		boolean dictated = hasBeenDictated(order, localOrderStateTracker);
		return com.syrobex.datamodels.worklist.util.WorklistOrderUtils.isPossibleToAddImpressionWithRestriction(order, username, dictated);
	}

	/**
	 * Returns true if an order should be listed as a dictatable order in the worklist.
	 */
	public static boolean couldBeDictatable(WorklistOrder order, LocalOrderStateTracker localOrderStateTracker, String username) {
		LocalState.checkExpectedStates(13);
		
		boolean isInTransition = isTransitionState(order, localOrderStateTracker);

		boolean hasBeenDictated = hasBeenDictated(order, localOrderStateTracker);

		boolean lockedByOther = isLockedByOther(order, username);
		
		return !isInTransition && !hasBeenDictated && !lockedByOther;
	}
	
	/** Convenience method to get an order's priority. **/
	public static WorklistPropertyKey getOrderHighestPriorityKey(WorklistOrder order) {
		return OrderPriorityUtils.getOrderHighestPriorityKey(order,
				WorklistDataServiceRegistry.lookupSiteConfiguration(order).getPriorityKeyMap());
	}

	/** Convenience method to get a requested procedure's priority. **/
	public static WorklistPropertyKey getRequestedProcedureHighestPriorityKey(WorklistRequestedProcedure rp) {
		return OrderPriorityUtils.getRequestedProcedureHighestPriorityKey(rp,
				WorklistDataServiceRegistry.lookupSiteConfiguration(rp.getWorklistOrder()).getPriorityKeyMap());
	}

	/**
	 * Does the passed in order have any report text in it?
	 */
	public static boolean containsReport(WorklistOrder order) {
		WorklistReport report = order.getProperty(WorklistOrder.Report);
		if (report == null || StringUtils.isBlank(report.getReportText())) {
			return false;
		}
		return true;
	}

	public static int getRemoteImageCount(WorklistOrder order) {
		// Check if order has remote image count
		assert order != null;
		Integer orderRemoteImageCount = order.getProperty(WorklistOrder.OrderRemoteImageCount);
		if (orderRemoteImageCount != null) {
			// An order-level count takes precedence even when it is 0. The per-procedure counts
			// are used only when that property is absent.
			return orderRemoteImageCount;
		}

		// Accumulate on the requested procedure count
		int remoteImageCount = 0;
		for (WorklistRequestedProcedure procedure : order.getRequestedProcedures()) {
			Integer rpRemoteImageCount = procedure.getProperty(WorklistRequestedProcedure.RemoteImageCount);
			// A missing procedure count adds 0. For example, procedure counts 3, null and 5 give
			// 8.
			remoteImageCount += (rpRemoteImageCount == null ? 0 : rpRemoteImageCount);
		}
		return remoteImageCount;
	}

	public static ImmutableList<WorklistOrderStateMatcher> createWorklistOrderStateMatchers(
			WorklistDataService dataService, LocalOrderStateTracker tracker) {
		return WorklistOrderStateMatcherFactory.createStateMatchers(getInProgressStatuses(dataService),
				dataService.getSiteConfiguration(), dataService.getUser(), tracker);
	}

	private static List<String> getInProgressStatuses(WorklistDataService dataService) {
		List<String> inProgressStatuses = extractInProgressStatuses(dataService.getWorklistService().getWorklistServices5());
		if (inProgressStatuses.isEmpty()) {
			// When no in-progress statuses are configured, the patient-arrived status is used
			// alone.
			return CollectionUtilities.finalList(new String[]{dataService.getSiteConfiguration().getOrderStatusConfig().statusPatientArrived()});
		}

		return inProgressStatuses;
	}

	/**
	 * Return a list of statuses that are currently considered to be in progress. Returns an empty list if none are
	 * configured.
	 */
	public static ImmutableList<String> extractInProgressStatuses(ServicePropertyProvider servicePropertyProvider) {
		Map<String, Object> serviceProperties = getServiceProperties(servicePropertyProvider);

		// The cast is unchecked. A value of another shape fails only when its elements are used,
		// or in copyOf if it is not a List.
		List<String> inProgressStatuses = castIt(serviceProperties.get("In Progress Statuses"));
		if (inProgressStatuses == null) {
			return ImmutableList.of();
		}

		return ImmutableList.copyOf(inProgressStatuses);
	}


	/**
	 * Returns the patient location department mapping from the service properties.
	 * @param serviceProperties A non null Map of the service properties.
	 */
	public static LinkedHashMap<String, String> getPatientLocationMapping(Map<String, Object> serviceProperties) {
		List<List<String>> patientLocationDepartmentMapping = castIt(serviceProperties.get("Worklist Patient Location Department Mapping"));
		if (patientLocationDepartmentMapping == null) {
			return Maps.newLinkedHashMap();
		}

		LinkedHashMap<String, String> map = Maps.newLinkedHashMap();
		for (List<String> pair : patientLocationDepartmentMapping) {
			// Each pair must have at least two elements. A repeated location keeps its first
			// position, but the later department wins.
			map.put(pair.get(0), pair.get(1));
		}
		return map;
	}

	/**
	 * Returns the mapping between the patient class code and its description. A blank description falls back to the
	 * code.
	 * @param serviceProperties A non null Map of the service properties.
	 */
	public static LinkedHashMap<String, WorklistPropertyKey> getPatientClassMapping(Map<String, Object> serviceProperties) {
		List<List<String>> patientClassMapping = castIt(serviceProperties.get("Worklist Patient Class Description Mapping"));
		if (patientClassMapping == null) {
			return Maps.newLinkedHashMap();
		}

		LinkedHashMap<String, WorklistPropertyKey> map = Maps.newLinkedHashMap();
		for (int i = 0; i < patientClassMapping.size(); i++) {
			// Each entry must have at least two elements, or get(1) throws
			// IndexOutOfBoundsException.
			List<String> pair = patientClassMapping.get(i);
			String code = pair.get(0);
			String description = pair.get(1);
			if (StringCheck.isStringBlank(description)) {
				description = code;
			}
			// The list position i is passed as the third argument. If a code repeats, the later
			// entry replaces the value, but the key keeps its first position in the LinkedHashMap.
			map.put(code, new WorklistPropertyKey(code, description, i));
		}
		return map;
	}

	/**
	 * Returns true when the Dictated Query Support configuration parameter is set to be enabled.
	 * It defaults to false.
	 * @param dataService The non null data service that will be queried to know if it supports the
	 * dictated query.
	 */
	public static boolean isDictatedQueryImplemented(ServicePropertyProvider dataService) {
		return getBooleanProperty("Dictated Query Support", getServiceProperties(dataService));
	}


	/**
	 * Returns true when the Patient Age is computed by the service
	 * It defaults to false.
	 * @param dataService The non null data service that will be queried to know if it supports the
	 * Patient Age query.
	 */
	public static boolean isPatientAgeQueryImplemented(WorklistDataService dataService) {
		return getBooleanProperty("Computed Patient Age Query Support Property", getServiceProperties(dataService));
	}

	/**
	 * Returns true when the service supports the Patient Insurance Type property
	 * It defaults to false.
	 * @param dataService The non null data service that will be queried to know if it supports the
	 * Patient Insurance Type property.
	 */
	public static boolean isPatientInsuranceTypeSupported(WorklistDataService dataService) {
		return getBooleanProperty("Patient Insurance Type Property Support", getServiceProperties(dataService));
	}

	/**
	 * Returns the maximum time range that the dictated query can operate on.
	 * @param dataService The non null provider of the service properties.
	 * @throws IllegalStateException when the maximum time range is null.
	 */
	public static long getDictatedQueryMaxTimeInHours(ServicePropertyProvider dataService) {
		String key = "Dictated Query Maximum Time Range";
		Map<String, Object> serviceProperties = getServiceProperties(dataService);
		Object property = serviceProperties.get(key);
		WorklistOrderUtils.assertNotNullPropertyValue(key, property);
		// The value must be stored as a Long. An Integer here throws ClassCastException.
		return (Long) property;
	}

	/**
	 * Returns the state of the first matcher that matches the order, or UNKNOWN if none does.
	 */
	public static WorklistOrderState getWorklistOrderState(WorklistOrder order, ImmutableList<WorklistOrderStateMatcher> statesMatchers) {
		// The first matching matcher wins, so the order of statesMatchers decides between
		// overlapping states.
		for (WorklistOrderStateMatcher statesMatcher : statesMatchers) {
			if (statesMatcher.matches(order)) {
				return statesMatcher.getWorklistOrderState();
			}
		}
		return WorklistOrderState.UNKNOWN;
	}

	/**
	 * Returns true if the status is dictate reserved.
	 */
	private static boolean canUnreserve(String orderStatus) {
		return "dictate-reserved".equalsIgnoreCase(orderStatus);
	}

	/**
	 * Return true if the status is dictatable regardless of the locking status.
	 */
	static boolean canReserve(String orderStatus) {
		return "dictatable".equalsIgnoreCase(orderStatus);
	}

	public static boolean canReserve(WorklistOrder order, LocalOrderStateTracker tracker) {
		LocalState localState = extractLocalState(order, tracker);
		String orderState = OrderStatusUtilities.computeLowestState(order);
		boolean canReserve = canReserve(orderState);
		// Both are required: the local state must be unstarted and the lowest state must be
		// "dictatable", compared case-insensitively.
		return LocalStateTrackerUtilities.isUnstarted(localState) && canReserve;
	}

	public static boolean canUnreserve(WorklistOrder order) {
		return canUnreserve(OrderStatusUtilities.computeLowestState(order));
	}

	/**
	 * Throws {@code IllegalStateException} if the locking is incomplete.
	 * @return true if locked by current user, false if dictationLockController has failed the locking attempt.
	 */
	public static boolean hasLock(DictationLockController dictationLockController) {
		if (dictationLockController == null) {
			throw new NullPointerException("Dictation lock controller cannot be null.");
		}

		// A successful lock wins even if a failure was also recorded. Any other outcome means
		// locking is still in progress and throws.
		if (dictationLockController.isLocked()) {
			return true;
		}

		if (dictationLockController.hasLockingAttemptFailed()) {
			return false;
		}

		throw new IllegalStateException("DictationLockController Asynchronous locking incomplete.");
	}

	public static OrderDictationState computeOrderDictationState(
			WorklistOrder order, LocalOrderStateTracker localOrderStateTracker, DictationLockController dictationLockController) {
		LocalState.checkExpectedStates(13);

		// This must not be called while dictating. The checks that follow give a warning panel
		// before any addendum or dictation decision.
		if (dictationLockController.isDictating()) {
			throw new IllegalStateException("dictationController is in the dictating state.");
		}
		if (isBeforeCm(order)) {
			return OrderDictationState.WARNING_PANEL;
		}

		if (isTransitionState(order, localOrderStateTracker)) {
			return OrderDictationState.WARNING_PANEL;
		}

		String username = WorklistDataServiceRegistry.lookup(order).getUser().getUsername();
		Set<String> lockOwnersUsernames = com.syrobex.datamodels.worklist.util.WorklistOrderUtils.getLockOwnersUsernames(order);
		// With no owners the current user is treated as holding the lock. With several owners only
		// the first one returned by the set's iterator is compared, so the result can depend on
		// iteration order.
		boolean currentUserHasLock = lockOwnersUsernames.isEmpty() || username.equals(lockOwnersUsernames.iterator().next());

		if (!currentUserHasLock) {
			return OrderDictationState.WARNING_PANEL;
		}

		if (hasBeenDictated(order, localOrderStateTracker)) {
			return OrderDictationState.ADDENDUM;
		}
		return OrderDictationState.DICTATION;
	}
	/**
	 * @return true if the order looks like it's currently being downloaded or has been downloaded
	 * but the RadiologistWorklistFrame has not finished handling notifications.
	 */
	public static boolean isTransitionState(WorklistOrder order,
			LocalOrderStateTracker localOrderStateTracker) {
		WorkflowItemId workflowItemId = com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorfklowItemId(order);
		return LocalStateTrackerUtilities.isTransitionState(localOrderStateTracker, workflowItemId);
	}
	
	/**
	 * Extract the last recorded state of the order.
	 */
	public static LocalState extractLocalState(WorklistOrder order, LocalOrderStateTracker localOrderStateTracker) {
		WorkflowItemId workflowItemId = com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorfklowItemId(order);
		// The tracker must not be null.
		return localOrderStateTracker.getLocalState(workflowItemId);
	}

	/**
	 * Extract an OrderId that represent the order in the data service.
	 * @param order The order to extract the id from.
	 * @return The non null OrderId generated from the order.
	 */
	public static OrderId extractOrderId(WorklistOrder order) {
		String patientId = order.getPatient().getPatientId();
		String accessionNumber = order.getAccessionNumber();
		return new DefaultOrderId(patientId, accessionNumber);
	}

	public static OrderId extractOrderId(WorkflowItemId workflowItemId) {
		String patientId = workflowItemId.getPatientId();
		String accessionNumber = workflowItemId.getAccessionNumber();
		return new DefaultOrderId(patientId, accessionNumber);
	}

	/**
	 * Extract OrderIds which represent the order in the data service.
	 *
	 * @param workflowItemIds The orders to extract the id from.
	 * @return The non null OrderIds generated from the order.
	 */
	public static List<OrderId> extractOrderIds(Collection<WorkflowItemId> workflowItemIds) {
		Collection<OrderId> collection = Collections2.transform(workflowItemIds, new Function<WorkflowItemId, OrderId>() {
			@Override
			public OrderId apply(WorkflowItemId input) {
				return extractOrderId(input);
			}
		});
		// The list is built eagerly, so it does not follow later changes to workflowItemIds.
		return ImmutableList.copyOf(collection);
	}

	public static LinkedOrders<OrderId> createLinkedOrders(List<OrderId> orderIds) throws IllegalArgumentException {
		// A null or empty list throws IllegalArgumentException.
		Preconditions.checkArgument(orderIds != null && !orderIds.isEmpty());
		List<OrderId> ids = Lists.newArrayList(orderIds);
		// The first id becomes the main order and the rest go into an ImmutableSet. Duplicates
		// among the rest collapse, and ImmutableSet.copyOf throws on a null element.
		OrderId mainOrderId = ids.remove(0);
		return new LinkedOrders<>(mainOrderId, ImmutableSet.copyOf(ids));
	}

	public static LinkedOrders<OrderId> createLinkedOrders(List<String> accessionNumbers, final String patientId) {
		List<OrderId> ids = Lists.newArrayList(Lists.transform(accessionNumbers, new Function<String, OrderId>() {
			@Override
			public OrderId apply(String accessionNumber) {
				return new DefaultOrderId(patientId, accessionNumber);
			}
		}));

		return WorklistOrderUtils.createLinkedOrders(ids);
	}

	/**
	 * Format the worklist patient name in DICOM format used in other systems.
	 */
	public static String extractDicomFormatedPatientName(WorklistOrder worklistOrder) {
		return extractDicomFormatedPatientName(worklistOrder.getPatient());
	}

	public static String extractDicomFormatedPatientName(WorklistPatient worklistPatient) {
		WorklistPersonName patientName = worklistPatient.getProperty(WorklistPatient.PatientName);
		String dicomName = buildDicomName(patientName);
		return dicomName.toUpperCase();
	}

	private static String buildDicomName(WorklistPersonName workflowPersonName){
		String patientName = "";
		// A missing name gives the empty string, not null.
		if(workflowPersonName == null) {
			return patientName;
		}
		// The output is Last^First^Middle. The first name is added only when a last name exists,
		// and the middle name only when a first name exists. So last "L", blank first and middle
		// "M" give "L", and the caller uppercases it.
		if(!StringCheck.isStringBlank(workflowPersonName.getLastName())) {
			patientName += workflowPersonName.getLastName();
			if(!StringCheck.isStringBlank(workflowPersonName.getFirstName())) {
				patientName += "^" + workflowPersonName.getFirstName();
				if(!StringCheck.isStringBlank(workflowPersonName.getMiddleName())) {
					patientName += "^" + workflowPersonName.getMiddleName();
				}
			}

		}
		return patientName;
	}

	/**
	 * Filters out orders that have already been dictated
	 */
	public static List<WorklistOrder> filterAlreadyDictatedOrders(List<WorklistOrder> orders, final LocalOrderStateTracker localOrderStateTracker) {
		return CollectionUtilities.filter(orders, new Predicate() {

			@Override
			public boolean evaluate(Object object) {
				WorkflowItemId workflowItemId = com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorkflowItemId(((WorklistOrder)object));
				// Only the local tracker is consulted here, not the order's status.
				return !LocalStateTrackerUtilities.isAlreadyDictated(localOrderStateTracker, workflowItemId);
			}
		});
	}

	public static Date getOrderStudyDate(WorklistOrder order) {
		OldestDateTimeOrderExtractor extractor = OldestDateTimeOrderExtractor.extractorFromScheduledStep(
				WorklistDataServiceRegistry.lookupSiteConfiguration(order).getStudyDateSource().getDateProperty());
		return extractor.extractValue(order);
	}

	/**
	 * Fetches the latest data of the order from the service asynchronously.
	 */
	public static void retrieveFreshVersion(WorklistOrder order) {
		WorklistDataService dataService = WorklistDataServiceRegistry.lookup(order);
		WorkflowItemId workflowItemId = com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorkflowItemId(order);
		retrieveFreshVersion(dataService, workflowItemId);
	}

	public static void retrieveFreshVersion(final WorklistDataService dataService, final WorkflowItemId workflowItemId) {
		retrieveFreshVersion(dataService, ImmutableList.of(workflowItemId));
	}

	public static void retrieveFreshVersion(WorklistDataService dataService, Collection<WorkflowItemId> ids) {
		Executor executor = ThreadCache.getUnderlyingThreadCache();
		retrieveFreshVersion(dataService, ids, executor);
	}

	public static void retrieveFreshVersion(final WorklistDataService dataService, final Collection<WorkflowItemId> ids,
			Executor executor) {
		// An empty collection returns before anything is scheduled. Nothing is returned to the
		// caller, and any failure inside the task is left to the executor.
		if (ids.isEmpty()) {
			return;
		}
		Runnable asyncRefresh = new Runnable() {
			@Override
			public void run() {
				// Collections2.transform returns a lazy view. Accession numbers are read from ids
				// only when the task runs, so a caller that changes ids before then changes what
				// is queried.
				Collection<String> accessions = Collections2.transform(ids, com.syrobex.datamodels.worklist.util.WorklistOrderUtils.EXTRACT_ACCESSION_FROM_WII);
				WorklistServiceQueryUtils.queryWorklistOrdersWithoutReports(dataService.getWorklistService(), accessions);
			}
		};
		executor.execute(asyncRefresh);
	}

	@SuppressWarnings("unchecked")
	private static <T> T castIt(Object o) {
		return (T)o;
	}

	public static int calculateNumberOfOrdersNotOwnedByOthers(List<WorklistOrder> selectedOrders, final String username) {
		if(selectedOrders == null) {
			return 0;
		}
		List<WorklistOrder> ordersLockedByOthers = CollectionUtilities.filter(selectedOrders, new Predicate() {
			@Override
			public boolean evaluate(Object order) {
				// This counts orders that are unlocked or locked only by username. A null list
				// gives 0.
				return !isLockedByOther((WorklistOrder)order, username);
			}
		});
		return ordersLockedByOthers.size();
	}

	public static boolean isInProgressQueryImplemented(ServicePropertyProvider servicePropertyProvider) {
		return getBooleanProperty("In Progress Query Support", getServiceProperties(servicePropertyProvider));
	}

	public static boolean getBooleanProperty(String property, Map<String, Object> serviceProperties) {
		Object booleanProperty = serviceProperties.get(property);
		if(booleanProperty == null) {
			return false;
		}
		// An absent property reads as false. A value of any other type than Boolean throws
		// ClassCastException.
		return (Boolean) booleanProperty;
	}

	public static Map<String, Object> getServiceProperties(WorklistDataService dataService) {
		return getServiceProperties(dataService.getWorklistService().getWorklistServices5());
	}

	public static Map<String, Object> getServiceProperties(ServicePropertyProvider provider) {
		Map<String, Object> serviceProperties;
		try {
			// A ServiceException here is rethrown unchecked as IllegalStateException. A null map
			// is also rejected, so callers always get a non-null map.
			serviceProperties = provider.getServiceProperties();
		} catch (ServiceException e) {
			throw new IllegalStateException(UNEXPECTED_SERVICE_EXCEPTION_MESSAGE, e);
		}
		if (serviceProperties == null) {
			throw new IllegalStateException(SERVICE_PROPERTIES_CAN_NOT_BE_NULL);
		}
		return CollectionUtilities.finalMap(serviceProperties);
	}

	static Object getServiceProperties(String propertyName, WorklistDataService dataService) {
		Map<String, Object> propertyMap = getServiceProperties(dataService);
		return propertyMap.get(propertyName);
	}

	public static void assertNotNullPropertyValue(String propertyName, Object property) {
		if (property == null) {
			throw new IllegalStateException(propertyName +
					" property should not contain a null value as the serviceProperties should have been validated.");
		}
	}

	public static WorkflowItemId convert(UniversalWorkflowItemId universalWorkflowItemId) {
		// Null is returned only when both the accession number and the patient id are blank. If
		// just one is blank, an id is still built from both values.
		if (StringUtils.isBlank(universalWorkflowItemId.getAccessionNumber()) &&
				StringUtils.isBlank(universalWorkflowItemId.getPatientId())) {
			return null;
		}
		return new WorkflowItemId(universalWorkflowItemId.getAccessionNumber(), universalWorkflowItemId.getPatientId());
	}

	/** @deprecated Switch to {@link com.syrobex.rwl.util.WorklistOrderUtils#extractAllWorkflowItemIdsAsList(UniversalWorkflowItemId)}. */
	@SuppressWarnings("deprecation")
	@Deprecated
	public static ImmutableSet<WorkflowItemId> extractAllWorkflowItemIds(UniversalWorkflowItemId universalWorkflowItemId) {
		// The set drops duplicates but keeps first-insertion order, so the main id stays first.
		return ImmutableSet.copyOf(extractAllWorkflowItemIdsAsList(universalWorkflowItemId));
	}

	public static ImmutableList<WorkflowItemId> extractAllWorkflowItemIdsAsList(UniversalWorkflowItemId universalWorkflowItemId) {
		List<WorkflowItemId> allWorkflowItemIds = Lists.newArrayList();
		// The main id comes first, then the linked ids. The list can hold the main id twice if it
		// also appears among the linked accession numbers.
		WorkflowItemId mainWorkflowItemId = convert(universalWorkflowItemId);
		if (mainWorkflowItemId != null) {
			allWorkflowItemIds.add(mainWorkflowItemId);
		}
		allWorkflowItemIds.addAll(extractLinkedWorkflowItemIds(universalWorkflowItemId));
		return ImmutableList.copyOf(allWorkflowItemIds);
	}

	public static ImmutableList<String> getAccessionsFromWorkflowItemIdList(List<WorkflowItemId> workflowItemIdList) {
		// ImmutableList.copyOf throws on a null accession number.
		return workflowItemIdList.stream().map(WorkflowItemId::getAccessionNumber).collect(Collectors.collectingAndThen(
			Collectors.toList(), ImmutableList::copyOf));
	}

	public static ImmutableSet<WorkflowItemId> extractLinkedWorkflowItemIds(UniversalWorkflowItemId universalWorkflowItemId) {
		ImmutableSet.Builder<WorkflowItemId> builder = new ImmutableSet.Builder<>();
		// Every linked id takes the main item's patient id. Repeated accession numbers collapse in
		// the set.
		for (String accessionNumber : universalWorkflowItemId.getLinkedAcccessionNumbers()) {
			builder.add(new WorkflowItemId(accessionNumber, universalWorkflowItemId.getPatientId()));
		}
		return builder.build();
	}

	public static ImmutableSet<String> extractAllAccessionNumbers(UniversalWorkflowItemId universalWorkflowItemId) {
		Set<WorkflowItemId> ids = extractAllWorkflowItemIds(universalWorkflowItemId);
		return ImmutableSet.copyOf(com.syrobex.datamodels.worklist.util.WorklistOrderUtils.transformToAccessionNumbers(ids));
	}

	public static UniversalWorkflowItemId createUniversalItemIdFromScratch(List<WorkflowItemId> ids) {
		List<WorkflowItemId> workflowItemIds = Lists.newArrayList(ids);
		// An empty list throws IndexOutOfBoundsException here. The list is copied first, so the
		// caller's list is left untouched.
		WorkflowItemId first = workflowItemIds.remove(0);
		ImmutableSet<String> accessionNumbers = ImmutableSet.copyOf(com.syrobex.datamodels.worklist.util.WorklistOrderUtils.transformToAccessionNumbers(workflowItemIds));
		return new UniversalWorkflowItemId(first.getAccessionNumber(), first.getPatientId(), accessionNumbers);
	}

	public static String formatAccessionNumberList(UniversalWorkflowItemId universalWorkflowItemId) {
		// For example, main "A1" with linked "A2" gives "A1, A2".
		return StringJoin.collectionJoin(extractAllAccessionNumbers(universalWorkflowItemId), ", ");
	}

	public static LinkedOrdersCache.OrderIdsExtractor<UniversalWorkflowItemId> createOrderIdsExtractor() {
		return new LinkedOrdersCache.OrderIdsExtractor<UniversalWorkflowItemId>() {
			@Override
			public List<OrderId> extractOrderIds(UniversalWorkflowItemId item) {
				// This goes through the set form, so duplicate ids are dropped and the main order
				// stays first.
				return WorklistOrderUtils.extractOrderIds(ImmutableList.copyOf(extractAllWorkflowItemIds(item)));
			}
		};
	}
}
