/*
 * Gives HierarchyListener events of a component as an Observable, using the subscriber's onNext
 * itself as the listener, and lets Predicate test the events' change flags.
 */
package com.syrobex.lib.guiutilities.rx.swingobservable;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import rx.Observable;
import rx.functions.Func1;

public class HierarchyEventSource {
    /**
     * Private, so the class only holds static members.
     */
    private HierarchyEventSource() {

    }

    public static Observable<HierarchyEvent> fromHierarchyEvents(final Component component) {
        return FromEventSource.<HierarchyEvent, HierarchyListener>createEdtObservable(
            subscriber -> subscriber::onNext, component::addHierarchyListener,
            component::removeHierarchyListener);
    }

    public enum Predicate implements Func1<HierarchyEvent, Boolean> {
        HIERARCHY_CHANGED(HierarchyEvent.PARENT_CHANGED | HierarchyEvent.SHOWING_CHANGED
            | HierarchyEvent.DISPLAYABILITY_CHANGED),
        PARENT_CHANGED(HierarchyEvent.PARENT_CHANGED),
        SHOWING_CHANGED(HierarchyEvent.SHOWING_CHANGED),
        DISPLAYABILITY_CHANGED(HierarchyEvent.DISPLAYABILITY_CHANGED);

        private final int mEventType;

        private Predicate(final int eventType) {
            mEventType = eventType;
        }

        @Override
        public Boolean call(final HierarchyEvent event) {
            // This is a bitwise test, so a mask with several flags matches when any one of them is
            // set: an event with only SHOWING_CHANGED passes HIERARCHY_CHANGED and SHOWING_CHANGED
            // but fails PARENT_CHANGED.
            return (event.getChangeFlags() & mEventType) != 0;
        }
    }
}
