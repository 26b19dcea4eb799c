/*
 * Creates a CachedAction, and ActionCache calls it only when a frame has no entry yet.
 */
package com.syrobex.viewer.anonymization;

interface CachedActionFactory {
    CachedAction create();
}
