/*
 * Warning overlay with a fixed HTML tooltip set at construction. It appears when the value
 * computed from the displayed dataset's series is above zero.
 */
package Viewer.Imaging.SliceDisplay.RenderableOverlay;

import Viewer.Imaging.SliceDisplay.Overlay;
import Viewer.StudyInfo.Series;

import com.syrobex.viewer.datasource.SeriesSource;

public class MissingImagesOverlay extends WarningOverlay {

	public MissingImagesOverlay() {
	    setTooltip("<html>Images may be missing.<br>Please contact your PACS admin.");
	}
	
	@Override
    public boolean isApplicable(Overlay indicator) {
        return countMissingImages(indicator) > 0;
    }
	
	/**
	 * Returns 0 when the dataset has no series or the series has no data source, which hides the
	 * warning. Otherwise it returns the data source's getSortOrder result.
	 */
	private static int countMissingImages(Overlay indicator) {
		Series series = indicator.getRenderer().getImageDataset().getStudySeries();
        if(series == null) {
            return  0;
        }
        SeriesSource relatedSeriesSource = series.getDataSource();
        if (relatedSeriesSource == null) {
            return 0;
        }
        return relatedSeriesSource.getSortOrder();
    }
}
