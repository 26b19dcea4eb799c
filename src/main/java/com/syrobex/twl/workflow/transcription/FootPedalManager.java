/*
 * Opens a HID foot pedal through hidapi on Windows and forwards each non-zero byte it reads to the
 * registered listeners as FootPedalEvents. The constructor registers a FootPedalCommandConverter,
 * loads the native library, gets the HIDManager and calls connectToFootPedal. connectToFootPedal
 * opens the device by vendor and product id and hands it to readFromFootPedal, which submits a
 * blocking one-byte read loop to the shared ThreadCache. handleSessionClosed sets the synchronized
 * done flag, and the loop checks that flag only after a read returns. cleanup closes the device
 * and releases the manager, and every failure path calls it.
 */
package com.syrobex.twl.workflow.transcription;

import com.codeminders.hidapi.ClassPathLibraryLoader;
import com.codeminders.hidapi.HIDDevice;
import com.codeminders.hidapi.HIDDeviceNotFoundException;
import com.codeminders.hidapi.HIDManager;
import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.audio.StreamerStateProvider;
import com.syrobex.lib.desktoputilities.audio.ui.FootPedalEvent;
import com.syrobex.lib.desktoputilities.audio.ui.FootPedalEventListener;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.twl.workflow.footpedal.FootPedalCommandConverter;

import java.io.IOException;
import java.util.List;

/**
 * Connects to a supported foot-pedal device and communicates pedal action events to the system
 *
 * Currently supports the VEC Infinity foot pedal.
 */
public class FootPedalManager {
    /**
     * Vendor id passed to openById, together with the product id below.
     */
    private static final int VEC_VENDOR_ID = 0x05f3;
    private static final int VEC_INFINITY_HID_DEVICE_ID = 0xff;
    private static final String VEC_INFINITY = "VEC Infinity";
    private static final String FOOT_PEDAL_WILL_NOT_BE_AVAILABLE = "The foot pedal integration will not be available.";
    private static final String DISCONNECT_ERROR =
            "An error occured trying to disconnect from the foot pedal device.";
    /**
     * A report byte equal to this value is logged as unsupported and is not dispatched to
     * listeners.
     */
    private static final int STOP_COMMAND_REPORT_BYTE = 0;

    /**
     * Instance of the HIDManager for the javahidapi used to make all calls to control the hidapi
     */
    private HIDManager mHIDManager = null;

    /**
     * Collection of listeners to dispatch foot pedal events to
     */
    private List<FootPedalEventListener> mListeners = Lists.newArrayList();

    /**
     * Flag used to signal that we are attempting to terminate the calls to the foot pedal
     */
    private boolean mDone = false;

    /**
     * Instance of the HID Device (foot pedal) provided by the native HID library
     */
    private HIDDevice mDeviceHandle = null;

    /**
     * On any platform other than Windows this returns before registering a listener or loading the
     * native library, so both handles stay null and no events are ever dispatched; numPedals is
     * used only by the converter.
     */
    public FootPedalManager(StreamerStateProvider streamStateProvider, int numPedals) {
        if (!PlatformUtilities.isWindows()) {
            DebugUtilities.printTrace("Not running on the Windows platform. " + FOOT_PEDAL_WILL_NOT_BE_AVAILABLE);
            return;
        }

        // The converter is registered before the connection attempt, because the read loop may
        // start dispatching as soon as connectToFootPedal submits it.
        addFootPedalEventListener(new FootPedalCommandConverter(streamStateProvider, numPedals));
        try {
            // The native library must be loaded before HIDManager.getInstance can work; a load
            // failure surfaces as the UnsatisfiedLinkError caught below.
            ClassPathLibraryLoader.loadNativeHIDLibrary();
            DebugUtilities.printTrace("Load of HIDManager instance of javahidapi.");
            mHIDManager = HIDManager.getInstance();
            if (mHIDManager == null) {
                DebugManager.getDefault().printError("Unable to retrieve an instance of the HIDManager from the "
                        + "javahidapi. " + FOOT_PEDAL_WILL_NOT_BE_AVAILABLE);
            }
            // This returns once the read loop has been submitted, so the constructor does not
            // block on pedal input.
            connectToFootPedal();
        } catch (IOException e) {
            DebugUtilities.printException(
                    "An error occured trying to connect to the " + VEC_INFINITY + " foot pedal. "
                            + FOOT_PEDAL_WILL_NOT_BE_AVAILABLE, e);
            // cleanup null-checks both handles, so it can run after a partial setup.
            cleanup();
        } catch (UnsatisfiedLinkError e) {
            // The temp directory is named in the log because the message attributes the load
            // failure to the user's access rights on it.
            final String path = System.getProperty("java.io.tmpdir");
            DebugUtilities.printException(
                    "Unable to load native HID library for Foot Pedal, user may have restrictions that are too "
                            + "strict on their [" + path + "] directory. Access to this directory is necessary to "
                            + "install the DLL used by the Foot Pedal library.",
                    e
            );
            cleanup();
        }
    }

    /**
     * Add a listener interested in foot pedal events
     *
     * No check is made whether the listener is already registered.
     *
     * @param toAdd Listener to add to the collection
     */
    public void addFootPedalEventListener(FootPedalEventListener toAdd) {
        mListeners.add(toAdd);
    }

