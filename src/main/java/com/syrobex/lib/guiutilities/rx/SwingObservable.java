/*
 * Gathers static factories that turn Swing and AWT listener callbacks into RxJava Observables.
 * Most methods delegate to a per-event-type source class in the swingobservable package. Mouse
 * wheel, action and list selection streams are instead built directly with
 * FromEventSource.createEdtObservable. That call is given a function that makes a listener from a
 * subscriber, plus actions that add and remove that listener. The enum has no constants, so it
 * serves only as a holder for these static methods.
 */
package com.syrobex.lib.guiutilities.rx;

import com.syrobex.lib.guiutilities.rx.swingobservable.AncestorEventSource;
import com.syrobex.lib.guiutilities.rx.swingobservable.ChangeEventSource;
import com.syrobex.lib.guiutilities.rx.swingobservable.ComponentEventSource;
import com.syrobex.lib.guiutilities.rx.swingobservable.FromEventSource;
import com.syrobex.lib.guiutilities.rx.swingobservable.HierarchyBoundsEventSource;
import com.syrobex.lib.guiutilities.rx.swingobservable.HierarchyEventSource;
import com.syrobex.lib.guiutilities.rx.swingobservable.ItemEventSource;
import com.syrobex.lib.guiutilities.rx.swingobservable.KeyEventSource;
import com.syrobex.lib.guiutilities.rx.swingobservable.MouseEventSource;
import com.syrobex.lib.guiutilities.rx.swingobservable.PopupMenuEventSource;
import com.syrobex.lib.guiutilities.rx.swingobservable.WindowEventSource;

import java.awt.Component;
import java.awt.ItemSelectable;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.ListSelectionModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;

import rx.Observable;
import rx.Subscriber;

public enum SwingObservable {
    /**
     * The lone semicolon declares zero constants, which leaves no instance of this type to create.
     */
    ;

    public static Observable<AncestorEvent> fromAncestorEvents(JComponent component) {
        return AncestorEventSource.fromAncestorEventOf(component);
    }

    public static Observable<AncestorEvent> fromAncestorEventCopies(JComponent component) {
        return AncestorEventSource.fromAncestorEventCopyOf(component);
    }

    public static Observable<HierarchyEvent> fromHierarchyBoundsEvents(Component component) {
        return HierarchyBoundsEventSource.fromHierarchyBoundsEventOf(component);
    }

    public static Observable<HierarchyEvent> fromHierarchyEvents(Component component) {
        return HierarchyEventSource.fromHierarchyEvents(component);
    }

    public static Observable<HierarchyEvent> fromAllHierarchyEvents(Component component) {
        // Merge subscribes to both sources and interleaves their events in arrival order; the
        // merged stream completes only after both sources complete. The second source is called
        // directly, which is the same call fromHierarchyEvents makes.
        return Observable.merge(fromHierarchyBoundsEvents(component),
                HierarchyEventSource.fromHierarchyEvents(component));
    }

    public static Observable<ComponentEvent> fromComponentEvents(Component component) {
        return ComponentEventSource.fromComponentEventOf(component);
    }

    public static Observable<MouseEvent> fromMouseEvents(JComponent component) {
        return MouseEventSource.fromMouseEventOf(component);
    }

    public static Observable<MouseEvent> fromMouseEventCopies(JComponent component) {
        return MouseEventSource.fromMouseEventCopyOf(component);
    }

    public static Observable<MouseWheelEvent> fromMouseWheelEvents(JComponent component) {
        // The subscriber's onNext method reference serves as the MouseWheelListener, since that
        // interface has a single method taking the event. The registration lambdas cast the
        // listener before adding it to the component or removing it.
        return FromEventSource.<MouseWheelEvent, MouseWheelListener>createEdtObservable(edtDispatchingEventToClient -> edtDispatchingEventToClient::onNext,
                listener -> component.addMouseWheelListener((MouseWheelListener) listener),
                listener -> component.removeMouseWheelListener((MouseWheelListener) listener));
    }

    public static Observable<ChangeEvent> fromChangeEvents(AbstractButton button) {
        return ChangeEventSource.fromChangeEventsOf(button);
    }

    public static Observable<ChangeEvent> fromChangeEvents(JSlider slider) {
        return ChangeEventSource.fromChangeEventsOf(slider);
    }

    public static Observable<ItemEvent> fromItemEvents(ItemSelectable selectable) {
        return ItemEventSource.fromItemEventsOf(selectable);
    }

    public static Observable<WindowEvent> fromWindowEvents(Window window) {
        return WindowEventSource.fromWindowEventOf(window);
    }

    public static Observable<PopupMenuEvent> fromPopupMenuEvents(JPopupMenu component) {
        return PopupMenuEventSource.fromPopupMenuEventsOf(component);
    }

    public static Observable<PopupMenuEvent> fromPopupMenuEvents(JComboBox<?> comboBox) {
        return PopupMenuEventSource.fromPopupMenuEventsOf(comboBox);
    }

    public static Observable<KeyEvent> fromKeyEvents(JComponent component) {
        return KeyEventSource.fromKeyEventOf(component);
    }

    public static Observable<KeyEvent> fromKeyEventCopies(JComponent component) {
        return KeyEventSource.fromKeyEventCopyOf(component);
    }

    public static Observable<ActionEvent> fromActionEvents(AbstractButton button) {
        // The button's own add and remove methods are handed over as the registration actions,
        // paired with createActionListener as the listener factory.
        return FromEventSource.<ActionEvent, ActionListener>createEdtObservable(SwingObservable::createActionListener, button::addActionListener,
                button::removeActionListener);
    }

    private static ActionListener createActionListener(Subscriber<? super ActionEvent> subscriber) {
        // Only onNext is forwarded; this listener never signals completion or an error to the
        // subscriber.
        return actionEvent -> subscriber.onNext(actionEvent);
    }

    public static Observable<ListSelectionEvent> fromListSelectionEvents(ListSelectionModel selectionModel) {
        // Listening on the selection model means every change the model fires reaches subscribers
        // unfiltered, including those sent while valueIsAdjusting is true.
        return FromEventSource.<ListSelectionEvent, ListSelectionListener>createEdtObservable(SwingObservable::createListSelectionListener,
                selectionModel::addListSelectionListener, selectionModel::removeListSelectionListener);
    }

    private static ListSelectionListener createListSelectionListener(
                    Subscriber<? super ListSelectionEvent> subscriber) {
        return listSelectionEvent -> subscriber.onNext(listSelectionEvent);
    }

}
