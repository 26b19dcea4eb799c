/*
 * Reads the series instance UID out of a query result model, or gives null for a null model;
 * sameSeriesUids treats any null as a mismatch.
 */
package Viewer.Gui.Mainframe;

import com.google.common.base.Function;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

final class SeriesInstanceUidFunction implements Function<DataModel, String> {
	@Override
	public String apply(DataModel model) {
		if (null == model) {
			return null;
		}
		return (String) model.getProperty(DicomAttribute.SeriesInstanceUID);
	}
}
