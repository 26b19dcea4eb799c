/*
 * Immutable, serializable value describing a report template; its only logic is isPublic, which
 * decides visibility from the owner alone, and toString, which labels the template for display.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

import com.mmodal.cds.service.context.DocumentModel;

import java.io.Serializable;

/**
 * A report template kept in the dictation system: the worktype it is for, the name shown for it,
 * its document model and its owner. A template without an author owner is public.
 */
public class MultiModalTemplate implements OwnedMultiModalEntity, Serializable {
	private static final long serialVersionUID = 1L;

	private final String mWorktype;
	private final String mDisplayName;
	private final DocumentModel mDocumentModel;
	private final Owner mOwner;

	public MultiModalTemplate(String worktype, String displayName, DocumentModel documentModel, Owner owner) {
		mWorktype = worktype;
		mDisplayName = displayName;
		mDocumentModel = documentModel;
		mOwner = owner;
	}

	public String getWorktype() {
		return mWorktype;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public DocumentModel getDocumentModel() {
		return mDocumentModel;
	}

	@Override
	public Owner getOwner() {
		return mOwner;
	}

	/**
	 * @return false for a template an author keeps for himself, true otherwise
	 */
	public boolean isPublic() {
		// Example: no owner gives true, an owner of type AUTHOR gives false, and any other owner
		// type gives true; OwnerType.AUTHOR.equals also handles an owner whose type is null, which
		// gives true.
		return mOwner == null || !OwnerType.AUTHOR.equals(mOwner.getOwnerType());
	}

	@Override
	public String toString() {
		// Example: display name Chest and worktype CT print as "Chest (CT)"; null parts print as
		// null.
		return mDisplayName + " (" + mWorktype + ")";
	}
}
