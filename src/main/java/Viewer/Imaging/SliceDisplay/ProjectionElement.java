/*
 * Shows the mammography view of the series, plus a repeated-view count, for mammography and X-ray
 * logical modalities only. computeText derives the view with DatasetInspectors and the count with
 * RealizedStepUtils. isVisible and getText concern only MG datasets: they show a double-arrow
 * image when RealizedStepUtils reports a next repeated view.
 */
package Viewer.Imaging.SliceDisplay;

import DataStructures.Pair;

import MelvaVo.DatasetInspectors;
import MelvaVo.SeriesImageList;

import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.viewer.layout.protocol.RealizedStepUtils;

final class ProjectionElement extends OverlayAnnotation
{
	ProjectionElement(String name)
	{
		super(name);
	}

	@Override
	public String computeText(Overlay overlay, ImageDataset settings, ImageId imageId, ImageDataset series, ImageId seriesId)
	{
		LogicalModality modality = ModalityRegistry.forModality(series.getModality());
		// The dataset modality is mapped through ModalityRegistry first, so any modality other
		// than those two logical groups returns an empty string.
		if (!ImmutableSet.of(LogicalModality.MAMMOGRAPHY, LogicalModality.XRAY).contains(modality))
		{
			return "";
		}

		MammographyView view = DatasetInspectors.getMammographyView(new SeriesImageList(series));
		// An UNKNOWN view code gives "-", or an empty string when the overlay hides empty values.
		if (view.getView() == MammographyViewCode.UNKNOWN)
		{
			return overlay.isHidingEmptyValues() ? "" : "-";
		}

		String views = formatViewCount(settings);
		String ui = MammographyViewUtils.getUiString(view);
		// The view string stands alone when there is no count; otherwise it reads like "<view> :
		// 2/3".
		return StringCheck.isStringBlank(views) ? ui : ui + " : " + views;
	}

	@Override
	public String getText(Overlay overlay, boolean selected)
	{
		return (isVisible(overlay)) ? "doubleArrow.png" : null;
	}

	@Override
	public boolean isVisible(Overlay overlay)
	{
		// The check uses the renderer's dataset, not the settings passed to computeText, so text
		// and image can be decided from different datasets.
		ImageDataset settings = overlay.getRenderer().getImageDataset();
		if (settings.getModality() != Modality.MG)
		{
			return false;
		}
		return RealizedStepUtils.getNextRepeatedMammographyView(settings) != null;
	}

	/**
	 * The count pair is read as first over second. Counts whose second value is below 2, such as
	 * 1/1, give an empty string, so only views repeated at least twice show a count.
	 */
	private String formatViewCount(ImageDataset settings)
	{
		Pair<Integer, Integer> viewCount = RealizedStepUtils.getRepeatedMammographyViewCount(settings);
		if (viewCount.getSecond() < 2)
		{
			return "";
		}

		return viewCount.getFirst() + "/" + viewCount.getSecond();
	}
}
