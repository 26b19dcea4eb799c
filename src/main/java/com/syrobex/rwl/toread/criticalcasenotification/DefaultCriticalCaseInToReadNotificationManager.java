/*
 * Polls the READY worklist for orders with the configured critical priority that are assigned to
 * the current user, and publishes a CriticalStatStudyEvent offering one of them to load. The
 * constructor registers a session listener and a search listener, then starts periodic searching.
 * Search results flow through the search listener into handleOrders, which filters by priority, by
 * whether the order can be opened for dictation, and by assignee, then picks an order that is not
 * being dictated. The session listener stops polling before the session id invalidates and
 * restarts it on renewal; dispose removes that listener and disposes the searcher.
 */
package com.syrobex.rwl.toread.criticalcasenotification;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.util.OrderPriorityUtils;
import com.syrobex.lib.desktoputilities.actors.SystemEventBus;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.desktoputilities.engine.WorklistItemSearchResult;
import com.syrobex.lib.desktoputilities.engine.WorklistSearchListener;
import com.syrobex.lib.desktoputilities.filtering.MatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.notification.event.CriticalStatStudyEvent;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.todo.table.WorklistItemProviderFactory;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.DefaultOrderId;
import com.syrobex.worklist.integration.WorklistDataServiceUser;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklistservice.lib.WorklistId;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collector;
import java.util.stream.Collectors;

class DefaultCriticalCaseInToReadNotificationManager implements CriticalCaseInToReadNotificationManager {

	private static final String ORDER_SEARCHER_NAME = "CriticalCaseNotificationSearcher";
	/**
	 * 60000 ms means one search per minute.
	 */
	private static final int ORDER_SEARCHER_REFRESH_DELAY_IN_MILLIS = 60000;

	private static final String DEBUG_PREFIX = "CriticalCaseNotificationTrigger: ";

	private final WorklistDataServiceUser mUser;
	/**
	 * Package-visible rather than private, so same-package code such as tests can reach the
	 * searcher.
	 */
	final PeriodicWorklistItemSearcher<WorklistQueryResult> mSearcher;
	/**
	 * Read once from site configuration at construction time; later configuration changes are not
	 * seen.
	 */
	private final Optional<String> mPriorityForCriticalNotification;

	private final SystemEventBus.Publisher mPublisher;
	private final OrderClosingTabListener mTabListener;

	/**
	 * Kept in a field so the listener registered through addWeakSessionIdListener stays reachable
	 * for this object's lifetime, and so dispose can remove the same instance.
	 */
	@VisibleForTesting
	protected final SessionIdListener mSessionIdListener;
	private final SessionIdTracker mSessionIdTracker;
	private final LocalOrderStateTracker mStateTracker;

	/**
	 * Kept so tests can feed search results straight into the listener that installSearchListener
	 * registered with the searcher.
	 */
	@VisibleForTesting
	protected final WorklistSearchListener<WorklistQueryResult> mSearchListener;

	DefaultCriticalCaseInToReadNotificationManager(
			final SiteConfiguration siteConfiguration,
			final LocalOrderStateTracker stateTracker,
			final SessionIdTracker sessionIdTracker,
			final WorklistDataServiceUser user,
			final SystemEventBus.Publisher publisher,
			final OrderClosingTabListener tabListener,
			final PeriodicWorklistItemSearcher<WorklistQueryResult> searcher) {

		this.mSessionIdTracker = sessionIdTracker;
		this.mPublisher = publisher;
		this.mTabListener = tabListener;
		this.mSearcher = searcher;
		this.mPriorityForCriticalNotification = siteConfiguration.getPriorityForCriticalNotification();
		this.mStateTracker = stateTracker;
		this.mUser = user;

		// Both listeners are attached before startPeriodicSearch so that results from the very
		// first search reach handleOrders.
		mSessionIdListener = createSessionIdListener();
		mSessionIdTracker.addWeakSessionIdListener(mSessionIdListener);
		mSearchListener = installSearchListener(this, mSearcher);
		mSearcher.startPeriodicSearch(true);
	}

