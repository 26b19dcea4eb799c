/*
 * Declares a single no-argument refresh operation for implementing types to provide.
 */
package com.syrobex.viewer.thumbnails;

public interface Refreshable {

    void refresh();

}
