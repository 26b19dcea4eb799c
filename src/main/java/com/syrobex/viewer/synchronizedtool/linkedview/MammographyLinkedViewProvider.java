/*
 * Links a series view with the views in its viewing area that show the same mammography view,
 * ignoring laterality. The source's calibration state at its current image is read once. Each
 * candidate view with a non-empty dataset is then kept only if its own calibration state matches
 * and its mammography view, read through a SeriesImageList over its dataset, compares equal
 * ignoring laterality.
 */
package com.syrobex.viewer.synchronizedtool.linkedview;

import MelvaVo.DatasetInspectors;
import MelvaVo.SeriesImageList;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MammographyLinkedViewProvider implements LinkedViewProvider {

    @Override
    public List<SeriesView> findLinkedViews(SeriesView seriesView) {
        // A null view, or a view without a viewing area, yields an empty list instead of an
        // exception.
        ViewingArea viewingArea = seriesView == null ? null : seriesView.getViewingArea();
        if (seriesView == null || viewingArea == null) {
            return Collections.emptyList();
        }

        boolean calibrated = isSliceAtPosition(seriesView);

        ImageDataset imageDataset = seriesView.getDataset();
        MammographyView mammographyView = DatasetInspectors.getMammographyView(new SeriesImageList(imageDataset));

        List<SeriesView> linkedViews = new ArrayList<>();
        for (SeriesView aSeriesView : viewingArea.getSeriesViews()) {

            ImageDataset aDataset = aSeriesView.getDataset();
            // Empty datasets are skipped before the calibration check, which reads the dataset's
            // current image.
            if (aDataset.isEmpty()) {
                continue;
            }

            // A view is kept only when its calibration state equals the source's calibration
            // state.
            if (calibrated != isSliceAtPosition(aSeriesView)) {
                continue;
            }

            MammographyView aMammographyView = DatasetInspectors.getMammographyView(new SeriesImageList(aDataset));
            if (MammographyViewUtils.equalsIgnoreLaterality(mammographyView, aMammographyView)) {
                linkedViews.add(aSeriesView);
            }
        }

        return linkedViews;
    }

    /**
     * Despite its name, this only reports whether the dataset is calibrated at its current image.
     */
    private boolean isSliceAtPosition(SeriesView seriesView) {
        ImageDataset dataset = seriesView.getDataset();
        return dataset.isCalibrated(dataset.getCurrentImage());
    }
}
