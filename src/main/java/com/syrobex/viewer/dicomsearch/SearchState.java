package com.syrobex.viewer.dicomsearch;

/**
 * A State instance for the SearchStatusUpdater state machine. Instances are
 * only compared by identity.
 */
class SearchState {
}
