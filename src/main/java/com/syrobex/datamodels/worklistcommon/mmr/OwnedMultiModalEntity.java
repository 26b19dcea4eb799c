package com.syrobex.datamodels.worklistcommon.mmr;

/**
 * A template or quick text kept in the dictation system on behalf of an owner.
 */
public interface OwnedMultiModalEntity {

	/**
	 * @return the owner, or null for an entity shared with everyone
	 */
	Owner getOwner();
}
