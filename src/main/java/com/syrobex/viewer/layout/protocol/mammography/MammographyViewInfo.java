/*
 * Read-only data for one mammography image: its persistent image id and view are returned
 * directly, while study UID, series date and series number come wrapped in Guava Optional.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import com.google.common.base.Optional;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.lib.imaging.series.PersistentImageId;

public interface MammographyViewInfo {

	Optional<String> getStudyInstanceUid();

	PersistentImageId getPersistentImageId();

	MammographyView getMammographyView();

	Optional<String> getSeriesDate();

	Optional<Integer> getSeriesNumber();

}
