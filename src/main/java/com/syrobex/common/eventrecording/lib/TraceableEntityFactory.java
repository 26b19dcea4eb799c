/*
 * Makes the TraceableEntity that stands for a given UUID.
 */
package com.syrobex.common.eventrecording.lib;

import java.util.UUID;

public interface TraceableEntityFactory {
	TraceableEntity create(UUID uuid);
}
