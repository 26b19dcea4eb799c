/*
 * Delivers an event object to listeners by reflection. dispatch copies the listener list and hands
 * the Invoker one Runnable. For each listener in that copy, the Runnable looks up a method named
 * by the event's getMethodName that takes the event's runtime class, then calls it. Lookup or call
 * failures surface as IllegalStateException on whatever thread the Invoker uses.
 */
package com.syrobex.lib.desktoputilities.audio;

import com.syrobex.tools.lib.concurrent.Invoker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Dispatcher<E extends Dispatchable, L> {

    private final Invoker mInvoker;
    private final List<L> mListeners;

    public Dispatcher(Invoker invoker) {
        mInvoker = invoker;
        mListeners = new LinkedList<>();
    }

    public void dispatch(final E dispatchable) {
        if (mListeners.isEmpty()) {
            return;
        }
        // The copy fixes who receives this event, so later add or remove calls do not change a
        // delivery already handed to the Invoker.
        final List<L> list = new ArrayList<>(mListeners);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (L l : list) {
                    Method method = getMethod(dispatchable, l);
                    invokeMethod(dispatchable, method, l);
                }
            }
        };
        mInvoker.invoke(runnable);
    }

    final Method getMethod(final E dispatchable, L l) {
        Method method;
        try {
            // Class.getMethod finds only public methods and matches the parameter type exactly, so
            // a listener method declared with a supertype of the event class is not found.
            method = l.getClass().getMethod(dispatchable.getMethodName(), dispatchable.getClass());
        } catch (SecurityException ex) {
            throw new IllegalStateException(ex);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("method not found in listener.", e);
        }
        return method;
    }

    final void invokeMethod(final E dispatchable, Method method, L l) {
        try {
            // Lets a public method be called even when the listener's own class is not public, for
            // example an anonymous class.
            method.setAccessible(true);
            method.invoke(l, dispatchable);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // An exception thrown by the listener arrives here and is rethrown, which ends the
            // loop, so listeners later in the copy miss this event.
            throw new IllegalStateException(e);
        }
    }

    public void addListener(L l) {
        mListeners.add(l);
    }

    public void removeListener(L l) {
        mListeners.remove(l);
    }

}
