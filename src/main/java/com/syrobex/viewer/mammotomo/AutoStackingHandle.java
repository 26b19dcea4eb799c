/*
 * Lets a holder release an auto-stacking player once its control is no longer needed.
 */
package com.syrobex.viewer.mammotomo;

public interface AutoStackingHandle {
    void dispose();
}
