/*
 * An event argument that also reports its EventRecordingDomain.
 */
package com.syrobex.common.eventrecording.lib;

/**
 * An event argument of a known domain.
 */
public interface DomainValue<T> extends EmitterArgument<T> {
	EventRecordingDomain getDomain();
}
