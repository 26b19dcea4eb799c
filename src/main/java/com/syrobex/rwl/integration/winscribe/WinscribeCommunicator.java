/*
 * Puts a login COM invoker and an interaction COM invoker behind WinscribeInterface. connect opens
 * login and then interaction and marks the instance loaded, while disconnect closes them in the
 * reverse order. The loaded flag is mirrored into a ComMessageSender. authorLogon and
 * sendEndAction both go through winScribeCall, which runs the call via that sender. Repeated
 * connect or disconnect calls are no-ops thanks to the flag.
 */
package com.syrobex.rwl.integration.winscribe;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.integration.ComMessageSender;
import com.syrobex.rwl.integration.winscribe.com32server.WinScribeInteractionInvoker;
import com.syrobex.rwl.integration.winscribe.com32server.WinScribeLoginInvoker;

import ezjcom.JComException;

import java.util.concurrent.Callable;

public class WinscribeCommunicator implements WinscribeInterface {

	final WinScribeLoginInvoker mWinScribeLoginInvoker;
	final WinScribeInteractionInvoker mWinScribeInteractionInvoker;
	private final ComMessageSender mComMessageSender;
	/**
	 * Changed only through setLoaded, so it always agrees with the sender's own loaded flag.
	 */
	private boolean mIsLoaded = false;

	public WinscribeCommunicator() {
		mWinScribeLoginInvoker = new WinScribeLoginInvoker();
		mWinScribeInteractionInvoker = new WinScribeInteractionInvoker();
		mComMessageSender = new ComMessageSender();
	}

	@Override
	public void connect() throws WinscribeException {
		if (mIsLoaded) {
			return;
		}
		try {
			DebugManager.getDefault().printTrace("Connect to WinScribeLoginInvoker interface");
			mWinScribeLoginInvoker.connect();
			DebugManager.getDefault().printTrace("Connect to WinScribeInteractionInvoker interface");
			mWinScribeInteractionInvoker.connect();
			// Reached only when both connects succeed. If either throws, the flag stays false, so
			// a later connect retries both invokers.
			setLoaded(true);
		} catch (JComException e) {
			DebugManager.getDefault().printTrace("Got an error while trying to connect to com32Server: " + e.getMessage());
			throw new WinscribeException("Unable to initialize COM interfaces", e);
		}
	}

	/**
	 * Updates both flags together, so the sender sees the same connection state as this class.
	 */
	private void setLoaded(boolean loaded) {
		this.mIsLoaded = loaded;
		mComMessageSender.setLoaded(loaded);
	}

	@Override
	public void authorLogon(final String serviceUrl, final String winscribeApplicationPath, final String winscribeUsername) throws WinscribeException {
		winScribeCall(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				mWinScribeLoginInvoker.authorLogon(serviceUrl, winscribeApplicationPath, winscribeUsername);
				return null;
			}
		});
	}

	@Override
	public void sendEndAction(final String action) throws WinscribeException {
		winScribeCall(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				mWinScribeInteractionInvoker.sendEndAction(action);
				return null;
			}
		});
	}

	@Override
	public void disconnect() {
		if (!mIsLoaded) {
			return;
		}
		try {
			DebugManager.getDefault().printTrace("Disconnect from WinScribeInteractionInvoker interface");
			mWinScribeInteractionInvoker.disconnect();
			DebugManager.getDefault().printTrace("Disconnect from WinScribeLoginInvoker interface");
			mWinScribeLoginInvoker.disconnect();
			// On JComException the flag stays true, so a later disconnect tries again. The error
			// is logged, not thrown.
			setLoaded(false);
		} catch (JComException e) {
			DebugManager.getDefault().printException("WinScribeCommunicator failed to disconnect from Com32Server.", e);
		}
	}

	/**
	 * Because Throwable is caught, runtime exceptions and errors from the call also surface as
	 * WinscribeException.
	 */
	private <T> T winScribeCall(Callable<T> callable) throws WinscribeException {
		try {
			return mComMessageSender.execute(callable);
		} catch (Throwable e) {
			throw new WinscribeException("WinScribe cannot communicate", e);
		}
	}
}