	@Override
	public void handleOrders(final List<WorklistOrder> orders) {
		handleNewOrdersToCheckForCriticalCase(orders);
	}

	@Override
	public void refresh() {
		// Results of this search come back through mSearchListener into handleOrders, just like
		// the periodic ones.
		mSearcher.refresh();
	}

	@Override
	public void dispose() {
		// The listener is removed before the searcher is disposed, so a later session renewal
		// cannot call startPeriodicSearch on a disposed searcher.
		mSessionIdTracker.removeSessionIdListener(mSessionIdListener);
		mSearcher.dispose();
	}

	private void handleNewOrdersToCheckForCriticalCase(final List<WorklistOrder> orders) {
		// Defensive guard; the factory only constructs this class when a priority is present.
		if (!mPriorityForCriticalNotification.isPresent()) {
			return;
		}
		// Keeps orders whose priority codes contain the configured code; for example, with
		// configured code C, an order with codes {A, C} passes.
		final ImmutableList<WorklistOrder> criticalOrders = getCriticalOrders(
				orders,
				mPriorityForCriticalNotification.get());

		if (criticalOrders.isEmpty()) {
			printTrace("No critical orders.");
			return;
		}

		// Keeps orders the current user can open for dictation whose AssigneeId equals the
		// username; list order is preserved.
		final ImmutableList<WorklistOrder> assignedDictatableCriticalOrders =
				getAssignedDictatableCriticalOrders(criticalOrders);

		if (assignedDictatableCriticalOrders.isEmpty()) {
			printTrace("No critical cases assigned to current user. Nothing to notify about. "
					+ "The following critical exist, but we're not assigned or dictatable " + criticalOrders);
			return;
		}

		// These are the assigned orders that the local state tracker marks as DICTATING.
		final Set<WorklistOrder> currentlyDictatingCriticalOrders = getCurrentlyDictatingCriticalOrders(
				mStateTracker,
				assignedDictatableCriticalOrders);

		// Suppresses the notification only when the single assigned critical order is itself being
		// dictated. With two assigned orders and one being dictated, the other order is still
		// offered.
		if (!currentlyDictatingCriticalOrders.isEmpty() && assignedDictatableCriticalOrders.size() == 1) {
			printTrace("Currently dictating the critical order, blocking notification that a critical case is in the "
					+ "ToRead worklist. (critical cases found in worklist " +  criticalOrders + ")");
			return;
		}

		// The event lists the ids of all assigned critical orders, but only one order becomes the
		// Load Study target: the first one not being dictated. If there is none, nothing is
		// published.
		getFirstOpenableOrder(criticalOrders, assignedDictatableCriticalOrders, currentlyDictatingCriticalOrders)
				.ifPresent((order) -> {
					printTrace("Issuing critical case notification for critical cases assigned (PACS assignment) to "
								+ "current user" + assignedDictatableCriticalOrders
								+ ". The Load Study button will load case [" + order + "]");
					// The DefaultOrderId built from the chosen order's patient id and accession
					// number identifies the case the Load Study button opens.
					mPublisher.publish(new CriticalStatStudyEvent(
								convertToWiis(assignedDictatableCriticalOrders),
								new DefaultOrderId(
										order.getPatient().getPatientId(),
										order.getAccessionNumber()),
								order.getPatient().getFullName(),
								mPublisher,
								mTabListener));
				});
	}

