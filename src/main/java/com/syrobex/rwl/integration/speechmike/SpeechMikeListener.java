/*
 * Callback interface for SpeechMike devices: each method reports one kind of event, with the
 * device id and an event id, bar code text or new status value.
 */
package com.syrobex.rwl.integration.speechmike;

/**
 * Told of the events of the SpeechMike devices, each with the id of the device it comes from.
 */
public interface SpeechMikeListener {

    void deviceConnected(int deviceId);

    void deviceDisconnected(int deviceId);

    void buttonEvent(int deviceId, int eventId);

    void barCodeEvent(int deviceId, String code);

    void batteryStatusChanged(int deviceId, int status);

    void usbGapDetected(int deviceId);

    void wirelessStatusChanged(int deviceId, int wirelessStatus);

    void dockStatusChanged(int deviceId, int dockStatus);
}
