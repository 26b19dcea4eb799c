package com.syrobex.common.eventrecording.lib;

/**
 * Something whose events are followed across processes by a shared identifier.
 */
public interface TraceableEntity {
}