	/**
	 * Returns the earliest order, in assignedCriticalOrders list order, that is not in the
	 * dictating set. The set is used for membership tests and streaming the list keeps the
	 * original order. The result is empty only if every assigned order is being dictated, for
	 * example two assigned orders that are both DICTATING; that case is logged as an error.
	 * criticalOrders appears only in the log text.
	 */
	private static java.util.Optional<WorklistOrder> getFirstOpenableOrder(
			final ImmutableList<WorklistOrder> criticalOrders,
			final ImmutableList<WorklistOrder> assignedCriticalOrders,
			final Set<WorklistOrder> currentlyDictatingCriticalOrders) {

		// immutableCopy turns the live difference view into a fixed set, so later lookups no
		// longer depend on the source collections.
		final ImmutableSet<WorklistOrder> openableOrders = Sets.difference(
				Sets.newHashSet(assignedCriticalOrders),
				currentlyDictatingCriticalOrders)
					.immutableCopy();

		final java.util.Optional<WorklistOrder> firstOpenableOrder = assignedCriticalOrders
				.stream()
				.filter((order) -> openableOrders.contains(order))
				.findFirst();

		if (!firstOpenableOrder.isPresent()) {
			printError("Unexpected error! We found critical cases that were assigned, "
					+ "but when we tried to find an order to open, we couldn't. "
					+ "This is most likely a programmer error. "
					+ "relevant data structures :\n"
					+ "--------\n"
					+ "criticalOrders " + criticalOrders + "\n\n"
					+ "assignedCriticalOrders " + assignedCriticalOrders + "\n\n"
					+ "currentlyDictatingCriticalOrders " + currentlyDictatingCriticalOrders + "\n\n"
					+ "openableOrders " + openableOrders + "\n"
					+ "--------");
			printError("Not issuing critical case notification since we can't find an order to open "
					+ "with the Load Study button. This should never happen.");
			return java.util.Optional.empty();
		}

		return firstOpenableOrder;
	}

	/**
	 * An order must pass both filters. The resulting order of the list later decides which case
	 * Load Study opens.
	 */
	private ImmutableList<WorklistOrder> getAssignedDictatableCriticalOrders(
			final ImmutableList<WorklistOrder> criticalOrders) {

		return criticalOrders.stream()
				.filter(order -> WorklistOrderUtils.isOpenableForDictation(
						order,
						mStateTracker,
						mUser.getUsername()))
				.filter((order) -> atlasAssigneeIdMatches(order, mUser))
				.collect(toImmutableList());
	}

	/**
	 * Maps each order to its workflow item id in list order.
	 */
	private static ImmutableList<WorkflowItemId> convertToWiis(final ImmutableList<WorklistOrder> orders) {
		return orders.stream()
				.map(com.syrobex.datamodels.worklist.util.WorklistOrderUtils::extractWorfklowItemId)
				.collect(toImmutableList());
	}

	private static void printTrace(final String msg) {
		DebugUtilities.printTrace(DEBUG_PREFIX + msg);
	}

	private static void printError(final String msg) {
		DebugUtilities.printError(DEBUG_PREFIX + msg);
	}

	/**
	 * Collects into a list and then copies it into an ImmutableList, keeping encounter order;
	 * Guava's ImmutableList rejects null elements, so a null in the stream throws.
	 */
	private static <T>Collector<T, ?, ImmutableList<T>> toImmutableList() {
		return Collectors.collectingAndThen(Collectors.toList(), ImmutableList::copyOf);
	}

	/**
	 * Returns an unordered set; order does not matter because callers only test membership and
	 * emptiness.
	 */
	private static Set<WorklistOrder> getCurrentlyDictatingCriticalOrders(
			final LocalOrderStateTracker stateTracker,
			final List<WorklistOrder> criticalOrders) {
		return criticalOrders.stream()
				.filter((order) -> isDictating(order, stateTracker))
				.collect(Collectors.toSet());
	}

	/**
	 * True only when the tracker's state for the order's workflow item id equals DICTATING.
	 * Because equals is called on the constant, a null state gives false.
	 */
	private static boolean isDictating(
			final WorklistOrder order,
			final LocalOrderStateTracker stateTracker) {
		final LocalState localState =
				stateTracker.getLocalState(
						com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorfklowItemId(order));

		return LocalState.DICTATING.equals(localState);
	}

	private static ImmutableList<WorklistOrder> getCriticalOrders(
			final List<WorklistOrder> newOrders,
			final String criticalPriorityCode) {
		return newOrders.stream()
				.filter((order) -> OrderPriorityUtils.getPriorityCodes(order).contains(criticalPriorityCode))
				.collect(toImmutableList());
	}

