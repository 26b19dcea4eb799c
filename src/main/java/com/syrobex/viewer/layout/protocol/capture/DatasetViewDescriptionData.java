/*
 * Carries the data of a dataset view description over the event bus and through Jackson
 * serialization. Getter and setter auto-detection is turned off, so only the @JsonProperty getters
 * are written; getChronologyModality is left out. On the way out the chronology modality is
 * written by getDisplayName. On the way in, the string is resolved through ModalityRegistry
 * findByCode by the JSON creator, which then delegates to the typed constructor.
 */
package com.syrobex.viewer.layout.protocol.capture;

import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.google.common.collect.ImmutableList;
import com.syrobex.jxbrowser.EventBusDataModel;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsData;
import com.syrobex.viewer.layout.protocol.capture.reformat.ReformatOptionsData;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Stores the attribute infos, chronology modality and options of a dataset view description.
 *
 * This class is immutable.
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class DatasetViewDescriptionData implements EventBusDataModel {

	/**
	 * These constants serve as both the JSON property names and the toString labels;
	 * extraConfigurations is spelled out inline each time.
	 */
	private static final String ATTRIBUTE_INFOS = "attributeInfos";
	private static final String CHRONOLOGY_MODALITY = "chronologyModality";
	private static final String DISPLAY_OPTIONS = "displayOptions";
	private static final String REFORMAT_OPTIONS = "reformatOptions";

	private final ImmutableList<AttributeInfo> mAttributeInfos;
	private final LogicalModality mChronologyModality;
	private final ExtraConfigurations mExtraConfigurations;
	private final DisplayOptionsData mDisplayOptions;
	private final ReformatOptionsData mReformatOptionsData;

	public DatasetViewDescriptionData(
			List<AttributeInfo> attributeInfos,
			LogicalModality chronologyModality,
			ExtraConfigurations extraConfigurations,
			DisplayOptionsData displayOptions,
			ReformatOptionsData reformatOptionsData) {
		// A null list becomes empty, and copying makes later changes to the caller's list
		// invisible here; Guava's copyOf throws NullPointerException on null elements.
		mAttributeInfos = attributeInfos == null ? ImmutableList.of() : ImmutableList.copyOf(attributeInfos);
		mChronologyModality = chronologyModality;
		mExtraConfigurations = extraConfigurations;
		mDisplayOptions = displayOptions;
		mReformatOptionsData = reformatOptionsData;
	}

	@JsonCreator
	public DatasetViewDescriptionData(
			@JsonProperty(ATTRIBUTE_INFOS) List<AttributeInfo> attributeInfos,
			@JsonProperty(CHRONOLOGY_MODALITY) String chronologyModalityName,
			@JsonProperty("extraConfigurations") ExtraConfigurations extraConfigurations,
			@JsonProperty(DISPLAY_OPTIONS) DisplayOptionsData displayOptions,
			@JsonProperty(REFORMAT_OPTIONS) ReformatOptionsData reformatOptionsData) {
		this(attributeInfos, ModalityRegistry.getInstance().findByCode(chronologyModalityName), extraConfigurations, displayOptions, reformatOptionsData);
	}

	@JsonProperty(ATTRIBUTE_INFOS)
	public List<AttributeInfo> getAttributeInfos() {
		// Each call returns a new ArrayList, so changing it leaves the stored list untouched.
		return new ArrayList<>(mAttributeInfos);
	}

	@JsonProperty(CHRONOLOGY_MODALITY)
	public String getChronologyModalityName() {
		return mChronologyModality.getDisplayName();
	}

	public LogicalModality getChronologyModality() {
		return mChronologyModality;
	}

	@JsonProperty(DISPLAY_OPTIONS)
	public DisplayOptionsData getDisplayOptions() {
		return mDisplayOptions;
	}

	@JsonProperty(REFORMAT_OPTIONS)
	public ReformatOptionsData getReformatOptions() {
		return mReformatOptionsData;
	}
	
	@JsonProperty("extraConfigurations")
	public ExtraConfigurations getExtraConfigurations() {
		return mExtraConfigurations;
	}

	@Override
	public String toString() {
		// The chronology modality does not appear in this text.
		return DatasetViewDescriptionData.class.getSimpleName() + " [" +
				ATTRIBUTE_INFOS + "=" + getAttributeInfos() + ", " +
				"extraConfigurations" + "=" + getExtraConfigurations() + ", " +
				DISPLAY_OPTIONS + "=" + getDisplayOptions() + ", " +
				REFORMAT_OPTIONS + "=" + getReformatOptions() + "]";
	}
}
