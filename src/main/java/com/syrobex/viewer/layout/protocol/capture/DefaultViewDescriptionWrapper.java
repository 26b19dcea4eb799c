/*
 * Delegates every ViewDescription method to a wrapped DefaultViewDescription and overrides only
 * equality and hashing, which ignore the UUID. As a result, two descriptions that differ only by
 * UUID are equal and share a hash code when wrapped, for example as set or map keys. getUniqueId
 * still exposes the delegate's UUID.
 */
package com.syrobex.viewer.layout.protocol.capture;

import MelvaVo.ChronologyTag;
import MelvaVo.ControlFileReader;
import MelvaVo.SeriesImageList;

import Viewer.Layout.Grid;
import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.viewer.layout.protocol.DefaultViewDescription;
import com.syrobex.viewer.layout.protocol.ReformatData;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.ViewDisplayOptions;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;

import java.util.Collection;
import java.util.Objects;
import java.util.UUID;

/**
 * Decorates a DefaultViewDescription so that equality and hash code ignore its UUID.
 */
public class DefaultViewDescriptionWrapper implements ViewDescription {
	private final DefaultViewDescription mDelegate;

	public DefaultViewDescriptionWrapper(final DefaultViewDescription delegate) {
		// A null delegate is rejected at construction with NullPointerException, so the delegating
		// methods never see null.
		mDelegate = Objects.requireNonNull(delegate);
	}

	public DefaultViewDescription getDelegate() {
		return mDelegate;
	}

	@Override
	public UUID getUniqueId() {
		return getDelegate().getUniqueId();
	}

	@Override
	public boolean isReadOnly() {
		return getDelegate().isReadOnly();
	}

	@Override
	public DatasetType getDatasetType() {
		return getDelegate().getDatasetType();
	}

	@Override
	public ChronologyTag getChronologyTag() {
		return getDelegate().getChronologyTag();
	}

	@Override
	public LogicalModality getChronologyModality() {
		return getDelegate().getChronologyModality();
	}

	@Override
	public Grid getImageGrid() {
		return getDelegate().getImageGrid();
	}

	@Override
	public boolean isRequired() {
		return getDelegate().isRequired();
	}

	@Override
	public PatientViewOrientation getPatientOrientation() {
		return getDelegate().getPatientOrientation();
	}

	@Override
	public ViewWindowLevel getViewWindowLevel() {
		return getDelegate().getViewWindowLevel();
	}

	@Override
	public ReformatData getReformatData() {
		return getDelegate().getReformatData();
	}

	@Override
	public boolean isUsingDisplayOptions() {
		return getDelegate().isUsingDisplayOptions();
	}

	@Override
	public ViewDisplayOptions getViewDisplayOptions() {
		return getDelegate().getViewDisplayOptions();
	}

	@Override
	public String getLabel() {
		return getDelegate().getLabel();
	}

	@Override
	public boolean matches(
			SeriesImageList targetDataset,
			Collection<SeriesImageList> existingDatasets,
			ControlFileReader controlFileReader,
			boolean isAutomaticMatching) {
		return getDelegate().matches(targetDataset, existingDatasets, controlFileReader, isAutomaticMatching);
	}

	@Override
	public boolean isSupported() {
		return getDelegate().isSupported();
	}

	@Override
	public int getMatchingWeight() {
		return getDelegate().getMatchingWeight();
	}

	@Override
	public String toString() {
		return getDelegate().toString();
	}

	@Override
	public int hashCode() {
		// Consistent with equals: wrappers whose delegates are equal apart from their UUIDs
		// produce the same hash.
		return getDelegate().hashCodeIgnoreUuid();
	}

	/**
	 * There are three cases: another wrapper is compared by its delegate and a bare
	 * DefaultViewDescription directly, both ignoring UUIDs; any other object falls back to the
	 * delegate's own equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DefaultViewDescriptionWrapper) {
			return getDelegate().equalsIgnoreUuid(((DefaultViewDescriptionWrapper) obj).getDelegate());
		}
		if (obj instanceof DefaultViewDescription) {
			return getDelegate().equalsIgnoreUuid(obj);
		}
		return getDelegate().equals(obj);
	}

}