	/**
	 * Objects.equals means a missing AssigneeId matches only a null username, and never matches a
	 * non-null one.
	 */
	private static boolean atlasAssigneeIdMatches(
			final WorklistOrder newOrder,
			final WorklistDataServiceUser user) {
		return Objects.equals(
				newOrder.getProperty(WorklistOrder.AssigneeId),
				user.getUsername());
	}

	/**
	 * Successful results are forwarded to trigger.handleOrders. searchStarted and
	 * handleSearchFailure do nothing, so a failed search just means no notification until the next
	 * poll.
	 */
	private static WorklistSearchListener<WorklistQueryResult> installSearchListener(
			final CriticalCaseInToReadNotificationManager trigger,
			final PeriodicWorklistItemSearcher<WorklistQueryResult> searcher) {

		final WorklistSearchListener<WorklistQueryResult> searchListener = new WorklistSearchListener<WorklistQueryResult>() {

			@Override
			public void searchStarted() {
			}

			@Override
			public void handleSearchResults(WorklistItemSearchResult<WorklistQueryResult> searchResult) {
				final List<WorklistOrder> orders =
						searchResult.getMatchResult().getResult().getOrders();
				trigger.handleOrders(orders);
			}

			@Override
			public void handleSearchFailure(Exception exception) {
			}

		};

		searcher.addWorklistSearchListener(searchListener);
		return searchListener;
	}

	private SessionIdListener createSessionIdListener() {
		// Polling pauses while the session id is invalid and resumes on renewal with the same
		// start call the constructor uses.
		return new SessionIdListener () {
			@Override
			public void sessionIdWillInvalidate() {
				mSearcher.stopPeriodicSearch();
			}

			@Override
			public void sessionIdRenewed() {
				mSearcher.startPeriodicSearch(true);
			}
		};
	}

	/**
	 * The server-side filter is one Clause with two terms: AssigneeId EQUALS the user, and
	 * scheduled procedure step priority CONTAINSANY the critical priority. handleOrders re-checks
	 * both conditions locally. A new Clause is built each time the builder is invoked.
	 */
	private static MatchExpressionBuilder createAssignedIdAndPriorityMatchExpressionBuilder(
			final String assigneeId, final String priority) {
		return () -> {
			final Clause c = new Clause(Lists.newArrayList(
					new Term(
							WorklistOrder.AssigneeId.getName(),
							Operator.EQUALS,
							assigneeId),
					new Term(
							WorklistScheduledProcedureStep.ScheduledProcedureStepPriority.getName(),
							Operator.CONTAINSANY,
							priority)));
			return new Match(c);
		};
	}

	/**
	 * Returns a supplier so provider and searcher creation happen only when the factory calls get,
	 * which it does only when a priority is configured; the get() on the priority below relies on
	 * that.
	 */
	static Supplier<PeriodicWorklistItemSearcher<WorklistQueryResult>> createCriticalCaseNotificationTriggerSearcher(
			final WorklistDataService worklistDataService,
			final WorklistDataServiceUser user,
			final SiteConfiguration siteConfiguration) {

		return () -> {
			final WorklistItemProvider provider = WorklistItemProviderFactory.createProvider(
					WorklistId.READY,
					worklistDataService.getWorklistService());
			PeriodicWorklistItemSearcher<WorklistQueryResult> searcher = new PeriodicWorklistItemSearcher<>(
					ORDER_SEARCHER_REFRESH_DELAY_IN_MILLIS,
					provider,
					ORDER_SEARCHER_NAME);

			// The username and priority are read when the supplier runs and captured as strings,
			// so later changes to either are not reflected in the query.
			searcher.setMatchExpressionBuilder(
					createAssignedIdAndPriorityMatchExpressionBuilder(
							user.getUsername(),
							siteConfiguration.getPriorityForCriticalNotification().get()));
			return searcher;
		};
	}
}
