package com.syrobex.common.eventrecording.lib;

/**
 * Marks the events that a recorder emits, for example with how much detail they are to be shown.
 */
public interface EventTag {
}
