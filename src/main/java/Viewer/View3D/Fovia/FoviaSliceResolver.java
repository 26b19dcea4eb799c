/*
 * Routes transform creation by dataset type. Slice stacks whose series is a FoviaVolumeDataset get
 * their image refs from the wrapped reslice factory, and all other stacks use
 * ImageTransformFactory.DEFAULT.
 */
package Viewer.View3D.Fovia;

import MelvaVo.ResliceTransformFactory;

import Viewer.Imaging.Dataset.DatasetImageRef;
import Viewer.Imaging.Dataset.ImageTransformFactory;
import Viewer.Imaging.SliceDisplay.SliceStack;

import com.syrobex.lib.imaging.ImageId;

final class FoviaSliceResolver implements ImageTransformFactory {

    final ResliceTransformFactory controller;

    FoviaSliceResolver(ResliceTransformFactory controller) {
        this.controller = controller;
    }

    @Override
    public DatasetImageRef createTransform(SliceStack sliceStack, ImageId imageId) {
        if (sliceStack.getSeries() instanceof FoviaVolumeDataset) {
            return controller.createTransform(sliceStack, imageId);
        }
        return ImageTransformFactory.DEFAULT.createTransform(sliceStack, imageId);
    }

}
