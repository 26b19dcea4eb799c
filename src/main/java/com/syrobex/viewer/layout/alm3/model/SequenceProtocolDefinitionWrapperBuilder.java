package com.syrobex.viewer.layout.alm3.model;

import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;

import java.util.Objects;
import java.util.Optional;

/**
 * The {@link SequenceProtocolDefinitionWrapper} could potentially take a lot of
 * constructor arguments, and it doesn't make sense to use all/any of them.
 * Therefore you use this "builder", which acts as an interface to constructing
 * a wrapper object.
 *
 */
public class SequenceProtocolDefinitionWrapperBuilder {

	/**
	 * Holds the state for one wrapper; build() may be called repeatedly, and each call makes a new
	 * wrapper from the current state.
	 */
	private SequenceProtocolDefinition				mProtocolDefinition;

	/**
	 * Boxed so that null can mean "not yet set"; build() refuses to run in that state.
	 */
	private Boolean									mIsPrivate;
	private Optional<SequenceProtocolOwnerInfo>		mOwnerInfo;

	private Optional<SequenceProtocolPersistenceInfo>	mPersistenceInfo;

	/**
	 * You cannot create an empty builder object. "Is private" is a required
	 * field that needs to be explicitly set.
	 */
	private SequenceProtocolDefinitionWrapperBuilder(SequenceProtocolDefinition protocolDefinition) {
		mProtocolDefinition = Objects.requireNonNull(protocolDefinition);

		mIsPrivate = null;

		mOwnerInfo = Optional.empty();

		mPersistenceInfo = Optional.empty();
	}

	public SequenceProtocolDefinitionWrapperBuilder setProtocolDefinition(
			SequenceProtocolDefinition protocolDefinition) {
		mProtocolDefinition = Objects.requireNonNull(protocolDefinition);
		return this;
	}

	public SequenceProtocolDefinitionWrapperBuilder setIsPrivate(boolean isPrivate) {
		mIsPrivate = isPrivate;
		return this;
	}

	public SequenceProtocolDefinitionWrapperBuilder setOwnerInfo(SequenceProtocolOwnerInfo ownerInfo) {
		// Optional.of throws NullPointerException on null, so an absent owner can only be the
		// default empty value.
		mOwnerInfo = Optional.of(ownerInfo);
		return this;
	}

	public SequenceProtocolDefinitionWrapperBuilder setPersistenceInfo(SequenceProtocolPersistenceInfo persistenceInfo) {
		mPersistenceInfo = Optional.of(persistenceInfo);
		return this;
	}

	/**
	 * Accepts an empty Optional, which clears any persistence info set before.
	 */
	public SequenceProtocolDefinitionWrapperBuilder setPersistenceInfo(Optional<SequenceProtocolPersistenceInfo> persistenceInfo) {
		mPersistenceInfo = Objects.requireNonNull(persistenceInfo);
		return this;
	}

	public SequenceProtocolDefinitionWrapper build() {
		// No default for privacy; leaving it unset makes build() throw rather than pick public or
		// private.
		if(mIsPrivate == null) {
			throw new IllegalArgumentException("Is private needs to be explicitly set before this object can be built.");
		}

		return new SequenceProtocolDefinitionWrapper(mProtocolDefinition, mIsPrivate, mOwnerInfo, mPersistenceInfo);
	}


	public static SequenceProtocolDefinitionWrapperBuilder builder(SequenceProtocolDefinition definition) {
		return new SequenceProtocolDefinitionWrapperBuilder(definition);
	}

	/**
	 * Create builder that is based on this existing wrapper object. This basically takes the input, creates the
	 * builder, and initializes this builder with all the relevant fields. We must assume that the wrapper object has
	 * sane values.
	 */
	public static SequenceProtocolDefinitionWrapperBuilder builder(SequenceProtocolDefinitionWrapper wrapper) {
		// Copies every field of the wrapper, so build() without further changes yields an equal
		// wrapper.
		SequenceProtocolDefinitionWrapperBuilder builder = new SequenceProtocolDefinitionWrapperBuilder(wrapper.getProtocolDefinition());
		builder.setIsPrivate(wrapper.isPrivate());
		wrapper.getOwnerInfo().ifPresent(builder::setOwnerInfo);
		wrapper.getPersistenceInfo().ifPresent(builder::setPersistenceInfo);

		return builder;
	}

}
