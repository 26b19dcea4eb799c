/*
 * Callback receiving each item change together with the repository event that caused it.
 */
package com.syrobex.viewer.layout.protocol.persistence;

public interface ProtocolItemRepositoryListener<T> {

    void itemChanged(T item, ProtocolItemRepositoryEvent event);

}
