/*
 * Relays string messages between JavaScript and Java through one serialized PublishSubject.
 * publish feeds the subject from any thread. Each subscribe attaches a subscription that buffers
 * messages and delivers them on the bridge's scheduler, then returns an integer id that
 * unsubscribe later uses to cancel it. JavaScript callbacks receive each message as their only
 * argument, and a callback that throws is logged instead of ending its subscription. destroy
 * completes the subject, which ends every subscription.
 */
package com.syrobex.jxbrowser;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.desktoputilities.annotations.AccessedFromJavascript;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.Destroyable;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.teamdev.jxbrowser.chromium.JSFunction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.codehaus.jackson.map.ObjectMapper;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * This object is injected into the javascript side as the global property `window.ims_EventBus`.
 * This object is used in the TypeScript EventBus implementation to communicate messages between the JS and
 * Java sides.
 */
public final class JSEventBusBridge implements Destroyable {

	/**
	 * Serializing lets publish be called concurrently without breaking Rx's sequential onNext
	 * rule. Subscribers see only messages published after they subscribe.
	 */
	private final Subject<String, String> mMessages =  new SerializedSubject<>(PublishSubject.create());
	private final Map<Integer, Subscription> mSubscriptions = new ConcurrentHashMap<>();
	/**
	 * Ids start at 0, rise by one per subscribe, and are never reused.
	 */
	private final AtomicInteger mSubscriptionIdGenerator = new AtomicInteger();
	private final Scheduler mScheduler;

	public JSEventBusBridge() {
		// By default, delivery runs on a scheduler built from BoundedExecutor(1).
		this(Schedulers.from(new BoundedExecutor(1)));
	}

	public JSEventBusBridge(final Scheduler scheduler) {
		mScheduler = scheduler;
	}

	@Override
	public void destroy() {
		// After completion, later publish calls reach no subscriber.
		mMessages.onCompleted();
	}

	@AccessedFromJavascript(scripts = "EventBus.ts")
	public void publish(final String message) {		
		mMessages.onNext(message);
	}

	@AccessedFromJavascript(scripts = "EventBus.ts")
	public int subscribe(final JSFunction callback) {
		return subscribe((Consumer<String>) messageString -> {
			try {
				// The function itself is passed as the receiver of the call, with the message
				// string as its single argument.
				callback.invoke(callback, new Object[] { messageString });
			}
			catch (Throwable throwable) {
				// Catching here keeps the subscription alive, since an exception escaping onNext
				// would terminate the subscriber. The message is parsed only to make the log
				// readable, and a parse failure is logged separately.
				try {
					Message message = new ObjectMapper().readValue(messageString, Message.class);
					DebugUtilities.printException("Uncaught error in handling a message: " + message, throwable);
				}
				catch (Exception exception) {
					DebugUtilities.printException("Failed to parse an RPC message", exception);
				}
			}
		});
	}

	@VisibleForTesting
	public int subscribe(final Consumer<String> messageHandler) {
		// Every subscription gets its own buffer and scheduler hop, so a slow subscriber only
		// backs up its own queue.
		Subscription subscription = getMessageStream().subscribe(messageHandler::accept);

		int subscriptionId = mSubscriptionIdGenerator.getAndIncrement();
		mSubscriptions.put(subscriptionId, subscription);

		return subscriptionId;
	}

	@AccessedFromJavascript(scripts = "EventBus.ts")
	public void unsubscribe(final int subscriptionId) {
		// Unknown or already-removed ids are ignored, so repeated unsubscribe calls do nothing.
		final Subscription subscription = mSubscriptions.remove(subscriptionId);
		if (subscription != null) {
			subscription.unsubscribe();
		}
	}

	/**
	 * If JavaScript tries to turn this object into a string, complete it's processing as a string with
	 * the value returned from this method. &lt;3 JxBrowser
	 */
	@AccessedFromJavascript(scripts = "EventBus.ts")
	public String valueOf() {
		// Returns "JSEventBusBridge".
		return getClass().getSimpleName();
	}

	Observable<String> getMessageStream() {
		// onBackpressureBuffer with no capacity buffers without limit until the scheduler catches
		// up.
		return mMessages.onBackpressureBuffer().observeOn(mScheduler);
	}
}
