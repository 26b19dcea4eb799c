/*
 * A dataset type bound to one concrete dataset. It keeps that dataset's series header and image
 * list from construction and matches only a series that DatasetTypeUtils.sameDataset judges to be
 * that same dataset. It is never "any", has blank labels, the default DICOM match and a matching
 * weight of 0. Equality and hashing use only the header and the image list.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import MelvaVo.ControlFileReader;
import MelvaVo.SeriesImageList;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * Dataset type that matches only the dataset instance (series header and images) it was created from.
 */
public class DatasetInstanceDatasetType implements DatasetType {

	private final SeriesHeader mSeriesHeader;
	/**
	 * Taken from the dataset's images through CollectionUtilities.finalList at construction.
	 */
	private final List<ImageId> mImageIds;

	public DatasetInstanceDatasetType(ImageDataset seriesImages) {
		mSeriesHeader = seriesImages.getSeriesHeader();
		mImageIds = CollectionUtilities.finalList(seriesImages.getImages());
	}

	@Override
	public Optional<LogicalModality> getModality() {
		// Derived from the modality string in the stored series header, resolved through the
		// modality registry.
		return Optional.of(ModalityRegistry.forModality(Modality.getInstance(mSeriesHeader.getSeriesModality())));
	}

	@Override
	public boolean isAny() {
		return false;
	}

	@Override
	public String getLabel() {
		// A single space rather than an empty string; getViewTypeLabel returns the same value.
		return " ";
	}

	@Override
	public String getViewTypeLabel() {
		return getLabel();
	}

	@Override
	public String makeViewOptionsLabel(String windowLevel, String sliceThickness, String viewOrientation,
			String contrastPresence, String positionPatient) {
		return "";
	}

	@Override
	public Match getDicomMatch() {
		return CaptureUtilities.DEFAULT_DICOM_MATCH;
	}

	/**
	 * Ignores the study series, the control file and the window level flag. Each call wraps the
	 * stored header and images in a new SeriesImageList and compares it with the candidate.
	 */
	@Override
	public boolean matches(SeriesImageList seriesImages,
			Collection<SeriesImageList> studySeries,
			ControlFileReader controlFileReader,
			boolean requireXrayWindowLevel) {
		return DatasetTypeUtils.sameDataset(new SeriesImageList(getSeriesHeader(), getImageIds()), seriesImages);
	}

	private SeriesHeader getSeriesHeader() {
		return mSeriesHeader;
	}

	private List<ImageId> getImageIds() {
		return mImageIds;
	}

	@Override
	public int getMatchingWeight() {
		return 0;
	}

	@Override
	public int hashCode() {
		// Combines the image list and the header with the usual factor of 31, matching the two
		// fields compared in equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mImageIds == null) ? 0 : mImageIds.hashCode());
		result = prime * result + ((mSeriesHeader == null) ? 0 : mSeriesHeader.hashCode());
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
		// The exact class must match, so a subclass instance never equals an instance of this
		// class.
		if (getClass() != obj.getClass()) {
			return false;
		}
		DatasetInstanceDatasetType other = (DatasetInstanceDatasetType)obj;
		if (mImageIds == null) {
			if (other.mImageIds != null) {
				return false;
			}
		} else if (!mImageIds.equals(other.mImageIds)) {
			return false;
		}
		if (mSeriesHeader == null) {
			if (other.mSeriesHeader != null) {
				return false;
			}
		} else if (!mSeriesHeader.equals(other.mSeriesHeader)) {
			return false;
		}
		return true;
	}

}
