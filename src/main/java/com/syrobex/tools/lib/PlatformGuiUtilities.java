/*
 * Loads a native library, named by a system property or by a default, and offers window flashing
 * and bring-to-front helpers that branch by platform. Flashing calls native code only on Windows;
 * on Linux, taskbar requests use toFront or repaint on the Swing event thread instead. Bringing a
 * window forward hides it briefly on Linux, then attaches the foreground thread natively, shows
 * and restores the window, and detaches in a finally block.
 */
package com.syrobex.tools.lib;

import com.syrobex.lib.logging.DebugManager;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.SwingUtilities;

public class PlatformGuiUtilities {
	public static final String JNI_LIBNAME = "syrobex.jni.libname";
	public static final String DEFAULT_LIBNAME = "PlatformGuiUtilitiesJNI";

	private static boolean mAlreadyInitialized;
	
	static {
		// A missing library is logged instead of failing class loading, so only the native methods
		// fail later.
		try {
			PlatformGuiUtilities.initialize();
		} catch (UnsatisfiedLinkError e) {
			DebugManager.getDefault().printException("Failed to load JNI: native methods will fail", e);
		}

		mAlreadyInitialized = false;
	}
	
	public static synchronized void initialize() {
		if (mAlreadyInitialized) {
			return;
		}

		// The system property overrides the default name, and System.loadLibrary maps the name to
		// the platform's library file name.
		String nativeLibraryName = System.getProperty(JNI_LIBNAME);
		if (nativeLibraryName == null) {
			nativeLibraryName = DEFAULT_LIBNAME;
		}
		System.loadLibrary(nativeLibraryName);
		
		mAlreadyInitialized = true;
	}

	public static long startFlashFrame(Frame frame, int nFlashes) {
		return flash(frame, FlashComponent.FLASH_ALL, FlashType.FLASH_COUNT, nFlashes);
	}
	
	public static long startFlashFrameForever(Frame frame) {
		return flash(frame, FlashComponent.FLASH_ALL, FlashType.FLASH_CONSTANTLY, 0);
	}

	public static long startFlashFrameUntilInForeground(Frame frame) {
		return flash(frame, FlashComponent.FLASH_ALL, FlashType.FLASH_UNTIL_IN_FOREGROUND, 0);
	}

	public static long stopFlashFrame(Frame frame) {
		return flash(frame, FlashComponent.FLASH_NONE, FlashType.FLASH_STOP, 0);
	}

	private static native long flashInTaskbar(Component accessible, long flags, int count, long timeout);

	private static long flash(Frame frame, FlashComponent component, FlashType type, int nFlashes) {
		boolean claimsCaption = (component.getValue() & FlashComponent.FLASH_ALL.getValue()) != 0;
		boolean doesntHaveSpecificParameters = type.getValue() == 0 && nFlashes == 0;
		// Taskbar handling needs the component to share a bit with FLASH_ALL, plus either a
		// nonzero type value or a nonzero count.
		boolean isInTaskbar = claimsCaption && !doesntHaveSpecificParameters;
		if (PlatformUtilities.isLinux() && isInTaskbar) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (frame.isActive() == false) {
						frame.toFront();
					} else {
						frame.repaint();
					}
				}
			});
			return 0;
		}

		// Only the Windows branch returns the native result; Linux, macOS and other platforms
		// return 0.
		if (PlatformUtilities.isMacOSX()) {
			return 0;
		} else if (PlatformUtilities.isWindows()) {
			return flashInTaskbar(frame, component.getValue() | type.getValue(), nFlashes, 0);
		}

		return 0;
	}

	public static void moveToFront(final Frame window) {
		hideWindowIfOnLinux(window);

		moveToFrontButSkipLinuxHacks(window);
	}

	public static void moveToFrontButSkipLinuxHacks(final Frame window) {
		// The value -1 marks that no thread was attached, so the finally block skips detachThread
		// when the native attach failed.
		long threadHandle = -1L;
		try {
			try {
				threadHandle = attachForegroundWindowThread();
			} catch (Throwable e) {
				DebugManager.getDefault().printException("Failed to call native attachWindowThread()", e);
			}

			forceWindowToFront(window);
		} finally {
			if (threadHandle != -1) {
				try {
					detachThread(threadHandle);
				} catch (Throwable e) {
					DebugManager.getDefault().printException("Failed to call native detachThread()", e);
				}
			}
		}
	}

	private static void hideWindowIfOnLinux(Frame window) {
		if (PlatformUtilities.isLinux()) {
			window.setVisible(false);
			pause();
		}
	}

	private static void pause() {
		try {
			Thread.sleep(150);
		} catch (InterruptedException e) {
			Thread.interrupted();
		}
	}

	private static void forceWindowToFront(Frame window) {
		window.setVisible(true);
		// Clears only the ICONIFIED bit, restoring a minimized window while keeping any other
		// state bits such as maximized.
		window.setExtendedState(window.getExtendedState() & ~Frame.ICONIFIED);
		window.toFront();
	}

	private static native long attachForegroundWindowThread();

	private static native boolean detachThread(long threadHandle);

	public native static int forceToFront(int frameHandle);
}
