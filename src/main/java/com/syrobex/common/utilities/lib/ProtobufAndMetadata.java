/*
 * Only a private constructor is declared, so nothing outside the class can create an instance.
 */
package com.syrobex.common.utilities.lib;

/**
 * A serialized remote command together with the metadata that travels with it, as the event
 * recorders are handed it.
 */
public final class ProtobufAndMetadata {
	private ProtobufAndMetadata() {
	}
}
