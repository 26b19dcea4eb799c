/*
 * Lets the reslice code reach back from a Fovia reslice to the image dataset its source wraps, and
 * to a DICOM object provider for that dataset's series in the frame's session.
 */
package Viewer.View3D.Fovia;

import MelvaVo.DicomObjectSource;
import MelvaVo.SourceDatasetAccessor;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.dicomtools.DicomObjectProvider;

final class FoviaDatasetAccessor implements SourceDatasetAccessor {

    final ViewingFrame frame;

    FoviaDatasetAccessor(ViewingFrame frame) {
        this.frame = frame;
    }

    @Override
    public ImageDataset getSourceDataset(ImageDataset sliceDataset) {
        // Precondition: the slice dataset must be a FoviaVolumeDataset, or this cast throws.
        FoviaVolumeDataset foviaVolumeDataset = (FoviaVolumeDataset) sliceDataset;
        return foviaVolumeDataset.getSourceDataset().getWrappedReader();
    }

    @Override
    public DicomObjectProvider getDicomProvider(ImageDataset sliceDataset) {
        return DicomObjectSource.forSession(frame.getSession(), getSourceDataset(sliceDataset).getStudySeries());
    }

}
