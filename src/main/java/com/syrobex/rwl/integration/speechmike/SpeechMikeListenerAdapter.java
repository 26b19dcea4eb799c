/*
 * Implements every SpeechMikeListener method as a no-op. A subclass such as
 * SpeechMikeDeconnectionListener then overrides only the events it handles, and a method added to
 * the interface needs a body only here.
 */
package com.syrobex.rwl.integration.speechmike;

/**
 * A SpeechMike listener that ignores every event; subclasses override those they handle.
 */
public class SpeechMikeListenerAdapter implements SpeechMikeListener {

    @Override
    public void deviceConnected(int deviceId) {
    }

    @Override
    public void deviceDisconnected(int deviceId) {
    }

    @Override
    public void buttonEvent(int deviceId, int eventId) {
    }

    @Override
    public void barCodeEvent(int deviceId, String code) {
    }

    @Override
    public void batteryStatusChanged(int deviceId, int status) {
    }

    @Override
    public void usbGapDetected(int deviceId) {
    }

    @Override
    public void wirelessStatusChanged(int deviceId, int wirelessStatus) {
    }

    @Override
    public void dockStatusChanged(int deviceId, int dockStatus) {
    }
}
