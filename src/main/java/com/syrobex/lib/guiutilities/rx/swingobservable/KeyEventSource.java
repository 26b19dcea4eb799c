/*
 * Publishes the key events of a JComponent as Observables in two forms: the raw events, or copies
 * whose class records which callback fired and whose consume reaches the original event. Both
 * factories pass a listener builder, plus addKeyListener and removeKeyListener, to
 * FromEventSource.createEdtObservable.
 */
package com.syrobex.lib.guiutilities.rx.swingobservable;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;

import rx.Observable;
import rx.Subscriber;

public class KeyEventSource {
    public static Observable<KeyEvent> fromKeyEventOf(final JComponent component) {
        return FromEventSource.<KeyEvent, KeyListener>createEdtObservable(KeyEventSource::createListener,
            component::addKeyListener, component::removeKeyListener);
    }

    public static Observable<KeyEvent> fromKeyEventCopyOf(final JComponent component) {
        return FromEventSource.<KeyEvent, KeyListener>createEdtObservable(KeyEventSource::createListenerCopy,
            component::addKeyListener, component::removeKeyListener);
    }

    /**
     * All three callbacks pass on the same event object, so only its id tells typed, pressed and
     * released events apart.
     */
    private static KeyListener createListener(final Subscriber<? super KeyEvent> subscriber) {
        return new KeyListener() {
            @Override
            public void keyTyped(final KeyEvent event) {
                subscriber.onNext(event);
            }

            @Override
            public void keyPressed(final KeyEvent event) {
                subscriber.onNext(event);
            }

            @Override
            public void keyReleased(final KeyEvent event) {
                subscriber.onNext(event);
            }
        };
    }

    /**
     * Each callback wraps the event in the subclass for that callback, so the copy's class and id
     * always agree. For example, keyPressed yields a KeyPressedEvent with id KEY_PRESSED.
     */
    private static KeyListener createListenerCopy(final Subscriber<? super KeyEventCopy> subscriber) {
        return new KeyListener() {
            @Override
            public void keyTyped(final KeyEvent event) {
                subscriber.onNext(new KeyTypedEvent(event));
            }

            @Override
            public void keyPressed(final KeyEvent event) {
                subscriber.onNext(new KeyPressedEvent(event));
            }

            @Override
            public void keyReleased(final KeyEvent event) {
                subscriber.onNext(new KeyReleasedEvent(event));
            }
        };
    }

    public static class KeyEventCopy extends KeyEvent {
        public final KeyEvent mOriginal;

        /**
         * Copies the component, time, modifiers, key code, key char and key location, but takes
         * the id from the subclass rather than from the original.
         */
        protected KeyEventCopy(final KeyEvent original, final int id) {
            super(original.getComponent(), id, original.getWhen(), original.getModifiers(),
                original.getKeyCode(), original.getKeyChar(), original.getKeyLocation());

            mOriginal = original;
        }

        @Override
        public void consume() {
            mOriginal.consume();
        }

    }

    public static class KeyPressedEvent extends KeyEventCopy {
        public KeyPressedEvent(final KeyEvent original) {
            super(original, KeyPressedEvent.KEY_PRESSED);
        }

    }

    public static class KeyReleasedEvent extends KeyEventCopy {
        public KeyReleasedEvent(final KeyEvent original) {
            super(original, KeyEvent.KEY_RELEASED);
        }

    }

    public static class KeyTypedEvent extends KeyEventCopy {
        public KeyTypedEvent(final KeyEvent original) {
            super(original, KeyEvent.KEY_TYPED);
        }
    }
}
