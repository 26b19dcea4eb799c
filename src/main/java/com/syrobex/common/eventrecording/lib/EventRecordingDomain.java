/*
 * The name() of a domain is what an InDomain argument prints before its value.
 */
package com.syrobex.common.eventrecording.lib;

/**
 * A kind of value that events carry, standing for the name of an argument.
 */
public interface EventRecordingDomain {
	String name();
}
