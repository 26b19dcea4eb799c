/*
 * Builds and caches one thumbnail patient model per order and pushes it to the listeners
 * registered for that order. addListener builds a model on first use and calls the new listener at
 * once. removeListener drops the cached model when an order's last listener leaves. refreshAll
 * rebuilds every cached model and notifies only when equals reports a change. A build loads the
 * patient's studies, splits them into prior and current partitions, maps the viewer's studies to
 * orders, and sorts their summaries, together with relevant candidate summaries, within each
 * order. Without a relevant prior manager, the partitions and candidates are empty. The maps are
 * unsynchronized.
 */
package com.syrobex.viewer.thumbnails;

import TimeUtilities.StopWatch;

import Viewer.Gui.Mainframe.SeriesGrouper;
import Viewer.Gui.Mainframe.StudyListBuilder;
import Viewer.Gui.Mainframe.StudyPartition;
import Viewer.Layout.StudyOrderId;
import Viewer.StudyInfo.OrderGroup;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.ReferencedSeriesSet;
import Viewer.StudyInfo.StudyRegistry;
import Viewer.Util.Log;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.CandidatePatientIdManager;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class ThumbnailPatientModelManager {

    private final UniversalWorkflowItemId workflowItemId;
    private final RelevantPriorManager relevantPriorManager;
    private final ReferencedSeriesSet studyProvider;
    private final SeriesGrouper seriesSource;
    private final StudyRegistry studyInfoSource;
    /**
     * Keys are exactly the orders that currently have at least one listener; entries are added in
     * addListener and removed in removeListener.
     */
    private final Map<OrderId, ThumbnailPatientModel> patientModels = new HashMap<>();
    /**
     * Being a HashMultimap, it stores the same listener only once per order, so one removeListener
     * call unregisters it.
     */
    private final Multimap<OrderId, ThumbnailPatientModelListener> listeners = HashMultimap.create();
    private final Function<OrderId, Boolean> priorFilter;
    /**
     * The supplier is called again for every order group that gets sorted.
     */
    private final Supplier<Comparator<SeriesSummary>> comparatorSupplier;

    public ThumbnailPatientModelManager(UniversalWorkflowItemId workflowItemId, RelevantPriorManager relevantPriorManager,
                                        Function<OrderId, Boolean> priorFilter, ReferencedSeriesSet studyProvider, SeriesGrouper seriesSource,
                                        StudyRegistry studyInfoSource, Supplier<Comparator<SeriesSummary>> comparatorSupplier) {
        this.workflowItemId = workflowItemId;
        this.relevantPriorManager = relevantPriorManager;
        this.priorFilter = priorFilter;
        this.studyProvider = studyProvider;
        this.seriesSource = seriesSource;
        this.studyInfoSource = studyInfoSource;
        this.comparatorSupplier = comparatorSupplier;

    }

    public void refreshAll() {
        // refresh only replaces values of existing keys, which leaves this loop intact. A listener
        // that adds or removes orders while it is being notified would change the key set during
        // iteration and cause a ConcurrentModificationException.
        for (OrderId orderId : patientModels.keySet()) {
            refresh(orderId);
        }
    }

    /**
     * Refreshes the patient model for the given order and notifies all registered
     * listeners if the model has changed.
     */
    private void refresh(OrderId orderId) {
        ThumbnailPatientModel oldPatientModel = patientModels.get(orderId);
        ThumbnailPatientModel newPatientModel = buildPatientModel(orderId);

        if (newPatientModel.equals(oldPatientModel)) {
            log("No change for " + orderId);
            return;
        }

        log("Updating thumbnail patient model for " + orderId);
        patientModels.put(orderId, newPatientModel);
        notifyListeners(orderId, newPatientModel);
    }

    private void notifyListeners(OrderId orderId, ThumbnailPatientModel patientModel) {
        for (ThumbnailPatientModelListener listener : listeners.get(orderId)) {
            listener.onModelChanged(patientModel);
        }
    }

    public void addListener(OrderId orderId, ThumbnailPatientModelListener listener) {
        // Only the new listener gets this first model; other listeners on the same order are not
        // called again.
        listeners.put(orderId, listener);
        ThumbnailPatientModel model = patientModels.get(orderId);
        if (model == null) {
            model = buildPatientModel(orderId);
            patientModels.put(orderId, model);
        }
        listener.onModelChanged(model);
    }

    public void removeListener(OrderId orderId, ThumbnailPatientModelListener listener) {
        // Once the order has no listeners, its cache entry is dropped, and the next addListener
        // rebuilds the model from scratch.
        listeners.remove(orderId, listener);
        if (!listeners.containsKey(orderId)) {
            patientModels.remove(orderId);
        }
    }

    private ThumbnailPatientModel buildPatientModel(OrderId orderId) {
        // The finally block logs the elapsed time even when the build throws.
        StopWatch stopWatch = new StopWatch().start();
        try {
            List<OrderGroup> studies = loadStudies(orderId);

            // The same patient and study list are queried twice: false yields the prior partition
            // and true yields the relevant current one.
            StudyPartition<OrderGroup> priors = queryStudies(orderId.getPatientId(), studies, false);
            StudyPartition<OrderGroup> relevantCurrents = queryStudies(orderId.getPatientId(), studies, true);

            Multimap<Study, Series> seriesByStudy = seriesSource.getSeriesByStudy();

            Multimap<OrderId, Study> studiesByOrderId = ArrayListMultimap.create();
            // Each viewer study is keyed by a StudyOrderId built from it; several studies can
            // share one order, hence a list multimap.
            seriesByStudy.keySet().forEach(study -> studiesByOrderId.put(new StudyOrderId(study), study));

            // Despite its name, collectOrderIds returns the viewer's studies whose order appears
            // in the partition.
            List<Study> priorStudyIds = collectOrderIds(studiesByOrderId, priors);
            List<Study> itemStudyIds = collectOrderIds(studiesByOrderId, relevantCurrents);

            // Candidate summaries are computed once and offered to both partitions below.
            List<SeriesSummary> candidateItems = findCandidateItems();

            List<SeriesSummary> priorItems = buildItems(priorStudyIds, candidateItems, priors, comparatorSupplier);
            List<SeriesSummary> itemItems = buildItems(itemStudyIds, candidateItems, relevantCurrents, comparatorSupplier);

            return new ThumbnailPatientModel(priorItems, itemItems, seriesByStudy);

        } finally {
            Log.trace("Create ThumbnailPatientModel took " + stopWatch.getElapsedTime() + " ms");
        }
    }

    private List<OrderGroup> loadStudies(OrderId orderId) {
        // Without a prior manager, no studies are loaded.
        return relevantPriorManager == null
                ? new ArrayList<OrderGroup>()
                : StudyListBuilder.collectStudies(orderId.getPatientId(), relevantPriorManager, studyProvider, studyInfoSource);
    }

    private static List<SeriesSummary> buildItems(List<Study> studies, List<SeriesSummary> items, StudyPartition<OrderGroup> studyList, Supplier<Comparator<SeriesSummary>> comparatorSupplier) {
        List<SeriesSummary> list = studies.stream()
                .map(study -> ThumbnailStudies.fromStudyInfo(study))
                .collect(Collectors.toList());
        return collectSortedItems(list, items, studyList, comparatorSupplier);
    }

    private static List<SeriesSummary> collectSortedItems(List<SeriesSummary> itemsToDisplay, List<SeriesSummary> studiesInViewer, StudyPartition<OrderGroup> studyList, Supplier<Comparator<SeriesSummary>> comparatorSupplier) {
        // Converted studies and candidate summaries are merged and indexed by order before
        // filtering.
        Multimap<OrderId, SeriesSummary> itemsByOrder = indexByOrder(itemsToDisplay, studiesInViewer);
        List<SeriesSummary> result = new ArrayList<>();

        // The output follows partition order, with each order's summaries sorted. For partition
        // [A, B] and summaries b1, a2, a1, c1, the result is a1, a2, b1; c1 is dropped. Two
        // entries with the same order id would add that order's summaries twice.
        for (OrderGroup entry : studyList.getAll()) {
            if (itemsByOrder.containsKey(entry.getOrderId())) {
                List<SeriesSummary> summaries = new ArrayList<>(itemsByOrder.get(entry.getOrderId()));

                Collections.sort(summaries, comparatorSupplier.get());
                result.addAll(summaries);
            }
        }
        return result;
    }

    private StudyPartition<OrderGroup> queryStudies(String patientId, List<OrderGroup> patientStudies, boolean queryCurrents) {
        if (relevantPriorManager == null) {
            return StudyListBuilder.emptyPartition();
        }

        return StudyListBuilder.buildPriorsForPatient(
                patientId,
                patientStudies,
                priorFilter,
                workflowItemId,
                relevantPriorManager,
                queryCurrents
        );
    }

    private static Multimap<OrderId, SeriesSummary> indexByOrder(List<SeriesSummary> series, List<SeriesSummary> priors) {
        List<SeriesSummary> listOfSeries = new ArrayList<>();
        listOfSeries.addAll(series);
        listOfSeries.addAll(priors);

        Multimap<OrderId, SeriesSummary> result = ArrayListMultimap.create();
        for (SeriesSummary thumbnail : listOfSeries) {
            // Each summary is filed under its getLayout() value, which is an OrderId.
            result.put(thumbnail.getLayout(), thumbnail);
        }
        return result;
    }

    private List<SeriesSummary> findCandidateItems() {
        List<SeriesSummary> result = new ArrayList<>();
        // Without a prior manager no candidate patient can be checked.
        if (relevantPriorManager == null) {
            return result;
        }
        Collection<SeriesSummary> summaries = ThumbnailStudies.fromStudySummaries(studyInfoSource.getStudies());
        CandidatePatientIdManager candidatePatientIdManager = relevantPriorManager.getCandidatePatientIdManager();

        for (SeriesSummary summary : summaries) {
            // Each summary's subtitle is the value checked against the candidate patient manager.
            if (candidatePatientIdManager.isCandidatePatientRelevant(summary.getSubtitle())) {
                result.add(summary);
            }
        }
        return result;
    }

    private List<Study> collectOrderIds(Multimap<OrderId, Study> studiesByOrderId, StudyPartition<OrderGroup> studyPartition) {
        // If the workflow item is not a valid order item, both partitions yield no studies, so the
        // model holds no summaries but still carries seriesByStudy.
        if (!Viewer.Gui.Mainframe.ClosingOrderUtilities.isOrderItemValid(workflowItemId)) {
            return new ArrayList<>();
        }
        // Orders with no matching viewer study contribute nothing, and studies come out in
        // partition order.
        return studyPartition.getAll().stream()
                .map((item) -> studiesByOrderId.get(item.getOrderId()))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    private static void log(String string) {
        Log.debug("ThumbnailPatientModelManager: " + string);
    }
}
