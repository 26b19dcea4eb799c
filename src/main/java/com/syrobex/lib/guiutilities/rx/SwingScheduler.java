/*
 * Provides one shared RxJava scheduler whose workers run actions on the Swing event dispatch
 * thread. Each worker keeps its pending actions in a CompositeSubscription. Cancelling one action,
 * or the whole worker, marks it done and stops its timer, and a queued action checks that mark
 * before running.
 */
package com.syrobex.lib.guiutilities.rx;

import java.awt.EventQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.Timer;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.subscriptions.BooleanSubscription;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

/**
 * Runs the work of an observable on the Swing event dispatch thread: at once through the event
 * queue, or after a delay through a Swing timer.
 */
public final class SwingScheduler extends Scheduler {

    private static final SwingScheduler INSTANCE = new SwingScheduler();

    public static SwingScheduler getInstance() {
        return INSTANCE;
    }

    private SwingScheduler() {
    }

    @Override
    public Worker createWorker() {
        return new EventQueueWorker();
    }

    private static final class EventQueueWorker extends Worker {

        private final CompositeSubscription mSubscriptions = new CompositeSubscription();

        @Override
        public Subscription schedule(Action0 action) {
            return schedule(action, 0, TimeUnit.MILLISECONDS);
        }

        @Override
        public Subscription schedule(final Action0 action, long delayTime, TimeUnit unit) {
            if (isUnsubscribed()) {
                return Subscriptions.unsubscribed();
            }
            final BooleanSubscription done = new BooleanSubscription();
            // Delays are cut to whole milliseconds and negatives are raised to 0, so anything
            // under 1 ms goes through invokeLater; longer delays are capped at Integer.MAX_VALUE
            // ms for the Timer.
            final long delayInMillis = Math.max(0, unit.toMillis(delayTime));
            final Timer timer = delayInMillis == 0 ? null : new Timer((int) Math.min(Integer.MAX_VALUE, delayInMillis), null);
            final Subscription subscription = Subscriptions.create(() -> {
                done.unsubscribe();
                if (timer != null) {
                    timer.stop();
                }
            });
            final Runnable run = () -> {
                // An action cancelled after being queued, but before the event thread reached it,
                // is skipped. Removing it from the composite afterwards also unsubscribes it.
                if (!done.isUnsubscribed()) {
                    action.call();
                }
                mSubscriptions.remove(subscription);
            };
            // Added before queuing or starting the timer, so the removal in run always finds it.
            mSubscriptions.add(subscription);
            if (timer == null) {
                EventQueue.invokeLater(run);
            } else {
                timer.addActionListener(e -> run.run());
                timer.setRepeats(false);
                timer.start();
            }
            // Removing from the composite unsubscribes the action's own subscription, which
            // cancels it.
            return Subscriptions.create(() -> mSubscriptions.remove(subscription));
        }

        @Override
        public void unsubscribe() {
            mSubscriptions.unsubscribe();
        }

        @Override
        public boolean isUnsubscribed() {
            return mSubscriptions.isUnsubscribed();
        }
    }
}
