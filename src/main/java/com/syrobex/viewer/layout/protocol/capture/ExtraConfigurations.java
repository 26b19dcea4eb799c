/*
 * Holds three boolean flags and exchanges them as JSON under fixed keys, with a shared all-false
 * instance for the case where none is set.
 */
package com.syrobex.viewer.layout.protocol.capture;

import com.syrobex.jxbrowser.EventBusDataModel;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class ExtraConfigurations implements EventBusDataModel {

	public static final String EXTRA_CONFIGURATIONS = "extraConfigurations";

	private static final String EMPTY_VIEWPORT = "emptyViewport";
	private static final String REQUIRED = "required";
	private static final String SECONDARY_IMAGE = "secondaryImage";

	/**
	 * Shared value with every flag false; the fields are final, so it cannot change after
	 * creation.
	 */
	public static final ExtraConfigurations NULL_INSTANCE = new ExtraConfigurations(false, false, false);

	private final boolean mEmptyViewport;
	private final boolean mRequired;
	private final boolean mSecondaryImage;

	/**
	 * Jackson passes each flag by key; a key missing from the JSON gives the primitive default
	 * false, the same value NULL_INSTANCE holds.
	 */
	@JsonCreator
	public ExtraConfigurations(@JsonProperty(EMPTY_VIEWPORT) final boolean emptyViewport,
							   @JsonProperty(REQUIRED) final boolean required,
							   @JsonProperty(SECONDARY_IMAGE) final boolean secondaryImage) {
		mEmptyViewport = emptyViewport;
		mRequired = required;
		mSecondaryImage = secondaryImage;
	}

	@JsonProperty(EMPTY_VIEWPORT)
	public boolean getEmptyViewport() {
		return mEmptyViewport;
	}

	@JsonProperty(REQUIRED)
	public boolean getRequired() {
		return mRequired;
	}

	@JsonProperty(SECONDARY_IMAGE)
	public boolean getSecondaryImage() {
		return mSecondaryImage;
	}

	/**
	 * Produces e.g. "ExtraConfigurations [emptyViewport=true, required=false,
	 * secondaryImage=false]", reusing the JSON keys as labels.
	 */
	@Override
	public String toString() {
		return new StringBuilder().append(ExtraConfigurations.class.getSimpleName()).append(" [")
				.append(EMPTY_VIEWPORT).append("=").append(getEmptyViewport()).append(", ")
				.append(REQUIRED).append("=").append(getRequired()).append(", ")
				.append(SECONDARY_IMAGE).append("=").append(getSecondaryImage())
				.append("]").toString();
	}

}
