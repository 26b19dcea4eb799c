/*
 * Callback through which a library reports entering or leaving editing.
 */
package com.syrobex.viewer.layout.protocol.manager;

public interface ProtocolManagerEditingListener {

    void libraryIsEditing(boolean isEditing);
}
