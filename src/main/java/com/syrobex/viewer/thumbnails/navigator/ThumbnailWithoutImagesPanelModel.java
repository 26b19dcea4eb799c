/*
 * Tracks which accession numbers of the current workflow item have no study among the displayed
 * thumbnails, and looks up their worklist orders in the background. The constructor subscribes to
 * the thumbnail data source. Construction and each later change run
 * updateWorklistOrdersWithNoImages, which recomputes the missing accession numbers and queries the
 * order source asynchronously. Results arrive in setWorklistOrders, which sets Collapsed to true
 * when nothing is missing and replaces the accession-number-to-order map, notifying
 * PanelModelListeners when the map differs. close detaches the model from the data source.
 */
package com.syrobex.viewer.thumbnails.navigator;

import MelvaVo.AdditionalImagesProvider;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.ClosingOrderUtilities;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemIdUtils;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.functional.CollectorsUtils;
import com.syrobex.viewer.datasource.WorklistOrderSource;
import com.syrobex.viewer.thumbnails.SeriesSummary;
import com.syrobex.viewer.thumbnails.ThumbnailDataSource;
import com.syrobex.viewer.thumbnails.ThumbnailStudiesListener;
import com.syrobex.worklist.integration.DefaultOrderId;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.StudyDateFieldProvider;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

public class ThumbnailWithoutImagesPanelModel extends MapDataModel {

	public static final ModelProperty Collapsed = new ModelProperty(Boolean.class, "Collapsed");
	private static final ImmutableList<ModelProperty> PROPERTIES = ImmutableList.of(Collapsed);

	private final ThumbnailDataSource mDisplayedThumbnailStudiesProvider;
	private final UniversalWorkflowItemId mUniversalWorkflowItemId;
	private final ImmutableList<AdditionalImagesProvider> mAdditionalImageProviderEvaluators;
	private final WorklistOrderSource mRisSearcher;
	/**
	 * Null only until the constructor's first update. After that, each key is a missing accession
	 * number, mapped to its order or to an empty Optional when no order was returned.
	 */
	private ImmutableMap<String, Optional<WorklistOrder>> mWorklistOrdersWithNoImagesByAccessionNumber;
	private List<PanelModelListener> mModelListeners = Lists.newArrayList();
	private final ThumbnailStudiesListener mDisplayedThumbnailsChangeListener;
	/**
	 * Handle of the most recent order lookup, replaced on each update.
	 */
	private TaskController<List<WorklistOrder>> mTaskController;

	public ThumbnailWithoutImagesPanelModel(
			ThumbnailDataSource displayedThumbnailStudiesProvider,
			UniversalWorkflowItemId universalWorkflowItemId,
			ImmutableList<AdditionalImagesProvider> additionalImageProviderEvaluators,
			WorklistOrderSource risSearcher) {
		mDisplayedThumbnailStudiesProvider = displayedThumbnailStudiesProvider;
		mUniversalWorkflowItemId = universalWorkflowItemId;
		mAdditionalImageProviderEvaluators = additionalImageProviderEvaluators;
		mRisSearcher = risSearcher;
		// Kept in a field so close can remove the same listener instance; a second method
		// reference is not guaranteed to be equal to this one.
		mDisplayedThumbnailsChangeListener = this::handleDisplayedThumbnailsChanged;
		mDisplayedThumbnailStudiesProvider.addListener(mDisplayedThumbnailsChangeListener);
		// Runs the first lookup now, which also fills the map at once with empty Optionals, so
		// getCurrentOrdersWithNoImages is non-null after construction.
		updateWorklistOrdersWithNoImages();
	}

	@Override
	public Collection<ModelProperty> getProperties() {
		return PROPERTIES;
	}

	public Boolean getCollapsed() {
		return (Boolean)getProperty(Collapsed);
	}

	public ImmutableMap<String, Optional<WorklistOrder>> getCurrentOrdersWithNoImages() {
		return mWorklistOrdersWithNoImagesByAccessionNumber;
	}

