package com.syrobex.rwl.integration;

/**
 * Launches an integrated dictation. The launch method should aim to interact with an integrated dictation mechanism
 * in the easiest way possible, ideally by performing a single fast non-blocking call to a dictation system's API.
 */
public interface IntegratedDictationLauncher<E extends Exception> {
    
    /**
     * E lets each launcher declare its own checked exception type.
     */
    void launch() throws E;
    
}
