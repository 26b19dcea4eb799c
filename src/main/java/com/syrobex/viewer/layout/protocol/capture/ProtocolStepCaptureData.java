/*
 * Snapshot of a captured protocol step: the grid, the primary logical modality, per-dataset
 * attribute infos and the available display and reformat options, read and written as JSON. Code
 * can build it directly with a LogicalModality, while the Jackson creator receives the modality as
 * a string and looks it up in ModalityRegistry before delegating to the same constructor. The
 * attribute infos are copied into an immutable list; the other references are kept as given.
 */
package com.syrobex.viewer.layout.protocol.capture;

import Viewer.Layout.Grid;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsAvailableData;
import com.syrobex.viewer.layout.protocol.capture.reformat.ReformatOptionsAvailableData;

import java.text.MessageFormat;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class ProtocolStepCaptureData {

	private static final String CAPTURED_GRID_PROPERTY = "capturedGrid";
	private static final String PRIMARY_LOGICAL_MODALITY = "primaryLogicalModality";
	private static final String DATASET_ATTRIBUTE_INFO_PROPERTY = "datasetAttributeInfos";
	private static final String DISPLAY_OPTIONS_AVAILABLE_DATA = "displayOptionsAvailableData";
	private static final String REFORMAT_OPTIONS_AVAILABLE_DATA = "reformatOptionsAvailableData";

	private final Grid mCapturedGrid;
	private final LogicalModality mPrimaryLogicalModality;
	private final ImmutableList<DatasetAttributeInfo> mDatasetAttributeInfos;
	private final DisplayOptionsAvailableData mDisplayOptionsAvailableData;
	private final ReformatOptionsAvailableData mReformatOptionsAvailableData;

	public ProtocolStepCaptureData(final Grid capturedGrid, final LogicalModality primaryLogicalModality,
			final List<DatasetAttributeInfo> datasetAttributeInfos, final DisplayOptionsAvailableData displayOptionsAvailableData,
			final ReformatOptionsAvailableData reformatOptionsAvailableData) {
		mCapturedGrid = capturedGrid;
		mPrimaryLogicalModality = primaryLogicalModality;
		// copyOf takes a snapshot, so later changes to the caller's list do not show here; a null
		// list or a null element throws NullPointerException.
		mDatasetAttributeInfos = ImmutableList.copyOf(datasetAttributeInfos);
		mDisplayOptionsAvailableData = displayOptionsAvailableData;
		mReformatOptionsAvailableData = reformatOptionsAvailableData;
	}

	@JsonCreator
	public ProtocolStepCaptureData(@JsonProperty(CAPTURED_GRID_PROPERTY) final Grid capturedGrid,
			@JsonProperty(PRIMARY_LOGICAL_MODALITY) final String primaryLogicalModality,
			@JsonProperty(DATASET_ATTRIBUTE_INFO_PROPERTY) final List<DatasetAttributeInfo> datasetAttributeInfos,
			@JsonProperty(DISPLAY_OPTIONS_AVAILABLE_DATA) final DisplayOptionsAvailableData displayOptionsAvailableData,
			@JsonProperty(REFORMAT_OPTIONS_AVAILABLE_DATA) final ReformatOptionsAvailableData reformatOptionsAvailableData) {
		// The string is passed to findByCode on the registry's shared instance, and the result is
		// stored without a null check.
		this(capturedGrid, ModalityRegistry.getInstance().findByCode(primaryLogicalModality), datasetAttributeInfos,
				displayOptionsAvailableData, reformatOptionsAvailableData);
	}

	@JsonProperty(CAPTURED_GRID_PROPERTY)
	public Grid getCapturedGrid() {
		return mCapturedGrid;
	}

	/**
	 * Serializes the modality as its display name; this throws NullPointerException if the stored
	 * modality is null.
	 */
	@JsonProperty(PRIMARY_LOGICAL_MODALITY)
	public String getPrimaryLogicalModalityName() {
		return mPrimaryLogicalModality.getDisplayName();
	}

	public LogicalModality getPrimaryLogicalModality() {
		return mPrimaryLogicalModality;
	}

	@JsonProperty(DATASET_ATTRIBUTE_INFO_PROPERTY)
	public ImmutableList<DatasetAttributeInfo> getDatasetAttributeInfos() {
		return mDatasetAttributeInfos;
	}

	@JsonProperty(DISPLAY_OPTIONS_AVAILABLE_DATA)
	public DisplayOptionsAvailableData getDisplayOptionsAvailableData() {
		return mDisplayOptionsAvailableData;
	}

	@JsonProperty(REFORMAT_OPTIONS_AVAILABLE_DATA)
	public ReformatOptionsAvailableData getReformatOptionsAvailableData() {
		return mReformatOptionsAvailableData;
	}

	/**
	 * MessageFormat renders each argument with its own toString, so the list prints as a whole,
	 * e.g. mDatasetAttributeInfos=[a, b], and a null field prints as null.
	 */
	@Override
	public String toString() {
		return MessageFormat.format("ProtocolStepCaptureData [mCapturedGrid={0}, mPrimaryLogicalModality={1}, mDatasetAttributeInfos={2}, "
				+ "mDisplayOptionsAvailableData={3}, mReformatOptionsAvailableData={4}]",
				mCapturedGrid, mPrimaryLogicalModality, mDatasetAttributeInfos, mDisplayOptionsAvailableData, mReformatOptionsAvailableData);

	}

}
