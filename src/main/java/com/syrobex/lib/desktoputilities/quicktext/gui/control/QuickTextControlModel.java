/*
 * Keeps the state behind a quick text picker in reactive properties: the full quick text list, a
 * free-text filter, an enabled flag, and three sets that describe the current order (procedure
 * codes, modalities, body parts). The constructor wires two derived streams. The first re-sorts
 * the list with a chained comparator whenever the list or any order set changes. The second
 * narrows that sorted list to names containing the filter, ignoring case, whenever either input
 * changes. Insert requests travel through a separate subject, which is completed on destroy. The
 * public methods only write to, or expose, these properties and streams.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui.control;

import DataStructures.CollectionUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.guiutilities.rx.model.AbstractRxModel;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.property.RxPropertyId;
import com.syrobex.lib.guiutilities.rx.property.RxPropertyImpl;
import com.syrobex.tools.lib.ChainedComparator;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class QuickTextControlModel extends AbstractRxModel {

    private static final String EMPTY_FILTER = "";

    // Notifies whenever the collection of quick texts is updated
    private static final RxPropertyId<List<MultiMethodQuickText>> QUICK_TEXTS = RxPropertyId.newId();

    // The user defined filter that filters the list of quick texts
    private static final RxPropertyId<String> FILTER = RxPropertyId.newId();

    // Whether the quick text view is enabled or not
    private static final RxPropertyId<Boolean> ENABLED = RxPropertyId.newId();

    // Current order modalities which will be used by the comparison to sort the quick text list.
    private static final RxPropertyId<ImmutableSet<String>> CURRENT_ORDER_MODALITIES = RxPropertyId.newId();

    // Current order body parts which will be used by the comparison to sort the quick text list.
    private static final RxPropertyId<ImmutableSet<String>> CURRENT_ORDER_BODY_PARTS = RxPropertyId.newId();

    // Current order procedure codes which will be used by the comparison to sort the quick text list.
    private static final RxPropertyId<ImmutableSet<String>> CURRENT_ORDER_PROCEDURE_CODES =
            RxPropertyId.newId();

    /**
     * Sorted list narrowed by the filter text, derived from mSortedQuickTexts rather than from the
     * raw list, so filtering never changes the ranking order.
     */
    private final Observable<List<MultiMethodQuickText>> mFilteredQuickTexts;
    private final Observable<List<MultiMethodQuickText>> mSortedQuickTexts;
    /**
     * A PublishSubject does not replay, so subscribers see only insert requests sent after they
     * subscribe.
     */
    private final Subject<MultiMethodQuickText, MultiMethodQuickText> mInsertQuickTextEvents;

    /**
     * Every property must be registered before the getProperty calls below. The sorted stream must
     * also be built before the filtered stream, which consumes it.
     */
    public QuickTextControlModel() {
        registerProperty(QUICK_TEXTS, new RxPropertyImpl<>(Lists.newArrayList()));
        registerProperty(FILTER, new RxPropertyImpl<>(EMPTY_FILTER));
        registerProperty(ENABLED, new RxPropertyImpl<>(true));
        registerProperty(CURRENT_ORDER_MODALITIES, new RxPropertyImpl<>(ImmutableSet.of()));
        registerProperty(CURRENT_ORDER_BODY_PARTS, new RxPropertyImpl<>(ImmutableSet.of()));
        registerProperty(CURRENT_ORDER_PROCEDURE_CODES, new RxPropertyImpl<>(ImmutableSet.of()));
        mInsertQuickTextEvents = PublishSubject.create();

        // The arguments go in parameter order (procedure codes, modalities, body parts), which
        // differs from the registration order above.
        mSortedQuickTexts = createSortedQuickTexts(getProperty(QUICK_TEXTS),
                getProperty(CURRENT_ORDER_PROCEDURE_CODES), getProperty(CURRENT_ORDER_MODALITIES),
                getProperty(CURRENT_ORDER_BODY_PARTS));
        // The filter is applied after sorting, so a filter change reuses the latest sorted list
        // instead of sorting again.
        mFilteredQuickTexts = createFilteredQuickTexts(getProperty(FILTER), mSortedQuickTexts);
    }

    @Override
    public void destroy() {
        // Completing the subject first lets insert-event subscribers receive onCompleted before
        // the base class tears down the properties.
        mInsertQuickTextEvents.onCompleted();
        super.destroy();
    }

    public void setQuickTexts(List<MultiMethodQuickText> quickTexts) {
        // Feeds the sort stream and, through it, the filtered stream.
        getProperty(QUICK_TEXTS).setValue(quickTexts);
    }

    public Observable<List<MultiMethodQuickText>> getSortedQuickTexts() {
        return mSortedQuickTexts;
    }

    public Observable<List<MultiMethodQuickText>> getFilteredQuickTexts() {
        return mFilteredQuickTexts;
    }

    public RxProperty<ImmutableSet<String>> getCurrentOrderProcedureCodes() {
        return getProperty(CURRENT_ORDER_PROCEDURE_CODES);
    }

    public RxProperty<ImmutableSet<String>> getCurrentOrderModalities() {
        return getProperty(CURRENT_ORDER_MODALITIES);
    }

    public RxProperty<ImmutableSet<String>> getCurrentOrderBodyParts() {
        return getProperty(CURRENT_ORDER_BODY_PARTS);
    }

    public void insertQuickText(MultiMethodQuickText quickText) {
        // If nothing has subscribed yet, the PublishSubject drops the event.
        mInsertQuickTextEvents.onNext(quickText);
    }

    public Observable<MultiMethodQuickText> getInsertQuickTextEvents() {
        return mInsertQuickTextEvents;
    }

    /**
     * The value must not be null, because filterQuickTexts calls toLowerCase on it for every
     * emission.
     */
    public void setFilterValue(String filterValue) {
        getProperty(FILTER).setValue(filterValue);
    }

    @VisibleForTesting
    Observable<String> getFilterValue() {
        return getProperty(FILTER).getObservable();
    }

    public RxProperty<Boolean> isEnabled() {
        return getProperty(ENABLED);
    }

    private static Observable<List<MultiMethodQuickText>> createFilteredQuickTexts(
            RxProperty<String> filterProperty, Observable<List<MultiMethodQuickText>> sortedQuickTexts) {
        // combineLatest emits nothing until both the filter and the sorted list have emitted once.
        // distinctUntilChanged then suppresses a result that equals the previous list element by
        // element, so typing that does not change the match set triggers no update.
        return Observable.combineLatest(filterProperty.getObservable(), sortedQuickTexts, (filter, quickTexts) -> {
            return filterQuickTexts(filter, quickTexts);
        }).distinctUntilChanged();
    }

    /**
     * Case-insensitive substring match on the name that keeps the sorted order. For example, the
     * filter "CT" keeps both "CT Head" and "Abstract", since both contain "ct" once lower-cased.
     * An empty input list yields an empty result.
     */
    private static List<MultiMethodQuickText> filterQuickTexts(String filter, List<MultiMethodQuickText> quickTexts) {
        return quickTexts.stream()
                .filter(quickText -> quickText.getName().toLowerCase().contains(filter.toLowerCase()))
                .collect(Collectors.toList());
    }

    private static Observable<List<MultiMethodQuickText>> createSortedQuickTexts(
            RxProperty<List<MultiMethodQuickText>> quickTextsProperty,
            RxProperty<ImmutableSet<String>> currentOrderProcedureCodes,
            RxProperty<ImmutableSet<String>> currentOrderModalities,
            RxProperty<ImmutableSet<String>> currentOrderBodyParts) {
        // The first sorted list appears only once all four properties have emitted. After that, a
        // change to any one of them re-sorts the latest list.
        return Observable.combineLatest(quickTextsProperty.getObservable(), currentOrderProcedureCodes.getObservable(),
                currentOrderModalities.getObservable(), currentOrderBodyParts.getObservable(),
                (quickTexts, orderProcedureCodes, orderModalities, orderBodyParts) -> {
                    return sortQuickTexts(quickTexts, orderProcedureCodes, orderModalities, orderBodyParts);
                }).distinctUntilChanged();
    }

    private static List<MultiMethodQuickText> sortQuickTexts(List<MultiMethodQuickText> quickTexts,
            ImmutableSet<String> orderProcedureCodes, ImmutableSet<String> orderModalities,
            ImmutableSet<String> orderBodyParts) {
        // A new comparator is built on each call, because the order sets it ranks against may have
        // changed since the last sort.
        return CollectionUtilities.sort(quickTexts,
                createSortComparator(orderProcedureCodes, orderModalities, orderBodyParts));
    }

    /**
     * Creates a comparator that will be used to sort the QuickTexts. Use a chained comparator where only the elements
     * that tie or that are on equal footing according to the preceding comparators are passed down the line.
     * 
     * We chain using the following rankings: orderProcedureCodes, orderModality + Body Part, orderModality, body part
     * associations, no associations, then by name.
     */
    private static Comparator<MultiMethodQuickText> createSortComparator(ImmutableSet<String> orderProcedureCodes,
            ImmutableSet<String> orderModalities, ImmutableSet<String> orderBodyParts) {
        Builder<Comparator<MultiMethodQuickText>> comparatorBuilder = ImmutableList.builder();

        comparatorBuilder.add(QuickTextControlComparators
                .createComparator(QuickTextControlComparators.createProcedureCodeWeightGenerator(orderProcedureCodes)));
        comparatorBuilder.add(QuickTextControlComparators
                .createComparator(QuickTextControlComparators.createModalityAndBodyPartsWeightGenerator(orderModalities,
                        orderBodyParts)));
        comparatorBuilder.add(QuickTextControlComparators
                .createComparator(QuickTextControlComparators.createModalityWeightGenerator(orderModalities)));
        comparatorBuilder.add(QuickTextControlComparators
                .createComparator(QuickTextControlComparators.createBodyPartsWeightGenerator(orderBodyParts)));
        comparatorBuilder.add(
                QuickTextControlComparators.createComparator(QuickTextControlComparators.NO_ASSOCIATION_WEIGHT_GENERATOR));
        comparatorBuilder.add(QuickTextControlComparators.BY_NAME_COMPARATOR);

        // ImmutableList.builder keeps insertion order, so the add sequence above is the ranking
        // precedence handed to ChainedComparator, with the name comparator as the final
        // tie-breaker.
        return new ChainedComparator<>(comparatorBuilder.build());
    }
}
