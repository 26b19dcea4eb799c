/*
 * Collects protocol fields through chained setters and turns them into a MelvaVoAlmProtocol with
 * build(), which first checks every field for null. New instances come only from the two static
 * builder methods. One returns an empty builder; the other is pre-filled from an existing
 * protocol, for making a changed copy. Persistence and owner info start as Optional.empty() and
 * may stay that way. Every other field must be set before build().
 */
package com.syrobex.ivservice.protocol.alm.models;

import java.util.Objects;
import java.util.Optional;

public class MelvaVoAlmProtocolBuilder {

	private Optional<MelvaVoAlmPersistenceInfo> mPersistenceInfo = Optional.empty();
	private Optional<OwnerInfo> mOwnerInfo = Optional.empty();
	private MelvaVoAlmVersion mVersion;
	/**
	 * The flag is a boxed Boolean so that an unset flag stays null and validateData can reject it.
	 * A primitive would silently default to false.
	 */
	private Boolean mIsPublic;
	private String mName;
	private String mDescription;
	private String mModality;
	private MelvaVoJsonContent mJsonContent;

	private MelvaVoAlmProtocolBuilder() {
		// EMPTY
	}

	public MelvaVoAlmProtocolBuilder setPersistenceInfo(Optional<MelvaVoAlmPersistenceInfo> persistenceInfo) {
		mPersistenceInfo = persistenceInfo;
		return this;
	}

	public MelvaVoAlmProtocolBuilder setVersion(MelvaVoAlmVersion version) {
		mVersion = version;
		return this;
	}

	public MelvaVoAlmProtocolBuilder setIsPublic(boolean isPublic) {
		mIsPublic = isPublic;
		return this;
	}

	public MelvaVoAlmProtocolBuilder setOwnerInfo(OwnerInfo ownerInfo) {
		// Optional.of throws NullPointerException at once on a null owner. Use the Optional
		// overload to clear the owner.
		mOwnerInfo = Optional.of(ownerInfo);
		return this;
	}
	
	public MelvaVoAlmProtocolBuilder setOwnerInfo(Optional<OwnerInfo> ownerInfo) {
		mOwnerInfo = ownerInfo;
		return this;
	}

	public MelvaVoAlmProtocolBuilder setName(String name) {
		mName = name;
		return this;
	}

	public MelvaVoAlmProtocolBuilder setDescription(String description) {
		mDescription = description;
		return this;
	}

	public MelvaVoAlmProtocolBuilder setModality(String modality) {
		mModality = modality;
		return this;
	}

	public MelvaVoAlmProtocolBuilder setJsonContent(MelvaVoJsonContent jsonContent) {
		mJsonContent = jsonContent;
		return this;
	}

	public MelvaVoAlmProtocol build() {
		validateData();
		// mIsPublic is unboxed here, and validateData has already rejected null, so the unboxing
		// cannot throw.
		return new MelvaVoAlmProtocol(mPersistenceInfo, mOwnerInfo, mVersion, mIsPublic, mName, mDescription, mModality, mJsonContent);
	}

	public static MelvaVoAlmProtocolBuilder builder() {
		return new MelvaVoAlmProtocolBuilder();
	}
	
	public static MelvaVoAlmProtocolBuilder builder(MelvaVoAlmProtocol protocol) {
		// Copies references, so the new builder shares the JSON content, version and info objects
		// with the source protocol.
		return builder()
				.setDescription(protocol.getDescription())
				.setVersion(protocol.getVersion())
				.setIsPublic(protocol.isPublic())
				.setJsonContent(protocol.getJsonContent())
				.setModality(protocol.getModality())
				.setName(protocol.getName())
				.setPersistenceInfo(protocol.getPersistenceInfo())
				.setOwnerInfo(protocol.getOwnerInfo());
	}

	private void validateData() {
		// Passing null to an Optional setter is not caught in the setter; it is caught here.
		Objects.requireNonNull(mPersistenceInfo);
		Objects.requireNonNull(mOwnerInfo);
		Objects.requireNonNull(mVersion);
		Objects.requireNonNull(mIsPublic);
		Objects.requireNonNull(mName);
		Objects.requireNonNull(mDescription);
		Objects.requireNonNull(mModality);
		Objects.requireNonNull(mJsonContent);
	}
}