	public void addModelListener(PanelModelListener listener) {
		mModelListeners.add(listener);
	}

	public void removeModelListener(PanelModelListener listener) {
		mModelListeners.remove(listener);
	}

	private ImmutableList<String> getCurrentAccessionNumbersWithNoImages() {
		// An invalid workflow item yields no missing accession numbers, which later sets Collapsed
		// to true.
		if (!ClosingOrderUtilities.isOrderItemValid(mUniversalWorkflowItemId)) {
			return ImmutableList.of();
		}
		final ImmutableSet<String> allAccessionNumbers = UniversalWorkflowItemIdUtils.extractAllAccessionNumbers(mUniversalWorkflowItemId);
		String patientId = mUniversalWorkflowItemId.getPatientId();

		final ImmutableMultimap<OrderId, SeriesSummary> displayedStudies = mDisplayedThumbnailStudiesProvider.getDisplayedStudies();
		// Example: the item has accession numbers A1 and A2, and only the order id (patient, A1)
		// is a displayed key, which gives [A2]. The source is a set, so the result has no
		// duplicates.
		return allAccessionNumbers.stream()
				.filter(accessionNumber -> !displayedStudies.keySet().contains(new DefaultOrderId(patientId, accessionNumber)))
				.collect(CollectorsUtils.toImmutableList());
	}

	/**
	 * Maps each given order id to the displayed series summaries of orders that provide additional
	 * images for it. Displayed studies are read again for every entry, and an empty set gives an
	 * empty map.
	 */
	public ImmutableMap<String, ImmutableList<SeriesSummary>> getAdditionalImageProvidersByOrderId(ImmutableSet<String> orderIds) {
		final ImmutableMap.Builder<String, ImmutableList<SeriesSummary>> builder = ImmutableMap.builder();
		orderIds.forEach(
				orderId -> builder.put(orderId, getAliasedStudies(
						orderId,
						mDisplayedThumbnailStudiesProvider.getDisplayedStudies())));
		return builder.build();
	}

	private ImmutableList<SeriesSummary> getAliasedStudies(
			String orderId,
			ImmutableMultimap<OrderId, SeriesSummary> displayedStudies) {
		// Gathers every series summary of each displayed order accepted by
		// providesAdditionalImages, in multimap order.
		return getAdditionalImageProviders(orderId, displayedStudies.keySet()).stream()
				.flatMap(additionalImageProvider -> displayedStudies.get(additionalImageProvider).stream())
				.collect(CollectorsUtils.toImmutableList());
	}

	private ImmutableList<OrderId> getAdditionalImageProviders(
			String orderNumber,
			ImmutableCollection<OrderId> displayedOrderIds) {
		return displayedOrderIds.stream()
			.filter(providesAdditionalImages(orderNumber))
			.collect(CollectorsUtils.toImmutableList());
	}

	/**
	 * An order qualifies when any evaluator reports that it provides additional images for the
	 * one-element set holding orderNumber; with no evaluators, nothing qualifies.
	 */
	private Predicate<OrderId> providesAdditionalImages(String orderNumber) {
		return orderId -> mAdditionalImageProviderEvaluators.stream()
				.anyMatch(additionalImageProviderEvaluator ->
					additionalImageProviderEvaluator.providesAdditionalImages(
							orderId,
							ImmutableSet.of(orderNumber)));
	}

	private synchronized void setWorklistOrders(ImmutableList<String> accessionNumbersWithNoImages, List<WorklistOrder> orders) {
		// Collapsed is set before the map comparison, so it follows the latest accession numbers
		// even when the map is unchanged.
		setProperty(Collapsed, accessionNumbersWithNoImages.isEmpty());
		final ImmutableMap<String, Optional<WorklistOrder>> worklistOrdersByAccessionNumber = getWorklistOrdersByAccessioNumber(accessionNumbersWithNoImages, orders);
		// Listeners are told only when the map differs by value; receiving an identical order list
		// again leaves them silent.
		if (mWorklistOrdersWithNoImagesByAccessionNumber == null ||
				!mWorklistOrdersWithNoImagesByAccessionNumber.equals(worklistOrdersByAccessionNumber)) {
			mWorklistOrdersWithNoImagesByAccessionNumber = worklistOrdersByAccessionNumber;
			notifyModelChanged();
		}
	}

