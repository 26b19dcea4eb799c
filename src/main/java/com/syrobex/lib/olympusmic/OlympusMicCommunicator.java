/*
 * Static front end to the microphone COM bridge. initialize connects the shared invoker and sets a
 * loaded flag, and every other entry point checks that flag first; when it is unset they return
 * null, 0 or NONE, or do nothing. Open and close are wrapped as Callables and queued to one lazily
 * started daemon thread, and the caller blocks until that thread has run them, so those COM calls
 * always run on that single thread. Connect, disconnect, model and count calls run directly on the
 * caller's thread.
 */
package com.syrobex.lib.olympusmic;

import ezjcom.JComException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

public class OlympusMicCommunicator {
	/**
	 * Unbounded, so put in execute never blocks; only the worker thread takes from it.
	 */
	static BlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<Runnable>();
	private static Thread mThread;
	private static volatile boolean mIsLoaded = false;
	/**
	 * Declared before mInvoker because static fields initialize in textual order, and the invoker
	 * is built with this handler.
	 */
	private static final OlympusMicEventHandler mEventHandler = new OlympusMicEventHandler();
	static final OlympusMicInvoker mInvoker = new OlympusMicInvoker(mEventHandler);

	/**
	 * Synchronized so that two first callers cannot both create a worker; the daemon flag keeps
	 * the thread from holding the JVM open.
	 */
	private static synchronized void init() {
		if (mThread == null) {
			mThread = new Thread(buildConsumer());
			mThread.setDaemon(true);
			mThread.start();
		}
	}

	public static void openOlympusMic() throws OlympusMicException {
		callServiceExceptionMethod(new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				mInvoker.openOlympusMic();
				return null;
			}
		});
	}

	public static void closeOlympusMic() throws OlympusMicException {
		callServiceExceptionMethod(new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				mInvoker.closeOlympusMic();
				disconnect();
				return null;
			}
		});
	}

	/**
	 * Returns null without touching COM when not loaded, and also when the waiting caller is
	 * interrupted. A JComException becomes an OlympusMicException, and anything else is wrapped
	 * unchecked.
	 */
	private static <T> T callServiceExceptionMethod(Callable<T> pCallable) throws OlympusMicException {
		if (!isLoaded()) {
			return null;
		}

		try {
			return execute(pCallable);
		} catch (InterruptedException e) {
			return null;
		} catch (OlympusMicException e) {
			throw e;
		} catch (JComException e) {
			throw new OlympusMicException("There was a JComException: " + e.getMessage());
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T execute(final Callable<T> pCallable) throws InterruptedException, Throwable {
		final Object[] result = new Object[1];
		final Throwable[] caughtException = new Throwable[1];
		final Semaphore sem = new Semaphore(0);
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					result[0] = pCallable.call();
				} catch (Throwable e) {
					caughtException[0] = e;
				} finally {
					sem.release();
				}
			}
		};

		init();
		mQueue.put(runnable);
		sem.acquire();

		if (caughtException[0] != null) {
			throw caughtException[0];
		}

		return (T) result[0];
	}

	private static Runnable buildConsumer() {
		return new Runnable() {
			@Override
			public void run() {
				// Loops forever, and an interrupt only moves on to the next take. The wrapped
				// runnables catch Throwable themselves, so a failing call does not end the thread.
				while (true) {
					try {
						Runnable runnable = mQueue.take();
						runnable.run();
					} catch (InterruptedException e) {
						// Ignore
					}
				}
			}
		};
	}

	/**
	 * A JComException resets the flag, so a failed re-initialize leaves every guarded call inert.
	 */
	public static void initialize() throws OlympusMicException, InitializationException {
		try {
			mInvoker.connect();
			mIsLoaded = true;
		} catch (JComException e) {
			mIsLoaded = false;
			throw new InitializationException("Failed to initialize: " + e.getMessage());
		}
	}

	public static boolean isLoaded() {
		return mIsLoaded;
	}

	public static void registerOlympusMicListener(OlympusMicListener pEventListener) throws OlympusMicException {
		if (isLoaded()) {
			mEventHandler.setListener(pEventListener);
		}
	}

	public static void disconnect() throws JComException {
		if (isLoaded()) {
			mInvoker.disconnect();
			mEventHandler.setListener(null);
		}
	}

	public static OlympusMicModel getConnectedModel() throws JComException {
		if (isLoaded()) {
			return mInvoker.getConnectedModel();
		}
		return OlympusMicModel.NONE;
	}

	public static int getDeviceCount() throws JComException {
		if (isLoaded()) {
			return mInvoker.getDeviceCount();
		}
		return 0;
	}
}
