/*
 * Callback with no arguments, run when what it was registered for changes.
 */
package com.syrobex.viewer.thumbnails;

public interface ViewListener {
    void onChange();
}
