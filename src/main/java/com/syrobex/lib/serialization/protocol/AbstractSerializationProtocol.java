/*
 * Derives each protocol's name, major version and string form from its runtime class through
 * ProtocolUtils, leaving the minor version to subclasses. getName calls back into this object's
 * own version getters, so an override of either also changes the name.
 */
package com.syrobex.lib.serialization.protocol;

/**
 * Base of the serialization protocols, named after their class as ProtocolUtils describes.
 */
public abstract class AbstractSerializationProtocol implements SerializationProtocol {

    @Override
    public String getName() {
        return ProtocolUtils.getName(this);
    }

    @Override
    public String getMajorVersion() {
        return ProtocolUtils.getMajorVersion(this);
    }

    @Override
    public String toString() {
        return getName();
    }
}
