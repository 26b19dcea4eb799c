/*
 * Builds RxJava observables and properties from Swing components. It offers a combobox
 * popup-visibility stream, one stream of mouse events merged from several components or views, and
 * one enabled property fed from several per-component enabled properties. The public overloads
 * turn their arguments into a stream or a mapper and pass them to a shared implementation.
 */
package com.syrobex.lib.guiutilities.rx;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.property.RxPropertyImpl;
import com.syrobex.lib.guiutilities.rx.swingobservable.MouseEventSource;
import com.syrobex.lib.guiutilities.rx.swingobservable.PopupMenuEventSource;
import com.syrobex.lib.guiutilities.rx.view.RxView;

import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.stream.Stream;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.PopupMenuEvent;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SwingRxUtilities {

    /**
     * Scheduler that hands each scheduled action to EventQueueUtilities.invokeNowOrLater instead
     * of a thread pool.
     */
    public static final Scheduler INVOKE_NOW_OR_LATER_ON_EDT =
            Schedulers.from(EventQueueUtilities::invokeNowOrLater);

    private SwingRxUtilities() {

    }

    /**
     * <p>
     *     Observes when a combobox popup is about to be visible.
     * </p>
     */
    public static <M> Observable<Boolean> createIsPopupVisibileObservable(JComboBox<M> comboBox) {
        Observable<PopupMenuEvent> comboBoxPopupReadyObservable =
                PopupMenuEventSource.fromPopupMenuEventsOf(comboBox);
        // Emits the visibility at subscription time first, then one Boolean per popup event as
        // mapped by WILL_BECOME_VISIBLE.
        return Observable
                .just(comboBox.isPopupVisible())
                .mergeWith(comboBoxPopupReadyObservable.map(PopupMenuEventSource.Predicate.WILL_BECOME_VISIBLE));
    }

    public static Observable<MouseEvent> mergeMouseEventObservables(RxView... views) {
        // Keeps the stream non-empty, because the private overload's reduce(...).get() would throw
        // NoSuchElementException on zero components.
        Preconditions.checkArgument(views.length > 0, "You need to provide at least one view");

        return mergeMouseEventObservables(Arrays.stream(views)
                .map(RxView::getComponent));
    }

    public static Observable<MouseEvent> mergeMouseEventObservables(JComponent... components) {
        Preconditions.checkArgument(components.length > 0, "You need to provide at least one view");

        return mergeMouseEventObservables(Arrays.stream(components));
    }

    private static Observable<MouseEvent> mergeMouseEventObservables(
            Stream<JComponent> components) {
        // Merges pairwise, so components A, B and C give merge(merge(A, B), C).
        return components
                .map(MouseEventSource::fromMouseEventOf)
                .reduce(Observable::merge)
                .get();
    }

    public static RxProperty<Boolean> mergeEnabledProperties(RxView... rxViews) {
        return mergeEnabledProperties(RxView::getEnabledProperty, rxViews);
    }

    public static RxProperty<Boolean> mergeEnabledProperties(JComponent... components) {
        return mergeEnabledProperties(ViewProperties::toEnabledProperty, components);
    }

    public static <T> RxProperty<Boolean> mergeEnabledProperties(
            Func1<T, RxProperty<Boolean>> componentMapper,
            T... rxViews) {
        // Starts at true. With no arguments, nothing is piped in and the result stays true, since
        // these overloads have no argument check.
        RxPropertyImpl<Boolean> rxProperty = new RxPropertyImpl<>(true);
        Arrays.stream(rxViews)
                .map(componentMapper::call)
                .forEach(rxProperty::pipeTo);
        return rxProperty;

    }
}
