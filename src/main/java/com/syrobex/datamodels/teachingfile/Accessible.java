/*
 * Declares what teaching file code needs to decide who may change an object: its id, its access
 * level, its creator and a per-user modifiability test.
 */
package com.syrobex.datamodels.teachingfile;

/**
 * A teaching file object whose access is governed by an access level and its creator.
 */
public interface Accessible
{
    String getId();

    AccessLevel getAccessLevel();

    String getCreatedBy();

    /**
     * @return true if the given user may change this object
     */
    boolean isModifiableBy(String user);
}
