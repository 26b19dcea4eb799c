/*
 * Holds a protocol's metadata and JSON content in final fields. Persistence and owner info are
 * wrapped in Optional so they can be absent. The constructor rejects null for those two wrappers
 * and for the version. It leaves name, description, modality and JSON content unchecked and relies
 * on MelvaVoAlmProtocolBuilder.validateData to reject nulls before the call.
 */
package com.syrobex.ivservice.protocol.alm.models;

import java.util.Objects;
import java.util.Optional;

/**
 * Instances come only from the package builder. Equality is by identity; compare fields through
 * MelvaVoAlmEqualityUtils.
 */
public class MelvaVoAlmProtocol {

	private final Optional<MelvaVoAlmPersistenceInfo> mPersistenceInfo;
	private final Optional<OwnerInfo> mOwnerInfo;
	private final MelvaVoAlmVersion mVersion;
	private final boolean mIsPublic;
	private final String mName;
	private final String mDescription;
	private final String mModality;
	private final MelvaVoJsonContent mJsonContent;


	MelvaVoAlmProtocol(
			Optional<MelvaVoAlmPersistenceInfo> persistenceInfo, 
			Optional<OwnerInfo> ownerInfo, 
			MelvaVoAlmVersion version, 
			boolean isPublic,
			String name,
			String description,
			String modality,
			MelvaVoJsonContent jsonContent) {
		// The Optional itself must be non-null; an absent value has to be passed as
		// Optional.empty().
		mPersistenceInfo = Objects.requireNonNull(persistenceInfo);
		mOwnerInfo = Objects.requireNonNull(ownerInfo);
		mVersion = Objects.requireNonNull(version);
		mIsPublic = isPublic;
		mName = name;
		mDescription = description;
		mModality = modality;
		mJsonContent = jsonContent;
	}

	public Optional<MelvaVoAlmPersistenceInfo> getPersistenceInfo() {
		return mPersistenceInfo;
	}

	public Optional<OwnerInfo> getOwnerInfo() {
		return mOwnerInfo;
	}

	public MelvaVoAlmVersion getVersion() {
		return mVersion;
	}

	public String getName() {
		return mName;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getModality() {
		return mModality;
	}

	public MelvaVoJsonContent getJsonContent() {
		return mJsonContent;
	}

	public boolean isPublic() {
		return mIsPublic;
	}
	
	public boolean isPrivate() {
		// Always the negation of isPublic, so there is no third state.
		return !mIsPublic;
	}
	
	/**
	 * See {@link MelvaVoAlmEqualityUtils} for a field-based equality check
	 */
	@Override
	public int hashCode() {
		// Keeps Object's identity hash so it stays consistent with the identity equals below. Two
		// protocols with identical fields will usually land in different hash buckets.
		return super.hashCode();
	}

	/**
	 * See {@link MelvaVoAlmEqualityUtils} for a field-based equality check
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	/**
	 * Does NOT include the contained JsonContent
	 */
	@Override
	public String toString() {
		// The Optional wrappers are concatenated as they are, so absent values print as
		// Optional.empty.
		return "MelvaVoAlmProtocol [mPersistenceInfo=" + mPersistenceInfo + ", mOwnerInfo=" + mOwnerInfo
				+ ", mVersion=" + mVersion + ", mIsPublic=" + mIsPublic + ", mName=" + mName + ", mDescription="
				+ mDescription + ", mModality=" + mModality + "]";
	}
}
