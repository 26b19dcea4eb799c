/*
 * Carries the state of an edit-view dialog as one immutable value that travels over the event bus
 * as JSON. The Jackson creator constructor reads each property by key, and each annotated getter
 * writes the same key back out, so a value that is read and then written keeps its property names.
 * The string constants are the only source of those keys, shared by the creator parameters and the
 * getters, so renaming one constant renames the property on both sides. Nothing is validated or
 * transformed on the way through.
 */
package com.syrobex.viewer.layout.protocol.capture;

import com.syrobex.jxbrowser.EventBusDataModel;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsAvailableData;
import com.syrobex.viewer.layout.protocol.capture.reformat.ReformatOptionsAvailableData;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class EditViewDialogData implements EventBusDataModel {

	/**
	 * Each key below must match the property name the other side of the bus uses; changing a value
	 * here changes both reading and writing at once.
	 */
	private static final String CHRONOLOGY_MODALITY = "chronologyModality";
	private static final String AVAILABLE_ATTRIBUTE_INFOS = "availableAttributeInfos";
	private static final String CAPTURED_ATTRIBUTE_INFOS = "capturedAttributeInfos";
	private static final String GROUPER = "grouper";
	private static final String DISPLAY_OPTIONS_AVAILABLE_DATA = "displayOptionsAvailableData";
	private static final String REFORMAT_OPTIONS_AVAILABLE_DATA = "reformatOptionsAvailableData";
	private static final String SELECTED_DATASET_VIEW_DESCRIPTION_DATA = "selectedDatasetViewDescriptionData";
	private static final String EXPANDED_ACCORDION_ITEM = "expandedAccordionItem";

	private final String mChronologyModality;
	private final List<AttributeInfo> mAvailableAttributeInfos;
	private final List<AttributeInfo> mCapturedAttributeInfos;
	private final AttributeGrouper mGrouper;
	private final DisplayOptionsAvailableData mDisplayOptionsAvailableData;
	private final ReformatOptionsAvailableData mReformatOptionsAvailableData;
	private final DatasetViewDescriptionData mSelectedDatasetViewDescriptionData;
	private final String mExpandedAccordionItem;

	/**
	 * Jackson calls this constructor with one argument per key; a key absent from the JSON arrives
	 * as null, and no argument is checked, so any getter may return null.
	 */
	@JsonCreator
	public EditViewDialogData(@JsonProperty(CHRONOLOGY_MODALITY) final String chronologyModality,
							  @JsonProperty(AVAILABLE_ATTRIBUTE_INFOS) final List<AttributeInfo> availableAttributeInfos,
							  @JsonProperty(CAPTURED_ATTRIBUTE_INFOS) final List<AttributeInfo> capturedAttributeInfos,
							  @JsonProperty(GROUPER) final AttributeGrouper grouper,
							  @JsonProperty(DISPLAY_OPTIONS_AVAILABLE_DATA) final DisplayOptionsAvailableData displayOptionsAvailableData,
							  @JsonProperty(REFORMAT_OPTIONS_AVAILABLE_DATA) final ReformatOptionsAvailableData reformatOptionsAvailableData,
							  @JsonProperty(SELECTED_DATASET_VIEW_DESCRIPTION_DATA) final DatasetViewDescriptionData selectedDatasetViewDescriptionData,
							  @JsonProperty(EXPANDED_ACCORDION_ITEM) final String expandedAccordionItem) {
		mChronologyModality = chronologyModality;
		// The lists are kept as the same objects passed in rather than copied, so a caller that
		// changes them afterwards changes what this value reports and serializes.
		mAvailableAttributeInfos = availableAttributeInfos;
		mCapturedAttributeInfos = capturedAttributeInfos;
		mGrouper = grouper;
		mDisplayOptionsAvailableData = displayOptionsAvailableData;
		mReformatOptionsAvailableData = reformatOptionsAvailableData;
		mSelectedDatasetViewDescriptionData = selectedDatasetViewDescriptionData;
		mExpandedAccordionItem = expandedAccordionItem;
	}

	@JsonProperty(CHRONOLOGY_MODALITY)
	public String getChronologyModality() {
		return mChronologyModality;
	}

	@JsonProperty(AVAILABLE_ATTRIBUTE_INFOS)
	public List<AttributeInfo> getAvailableAttributeInfos() {
		return mAvailableAttributeInfos;
	}

	@JsonProperty(CAPTURED_ATTRIBUTE_INFOS)
	public List<AttributeInfo> getCapturedAttributeInfos() {
		return mCapturedAttributeInfos;
	}

	@JsonProperty(GROUPER)
	public AttributeGrouper getGrouper() {
		return mGrouper;
	}

	@JsonProperty(DISPLAY_OPTIONS_AVAILABLE_DATA)
	public DisplayOptionsAvailableData getDisplayOptionsAvailableData() {
		return mDisplayOptionsAvailableData;
	}

	@JsonProperty(REFORMAT_OPTIONS_AVAILABLE_DATA)
	public ReformatOptionsAvailableData getReformatOptionsAvailableData() {
		return mReformatOptionsAvailableData;
	}

	@JsonProperty(SELECTED_DATASET_VIEW_DESCRIPTION_DATA)
	public DatasetViewDescriptionData getSelectedDatasetViewDescriptionData() {
		return mSelectedDatasetViewDescriptionData;
	}

	@JsonProperty(EXPANDED_ACCORDION_ITEM)
	public String getExpandedAccordionItem() {
		return mExpandedAccordionItem;
	}

}
