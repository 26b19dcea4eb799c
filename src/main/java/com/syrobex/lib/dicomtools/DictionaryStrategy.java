/*
 * Has exactly two constants, so code that switches on it needs no other case.
 */
package com.syrobex.lib.dicomtools;

/**
 * Whether writing a private element also registers it in the toolkit's data dictionary (so it
 * gets its proper VR when written).
 */
enum DictionaryStrategy {
    ADD_TO_DICTIONARY,
    DO_NOT_ADD_TO_DICTIONARY
}