    /**
     * Only sets the done flag; the device is not closed here, and the reader thread exits after
     * its next read returns.
     */
    public void handleSessionClosed() {
        DebugUtilities.printDebug("Closing the FootPedalManager - sleeping for 1 second first to allow the blocking "
                + "read to return.");

        setIsDone(true);
    }

    private void connectToFootPedal() {
        String deviceNotFoundMessage = "The " + VEC_INFINITY + " device was not found by the javahidapi's HIDManager. "
                + FOOT_PEDAL_WILL_NOT_BE_AVAILABLE;

        try {
            // A null device list is treated the same as the pedal being absent.
            if (mHIDManager.listDevices() == null) {
                DebugUtilities.printTrace(deviceNotFoundMessage);
                cleanup();
                return;
            }
            // No serial number is given, so hidapi opens the first device that matches the vendor
            // and product ids.
            mDeviceHandle = mHIDManager.openById(VEC_VENDOR_ID, VEC_INFINITY_HID_DEVICE_ID, null);
            if (mDeviceHandle == null) {
                DebugUtilities.printTrace(deviceNotFoundMessage);
                cleanup();
                return;
            }

            // Starts the background read loop; this method then returns.
            readFromFootPedal(mDeviceHandle);
        } catch (HIDDeviceNotFoundException e) {
            DebugUtilities.printTrace(deviceNotFoundMessage);
            cleanup();
        } catch (IOException e) {
            DebugUtilities.printException(
                    "An error occured trying to connect to the " + VEC_INFINITY + " foot pedal. "
                            + FOOT_PEDAL_WILL_NOT_BE_AVAILABLE, e);
            cleanup();
        } catch (NullPointerException e) {
            DebugUtilities.printException(
                    "An error occured trying to connect to the " + VEC_INFINITY + " foot pedal. "
                            + FOOT_PEDAL_WILL_NOT_BE_AVAILABLE, e);
            cleanup();
        }
    }

    /**
     * Synchronized together with setIsDone, so the reader thread sees a flag written by another
     * thread.
     */
    final synchronized boolean getIsDone() {
        return mDone;
    }

    private synchronized void setIsDone(boolean isDone) {
        mDone = isDone;
    }

    /**
     * Begin reading out of the foot-pedal device
     *
     * Events are handled in a separate thread.
     */
    private void readFromFootPedal(HIDDevice device) {
        // Final locals captured by the anonymous Runnable below.
        final HIDDevice device2 = device;
        final FootPedalManager self = this;

        Runnable readRunnable = new Runnable() {
            @Override
            public void run() {
                // Each read takes a single byte, and that byte is the whole signal.
                final int readSize = 1;
                byte[] packet = new byte[readSize];
                while (true) {
                    try {
                        // Blocks until the device delivers a report; a return of -1 ends the loop.
                        int bytesRead = device2.read(packet);
                        if (bytesRead == -1) {
                            DebugUtilities.printTrace("No more bytes will be read from the foot pedal, "
                                    + "so the main reading loop is ending.");
                            break;
                        } else {
                            // Masking turns the signed byte into 0..255, so a raw byte of -1
                            // becomes 255 instead of a negative signal.
                            final int signalType = packet[0] & 0xFF;
                            if (signalType == STOP_COMMAND_REPORT_BYTE) {
                                DebugManager.getDefault().printError("The FootPedalManager doesn't support the stop command.");
                            } else {
                                dispatchFootPedalEvent(signalType);
                            }

                            // Checked only after a read completes, so after handleSessionClosed
                            // the loop ends on the next pedal report.
                            if (self.getIsDone()) {
                                break;
                            }
                        }
                    } catch (IOException e) {
                        DebugUtilities.printTrace(
                                "An error occured reading from the " + VEC_INFINITY + " foot pedal. "
                                        + FOOT_PEDAL_WILL_NOT_BE_AVAILABLE, e);
                        // A read failure closes the device and releases the manager from this
                        // reader thread, and then the loop ends.
                        self.cleanup();
                        break;
                    }
                }
            }
        };

        // The loop runs on a pooled thread until it breaks; nothing here waits for it.
        ThreadCache.getUnderlyingThreadCache().submit(readRunnable);
    }

    /**
     * Dispatches a foot pedal event built from the raw signal to all listeners
     *
     * @param signalType signal type to transform then dispatch
     */
    final void dispatchFootPedalEvent(int signalType) {
        // Runs on the reader thread, and each listener receives its own new event built from the
        // same signal value.
        for (FootPedalEventListener listener : mListeners) {
            FootPedalEvent event = new FootPedalEvent(signalType);
            DebugUtilities.printDebug("Dispatching a foot pedal event (" + event.toString() + ") to listeners.");
            listener.footPedalChanged(event);
        }
    }

    /**
     * Disconnect from the foot-pedal device and release the HID manager
     */
    final void cleanup() {
        // The device is closed before the manager is released, and its handle is nulled so a
        // second call skips it; a close failure is logged and the manager is still released.
        try {
            DebugUtilities.printTrace("Closing the FootPedalManager's access to the device.");
            if (mDeviceHandle != null) {
                mDeviceHandle.close();
                mDeviceHandle = null;
            }
        } catch (IOException e) {
            DebugUtilities.printTrace(DISCONNECT_ERROR, e);
        }

        DebugUtilities.printTrace("Releasing the FootPedalManager's access to the hidapi's HID manager.");
        // Nulling the manager makes a repeated cleanup call a no-op for this step.
        if (mHIDManager != null) {
            mHIDManager.release();
            mHIDManager = null;
        }
    }
}
