/*
 * One method maps a target dataset and image to a measurement tool, so each kind of stored
 * annotation can supply its own builder.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.syrobex.lib.imaging.ImageId;

/**
 * Creates the measurement tool that a stored annotation describes, for the dataset and image it is
 * shown on. Both arguments may be null when no target is known yet.
 */
public interface MeasurementFactory {

    MeasurementTool create(ImageDataset dataset, ImageId imageId);
}
