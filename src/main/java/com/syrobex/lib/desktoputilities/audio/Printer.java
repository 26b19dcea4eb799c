/*
 * One-method sink for diagnostic messages, so they can be sent anywhere.
 */
package com.syrobex.lib.desktoputilities.audio;

/**
 * Where the audio device diagnostics are written.
 */
public interface Printer {

    void print(String message);
}