	private void handleDisplayedThumbnailsChanged() {
		updateWorklistOrdersWithNoImages();
		// Listeners are notified here as well as from any notification inside setWorklistOrders.
		notifyModelChanged();
	}

	private void notifyModelChanged() {
		mModelListeners.stream().forEach(PanelModelListener::panelModelUpdated);
	}

	private static ImmutableMap<String, Optional<WorklistOrder>> getWorklistOrdersByAccessioNumber(
			ImmutableList<String> accessionNumbers, List<WorklistOrder> orders) {
		final ImmutableMap.Builder<String, WorklistOrder> worklistOrderBuilder = ImmutableMap.builder();
		// Order accession numbers must be unique, because Guava's builder throws
		// IllegalArgumentException at build on duplicate keys.
		orders.forEach(order -> worklistOrderBuilder.put(order.getAccessionNumber(), order));
		final ImmutableMap<String, WorklistOrder> ordersByAccessionNumber = worklistOrderBuilder.build();
		final ImmutableMap.Builder<String, Optional<WorklistOrder>> accessionNumberOrderBuilder = ImmutableMap.builder();
		// Example: accession numbers [A1, A2] with one order for A1 give {A1: Optional(order), A2:
		// empty}; orders for other accession numbers are dropped.
		accessionNumbers.forEach(accessionNumber -> accessionNumberOrderBuilder.put(accessionNumber, Optional.ofNullable(ordersByAccessionNumber.get(accessionNumber))));
		return accessionNumberOrderBuilder.build();
	}

	private void updateWorklistOrdersWithNoImages() {
		if (mTaskController != null) {
			// Cancels any lookup still running from an earlier update before the next one starts.
			mTaskController.cancel();
		}
		final ImmutableList<String> accessionNumbersWithNoImages = getCurrentAccessionNumbersWithNoImages();
		// When no orders are known yet, the map is filled at once with empty Optionals, so the
		// panel can show the missing accession numbers before the lookup returns.
		if (mWorklistOrdersWithNoImagesByAccessionNumber == null || mWorklistOrdersWithNoImagesByAccessionNumber.isEmpty()) {
			setWorklistOrders(accessionNumbersWithNoImages, Lists.newArrayList());
		}

		// The lambdas capture this call's accession list, so each result is paired with the
		// numbers it was queried for. Callbacks are given the event-thread invoker, and failures
		// are only logged.
		mTaskController = CallableUtilities
				.executeAsync(() -> mRisSearcher.getOrdersByStudyUidList(accessionNumbersWithNoImages))
				.onSuccess(orders -> setWorklistOrders(accessionNumbersWithNoImages, orders))
				.onException(e -> DebugUtilities.printError("Unable to retrieve order information for cases with no images displayed in the viewer Alias Studies panel.", e))
				.setInvoker(Invoker.EVENT_THREAD_INVOKER);
	}

	public void close() {
		// After this call, thumbnail changes no longer trigger order lookups.
		mDisplayedThumbnailStudiesProvider.removeListener(mDisplayedThumbnailsChangeListener);
	}

	public StudyDateFieldProvider getStudyDateFieldProvider() {
		return mRisSearcher.getStudyDateFieldProvider();
	}

	public boolean isCurrentStudy(String accessionNumber) {
		// True for the item's own accession number or any of its linked accession numbers.
		if (StringCheck.stringsEqual(mUniversalWorkflowItemId.getAccessionNumber(), accessionNumber)) {
			return true;
		}
		return mUniversalWorkflowItemId.getLinkedAcccessionNumbers().contains(accessionNumber);
	}

}
