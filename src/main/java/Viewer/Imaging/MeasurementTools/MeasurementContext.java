/*
 * Supplies what is needed to build a measurement: image id, dataset, 4D position, markup and
 * display parameters.
 */
package Viewer.Imaging.MeasurementTools;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Markup.Markup;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.DisplayParameters;

public interface MeasurementContext {

    ImageId getImageId();

    ImageDataset getDataset();

    Coordinate4D getPosition();

    Markup getMarkup();

    DisplayParameters getDisplayParameters();
}
