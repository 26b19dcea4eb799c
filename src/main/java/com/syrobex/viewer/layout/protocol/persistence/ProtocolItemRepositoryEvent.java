/*
 * Separates public and private items for the new, changed and deleted events, and adds promotion
 * of a private item and changes between active and inactive.
 */
package com.syrobex.viewer.layout.protocol.persistence;

/**
 * What happened to an item of a protocol item repository, as told to its listeners.
 */
public enum ProtocolItemRepositoryEvent {
    NEW_PUBLIC_ITEM,
    NEW_PRIVATE_ITEM,
    PUBLIC_ITEM_CHANGED,
    PRIVATE_ITEM_CHANGED,
    PUBLIC_ITEM_DELETED,
    PRIVATE_ITEM_DELETED,
    PRIVATE_ITEM_PROMOTED,
    ITEM_IS_ACTIVE,
    ITEM_IS_INACTIVE
}
