/*
 * Package-private callback interface with three notifications that take no arguments and return
 * nothing; each implementation decides how to react.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional;

/**
 * Hears how a dictation that an external system starts asynchronously goes: workingOnIt while the
 * system works on it, resume once the dictation can go on, stop when it failed or was cancelled.
 */
interface AsynchronousExternalDictationListener {
    void resume();

    void stop();

    void workingOnIt();
}
