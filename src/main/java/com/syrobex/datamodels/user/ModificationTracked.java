/*
 * Lets callers read an object's creation and last-modification times and sources without knowing
 * its concrete type.
 */
package com.syrobex.datamodels.user;

import java.util.Date;

/**
 * An object that records when and from where it was created and last modified.
 */
public interface ModificationTracked {

	Date getCreateTime();

	String getCreateSource();

	Date getModifyTime();

	String getModifySource();
}
