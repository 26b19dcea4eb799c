/*
 * Immutable quick text record tied to an MModal CDS object: it holds name, description, content,
 * owner, object id and revision id, each set once by a constructor. The shorter constructors chain
 * down to the full one, filling what is missing with a null object id, a null owner and revision
 * 0. Namespace and content type are fixed, privacy follows the owner type, and the text id is the
 * object id's string form. Equality and hashing cover all six fields, so two texts that differ
 * only in revision id are unequal.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

import com.mmodal.cds.ObjectId;

import java.io.Serializable;

public class MultiModalQuickText implements OwnedMultiModalEntity, QuickText, Serializable {
	private static final long serialVersionUID = -4955588841609917568L;
	private final String mName;
	private final String mDescription;
	private final String mContent;
	private final Owner mOwner;
	private final ObjectId mObjectId;
	/**
	 * Revision number given by the caller; the shorter constructors leave it at 0.
	 */
	private final long mRevisionId;

	public MultiModalQuickText(String name, String description, String content, Owner owner, ObjectId objectId, long revisionId) {
		mName = name;
		mDescription = description;
		mContent = content;
		mOwner = owner;
		mObjectId = objectId;
		mRevisionId = revisionId;
	}

	public MultiModalQuickText(String name, String description, String content, Owner owner, ObjectId objectId) {
		this(name, description, content, owner, objectId, 0L);
	}

	public MultiModalQuickText(String name, String description, String content, Owner owner) {
		this(name, description, content, owner, null);
	}
	
	public MultiModalQuickText(String name, String description, String content) {
		this(name, description, content, null);
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public String getContent() {
		return mContent;
	}

	@Override
	public String getDescription() {
		return mDescription;
	}
	
	public ObjectId getObjectId() {
		return mObjectId;
	}

	@Override
	public Owner getOwner() {
		return mOwner;
	}
	
	public long getRevisionId() {
		return mRevisionId;
	}
	
	@Override
	public NameSpace getNameSpace() {
		return NameSpace.MMODAL;
	}

	@Override
	public ContentType getContentType() {
		return ContentType.CDS;
	}

	@Override
	public boolean isPrivate() {
		// A text without an owner counts as shared; only an owner whose type equals
		// OwnerType.AUTHOR makes it private.
		if (mOwner == null) {
			return false;
		}
		return OwnerType.AUTHOR.equals(mOwner.getOwnerType());
	}

	@Override
	public String toString() {
		// Returns just the name, which suits display in lists; toCompleteString gives every field.
		return getName();
	}

	@Override
	public String toCompleteString() {
		return MultiModalQuickText.class.getName() 
				+ "\nname: " + mName
				+ "\ndescription: " + mDescription
				+ "\ncontent: " + mContent
				+ "\nobjectId: " + mObjectId
				+ "\nowner: " + mOwner
				+ "\nrevisionId: " + mRevisionId;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mContent == null) ? 0 : mContent.hashCode());
		result = prime * result + ((mDescription == null) ? 0 : mDescription.hashCode());
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		result = prime * result + ((mObjectId == null) ? 0 : mObjectId.hashCode());
		result = prime * result + ((mOwner == null) ? 0 : mOwner.hashCode());
		// Folds the 64-bit revision into an int by XOR of its upper and lower halves, in line with
		// the field-by-field test in equals.
		result = prime * result + (int) (mRevisionId ^ (mRevisionId >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires an exact class match, so a subclass instance never equals a MultiModalQuickText
		// even when all fields match.
		if (getClass() != obj.getClass()) {
			return false;
		}
		MultiModalQuickText other = (MultiModalQuickText) obj;
		if (mContent == null) {
			if (other.mContent != null) {
				return false;
			}
		} else if (!mContent.equals(other.mContent)) {
			return false;
		}
		if (mDescription == null) {
			if (other.mDescription != null) {
				return false;
			}
		} else if (!mDescription.equals(other.mDescription)) {
			return false;
		}
		if (mName == null) {
			if (other.mName != null) {
				return false;
			}
		} else if (!mName.equals(other.mName)) {
			return false;
		}
		if (mObjectId == null) {
			if (other.mObjectId != null) {
				return false;
			}
		} else if (!mObjectId.equals(other.mObjectId)) {
			return false;
		}
		if (mOwner == null) {
			if (other.mOwner != null) {
				return false;
			}
		} else if (!mOwner.equals(other.mOwner)) {
			return false;
		}
		if (mRevisionId != other.mRevisionId) {
			return false;
		}
		return true;
	}

	@Override
	public String getId() {
		// Null when no object id was supplied; QuickTextUtilities builds its unique key from this
		// value.
		return mObjectId == null ? null :mObjectId.toString();
	}
}
