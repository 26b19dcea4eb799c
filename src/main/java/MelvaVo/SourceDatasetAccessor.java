/*
 * Maps a resliced dataset back to the dataset it was derived from, and to a provider of that
 * source's DICOM objects; both lookups are keyed by the derived dataset.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.dicomtools.DicomObjectProvider;

/**
 * Leads from a derived (resliced) dataset back to the dataset it was made from, and to the DICOM
 * objects of that source.
 */
public interface SourceDatasetAccessor {

    ImageDataset getSourceDataset(ImageDataset sliceDataset);

    DicomObjectProvider getDicomProvider(ImageDataset sliceDataset);
}
