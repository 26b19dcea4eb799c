/*
 * Callback for the end of a load, reporting either success or the failure.
 */
package com.syrobex.viewer.thumbnails.provider;

public interface CompletionListener {

    void onComplete();

    void onError(Exception e);

}
