/*
 * Wraps a Swing Action so that ActionCache can store it and return it.
 */
package com.syrobex.viewer.anonymization;

import javax.swing.Action;

interface CachedAction {

    Action getAction();

}
