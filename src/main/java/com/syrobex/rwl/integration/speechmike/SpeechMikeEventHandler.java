/*
 * Receives device callbacks over RPC and turns each one into a message for the device actor,
 * instead of calling listeners on the RPC thread. Every callback posts a CallbackEvent whose run
 * passes the event to a snapshot of the current listeners. The connect and disconnect callbacks
 * first post a separate state event to the actor before the listener callback. The listener list
 * is guarded by the instance lock, and getListeners hands out a copy so dispatch can iterate while
 * listeners are added or removed.
 */
package com.syrobex.rwl.integration.speechmike;

import com.syrobex.tools.lib.concurrent.actor.ActorRef;
import com.syrobex.tools.lib.rpc.client.RpcCallbackHandlerInterface;
import com.syrobex.tools.lib.rpc.client.RpcEventCallback;

import java.util.ArrayList;
import java.util.List;

public class SpeechMikeEventHandler implements RpcCallbackHandlerInterface {

    public static String CLSID = "SpMikeCtrl.SpeechMikeControl";
    public static String SERVICE_NAME = "SpeechMike";
    /**
     * Keeps registration order and allows duplicates: a listener added twice is called twice per
     * event, and removeListener drops only its first occurrence.
     */
    private final List<SpeechMikeListener> mListeners;
    private final ActorRef mSpeechMikeActor;

    SpeechMikeEventHandler(ActorRef speechMikeActor) {
        mListeners = new ArrayList<>();
        mSpeechMikeActor = speechMikeActor;
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    public synchronized void addListener(SpeechMikeListener listener) {
        mListeners.add(listener);
    }

    public synchronized void removeListener(SpeechMikeListener listener) {
        mListeners.remove(listener);
    }

    public synchronized void shutDown() {
        // After this, callbacks still post events, but those events reach no listener until new
        // ones are added.
        mListeners.clear();
    }

    final synchronized List<SpeechMikeListener> getListeners() {
        // The copy is taken under the lock, so a listener that adds or removes listeners during
        // dispatch cannot cause a ConcurrentModificationException.
        return new ArrayList<>(mListeners);
    }

    @RpcEventCallback
    public void SPMEventDeviceConnected(final long lDeviceID) {
        // Posted ahead of the listener callback, so the actor receives the connection change
        // first.
        mSpeechMikeActor.tell(new SpeechMikeActor.DeviceConnectedEvent());

        mSpeechMikeActor.tell(new SpeechMikeActor.CallbackEvent() {
            @Override
            public void run() {
                for (SpeechMikeListener listener : getListeners()) {
                    // Device IDs arrive as long and are narrowed to int; a value outside the int
                    // range wraps.
                    listener.deviceConnected((int) lDeviceID);
                }
            }
        });
    }

    @RpcEventCallback
    public void SPMEventDeviceDisconnected(final long lDeviceID) {
        mSpeechMikeActor.tell(new SpeechMikeActor.DeviceDisconnectedEvent());
        mSpeechMikeActor.tell(new SpeechMikeActor.CallbackEvent() {
            @Override
            public void run() {
                for (SpeechMikeListener listener : getListeners()) {
                    listener.deviceDisconnected((int) lDeviceID);
                }
            }
        });
    }

    @RpcEventCallback
    public void SPMEventButton(final long lDeviceID, final int eventId) {
        mSpeechMikeActor.tell(new SpeechMikeActor.CallbackEvent() {
            @Override
            public void run() {
                for (SpeechMikeListener listener : getListeners()) {
                    // eventId is the raw button code, which SpeechMikeCommandConverter maps to a
                    // message when it is one of the listeners.
                    listener.buttonEvent((int) lDeviceID, eventId);
                }
            }
        });
    }

    @RpcEventCallback
    public void SPMEventBarcode(final long lDeviceID, final String code) {
        mSpeechMikeActor.tell(new SpeechMikeActor.CallbackEvent() {
            @Override
            public void run() {
                for (SpeechMikeListener listener : getListeners()) {
                    // The barcode string is passed through unchanged.
                    listener.barCodeEvent((int) lDeviceID, code);
                }
            }
        });
    }

    @RpcEventCallback
    public void SPMEventBatteryStatusChanged(final long lDeviceID, final int status) {
        mSpeechMikeActor.tell(new SpeechMikeActor.CallbackEvent() {
            @Override
            public void run() {
                for (SpeechMikeListener listener : getListeners()) {
                    listener.batteryStatusChanged((int) lDeviceID, status);
                }
            }
        });
    }

    @RpcEventCallback
    public void SPMEventUSBGapDetected(final long lDeviceID) {
        mSpeechMikeActor.tell(new SpeechMikeActor.CallbackEvent() {
            @Override
            public void run() {
                for (SpeechMikeListener listener : getListeners()) {
                    listener.usbGapDetected((int) lDeviceID);
                }
            }
        });
    }

    @RpcEventCallback
    public void SPMEventWirelessStatusChanged(final long lDeviceID, final int wirelessStatus) {
        mSpeechMikeActor.tell(new SpeechMikeActor.CallbackEvent() {
            @Override
            public void run() {
                for (SpeechMikeListener listener : getListeners()) {
                    listener.wirelessStatusChanged((int) lDeviceID, wirelessStatus);
                }
            }
        });
    }

    @RpcEventCallback
    public void SPMEventDockStatusChanged(final long lDeviceID, final int enDockStatus) {
        mSpeechMikeActor.tell(new SpeechMikeActor.CallbackEvent() {
            @Override
            public void run() {
                for (SpeechMikeListener listener : getListeners()) {
                    listener.dockStatusChanged((int) lDeviceID, enDockStatus);
                }
            }
        });
    }

}
