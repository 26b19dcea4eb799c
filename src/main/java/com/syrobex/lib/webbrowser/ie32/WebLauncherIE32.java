/*
 * Controls a native browser window through JNI, keeping the handle returned by nativeNewBrowser
 * and passing it to each native call. Most public methods are synchronized on the instance, so
 * calls from Java into native code run one at a time. The private onQuit, onNavigate and
 * documentComplete methods have no Java callers here; they forward browser events to the single
 * stored listener, if one is set. Visibility is tracked in a field rather than queried, and post
 * is not supported.
 */
package com.syrobex.lib.webbrowser.ie32;

import com.syrobex.lib.webbrowser.BrowserListener;
import com.syrobex.lib.webbrowser.WebLauncher;

import java.net.URL;

public class WebLauncherIE32
	implements WebLauncher {

	/**
	 * Zero means creation failed, which the constructor rejects, so every constructed object holds
	 * a non-zero handle.
	 */
	private final long mBrowserPtr;
	private BrowserListener mBrowserListener;
	/**
	 * Mirrors the last value passed to setVisible; native events never update it.
	 */
	private boolean mIsVisible = false;

	public WebLauncherIE32(final boolean forAutomation) {
		// The static native setup runs on every construction, before the browser is created.
		nativeInitialize();
		mBrowserPtr = nativeNewBrowser(forAutomation);

		if (mBrowserPtr == 0) {
			throw new RuntimeException("Unable to create native browser.");
		}
	}

	@Override
	public void post(URL url, String postParameters) {
		// Always throws, whatever the arguments.
		throw new IllegalStateException("Not implemented");
	}

	@Override
	public synchronized void navigate(final URL url) {
		// A null URL throws NullPointerException here, before any native call.
		nativeNavigate(mBrowserPtr, url.toString());
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public boolean isVisible() {
		// The handle is never zero after construction, so this returns the last setVisible value.
		return mBrowserPtr != 0 && mIsVisible;
	}

	@Override
	public synchronized void setVisible(final boolean isVisible) {
		mIsVisible = isVisible;
		nativeSetVisible(mBrowserPtr, isVisible);
	}

	@Override
	public synchronized boolean close() {
		// The handle is kept, so calls after close still pass the same value to native code.
		return nativeClose(mBrowserPtr);
	}

	@Override
	public synchronized void setBrowserListener(BrowserListener listener) {
		mBrowserListener = listener;
	}

	@Override
	public synchronized void removeBrowserListener() {
		mBrowserListener = null;
	}

	public synchronized void setWidth(final long width) {
		nativeSetWidth(mBrowserPtr, width);
	}

	public synchronized long getWidth() {
		return nativeGetWidth(mBrowserPtr);
	}

	public synchronized void setHeight(final long height) {
		nativeSetHeight(mBrowserPtr, height);
	}

	public synchronized long getHeight() {
		return nativeGetHeight(mBrowserPtr);
	}

	public synchronized void setLeft(final long left) {
		nativeSetLeft(mBrowserPtr, left);
	}

	public synchronized long getLeft() {
		return nativeGetLeft(mBrowserPtr);
	}

	public synchronized void setTop(final long top) {
		nativeSetTop(mBrowserPtr, top);
	}

	public synchronized long getTop() {
		return nativeGetTop(mBrowserPtr);
	}

	public synchronized void showToolBar(final boolean show) {
		nativeShowToolBar(mBrowserPtr, show);
	}

	public synchronized void showAddressBar(final boolean show) {
		nativeShowAddressBar(mBrowserPtr, show);
	}

	public synchronized void showMenuBar(final boolean show) {
		nativeShowMenuBar(mBrowserPtr, show);
	}

	public synchronized ReadyState getReadyState() {
		// Converts the native integer through ReadyState.get.
		return ReadyState.get(nativeGetReadyState(mBrowserPtr));
	}

	/**
	 * Moves the window off screen and marks it visible, so isVisible reports true after hide.
	 */
	public synchronized void hide() {
		nativeMoveOffScreen(mBrowserPtr);
		setVisible(true);
	}

	/**
	 * Not synchronized as a whole; each setVisible call takes the lock separately, with the
	 * on-screen move between the hide and the show.
	 */
	public void show() {
		setVisible(false);
		nativeMoveOnScreen(mBrowserPtr);
		setVisible(true);
	}

	private static native void nativeInitialize();

	private native long nativeNewBrowser(final boolean forAutomation);

	private native void nativeNavigate(final long browserPtr, final String url);

	private native void nativeSetVisible(final long browserPtr, final boolean isVisible);

	private native void nativeSetHeight(final long browserPtr, final long height);

	private native long nativeGetHeight(final long browserPtr);

	private native void nativeSetWidth(final long browserPtr, final long width);

	private native long nativeGetWidth(final long browserPtr);

	private native void nativeSetLeft(final long browserPtr, final long left);

	private native long nativeGetLeft(final long browserPtr);

	private native void nativeSetTop(final long browserPtr, final long top);

	private native long nativeGetTop(final long browserPtr);

	private native void nativeShowToolBar(final long browserPtr, final boolean show);

	private native void nativeShowAddressBar(final long browserPtr, final boolean show);

	private native void nativeShowMenuBar(final long browserPtr, final boolean show);

	private native int nativeGetReadyState(final long browserPtr);

	private native boolean nativeClose(final long browserPtr);

	private native void nativeMoveOffScreen(final long browserPtr);

	private native void nativeMoveOnScreen(final long browserPtr);

	@SuppressWarnings("unused")
	private void onQuit() {
		close();
		if (mBrowserListener != null) {
			mBrowserListener.quit();
		}
	}

	@SuppressWarnings("unused")
	private void onNavigate(String url) {
		if (mBrowserListener != null) {
			mBrowserListener.navigatedUrl(url);
		}
	}

	@SuppressWarnings("unused")
	private void documentComplete() {
		if (mBrowserListener != null) {
			mBrowserListener.documentComplete();
		}
	}

}
