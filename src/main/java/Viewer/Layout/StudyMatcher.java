/*
 * Decides how two orders relate and matches orders and series against order queries, where the
 * shared CURRENT_ORDER and PRIOR_ORDER instances act as placeholders for the current order and for
 * any order but the current one. IDs are compared after normalizeId, which StudyOrderId also
 * applies when built, so for StudyOrderId values matching ignores case and surrounding whitespace.
 */
package Viewer.Layout;

import StringUtilities.StringCheck;

import Viewer.StudyInfo.ConfigurableSeriesComparator;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.StudyRelation;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.OrderId;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.Predicate;

/** Utility class for relationships between {@link OrderId}. */
public class StudyMatcher {

    public static final StudyOrderId CURRENT_ORDER = new StudyOrderId("current", "current", "current");
    public static final StudyOrderId PRIOR_ORDER = new StudyOrderId("prior", "prior", "prior");
    public static final StudyOrderId NULL_ORDER = new StudyOrderId("null", "null", "null");

    /** Assumes neither study is null. */
    public static StudyRelation compareOrders(OrderId current, OrderId prior) {

        // Unless current is the CURRENT_ORDER instance itself, passing it as the query makes this
        // a plain containment test, so the relation is CURRENT when prior equals current. Patient
        // IDs are checked next, then accession numbers. Example: same patient with accession "A1"
        // against "A2" gives NEW_ACCESSION; same patient and same accession give OTHER.
        if (matchesOrder(current, prior, current)) {
            return StudyRelation.CURRENT;
        } else if (!samePatientId(current, prior)) {
            return StudyRelation.DIFFERENT_PATIENT;
        } else if (bothAccessionNumbersBlank(current, prior) && !current.equals(prior)) {
            return StudyRelation.NEW_ACCESSION;
        } else {
            if (!sameAccessionNumber(current, prior)) {
                return StudyRelation.NEW_ACCESSION;
            } else {
                return StudyRelation.OTHER;
            }
        }
    }

    public static boolean matchesOrder(OrderId currentOrder, OrderId target, OrderId query) {
        return collectionMatchesOrder(currentOrder, ImmutableSet.of(target), query);
    }

    /**
     * Checks whether the order is contained in a given collection, using expected interpretations of
     * {@link #CURRENT_ORDER} and {@link #PRIOR_ORDER}.
     */
    public static boolean collectionMatchesOrder(OrderId currentOrder, Collection<OrderId> collection, OrderId query) {
        // Only checked when assertions are enabled. The placeholders are recognised by identity,
        // so a separately built StudyOrderId with equal fields is looked up as an ordinary order.
        assert !collection.contains(CURRENT_ORDER) && !collection.contains(PRIOR_ORDER);

        if (query == CURRENT_ORDER) {
            return collection.contains(currentOrder);
        } else if (query == PRIOR_ORDER) {
            return !collection.contains(currentOrder);
        } else {
            return collection.contains(query);
        }
    }

    /**
     * Keeps series for which order.equals(createLayout()) holds and the filter accepts the header,
     * then sorts them with the configurable comparator, descending when asked, into a new list;
     * the input list is left unchanged.
     */
    public static List<Series> filterAndSortSeries(OrderId order, List<Series> series, final Predicate filter,
            final boolean descending) {
        ConfigurableSeriesComparator comparator = new ConfigurableSeriesComparator(
                () -> descending
        );
        return series.stream()
                .filter(input -> {
                    return order.equals(input.createLayout()) && filter.evaluate(input.getHeader());
                })
                .sorted(comparator)
                .collect(Collectors.toList());
    }

    private static boolean sameAccessionNumber(OrderId current, OrderId prior) {
        return current.getAccessionNumber().equals(prior.getAccessionNumber());
    }

    private static boolean bothAccessionNumbersBlank(OrderId current, OrderId prior) {
        return StringCheck.isStringBlank(current.getAccessionNumber()) && StringCheck.isStringBlank(prior.getAccessionNumber());
    }

    private static boolean samePatientId(OrderId current, OrderId prior) {
        return current.getPatientId().equals(prior.getPatientId());
    }

    public static boolean matchesPatientId(OrderId orderId, String patientId) {
        // Only the argument is normalized; the order's ID is taken as already normalized, as
        // StudyOrderId stores it.
        return orderId.getPatientId().equals(normalizeId(patientId));
    }

    public static boolean matchesAccessionNumber(OrderId currentOrder, String accessionNumber) {
        return currentOrder.getAccessionNumber().equals(normalizeId(accessionNumber));
    }

    /**
     * Patient ID and accession number are normalized by the StudyOrderId constructor; the UID is
     * kept as given.
     */
    public static OrderId fromWorkflowItem(UniversalWorkflowItemId orderIdToUse) {
        return new StudyOrderId(orderIdToUse.getPatientId(), orderIdToUse.getAccessionNumber(),
                orderIdToUse.getStudyInstanceUid());
    }

    static String normalizeId(String id) {
        // Null becomes the empty string; otherwise whitespace is trimmed and the result
        // upper-cased, so " ab12 " becomes "AB12".
        return id == null ? "" : id.trim().toLowerCase().toUpperCase();
    }

}
