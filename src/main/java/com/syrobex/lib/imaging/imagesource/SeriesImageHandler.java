/*
 * Callbacks that receive series header events, finished image objects of type T and failures,
 * where a failure may carry the affected image object.
 */
package com.syrobex.lib.imaging.imagesource;

import com.google.common.base.Optional;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.List;

public interface SeriesImageHandler<T> {

	void handleSeriesHeaderReceived(SeriesHeader seriesHeader);

	void handleSeriesHeaderUpdate(List<ImageId> imageIds);

	void handleImage(T imageObject);

	void handleException(Exception exception, Optional<T> imageObject);

}
