/*
 * Builds a short display name for a simple mammography step from its view definitions, and tests
 * whether any of those views is a prior. generateSimpleStepName collects distinct view labels and
 * distinct sided lateralities, and prefixes every label with the laterality when exactly one side
 * occurs. It joins the labels with hyphens and, if priorExists finds a prior, appends where the
 * FIRST_PRIOR views sit in the grid using getSimpleStepPriorLocation. That location phrase comes
 * from fixed index patterns for grids of 1 or 2 columns with 2 or 4 rows.
 */
package com.syrobex.viewer.layout.protocol.mammography.library;

import DataStructures.CollectionUtilities;

import MelvaVo.ChronologyTags;

import StringUtilities.StringCheck;

import Viewer.Layout.GridSize;

import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SimpleMammographyStepDefinition;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SimpleStepDefinitionUtils {
	public static String generateSimpleStepName(SimpleMammographyStepDefinition pSimpleStepDefinition) {
		StringBuilder sb = new StringBuilder();
		// Repeated labels collapse into one entry, kept in the order the views are first met.
		Set<String> views = new LinkedHashSet<String>();
		Set<ImageLaterality> imageLateralities = new LinkedHashSet<ImageLaterality>();

		boolean priorExists = priorExists(pSimpleStepDefinition.getViews());

		for (MammographyViewDefinition mammographyViewDefinition : pSimpleStepDefinition.getViews()) {
			MammographyView mammographyView = mammographyViewDefinition.getMammographyView();

			// Both and Unpaired are left out, so only sided lateralities are counted. A step with
			// right and left views gets two entries and therefore no prefix.
			if (mammographyViewDefinition.getMammographyView().getLaterality() != ImageLaterality.Both
					&& mammographyViewDefinition.getMammographyView().getLaterality() != ImageLaterality.Unpaired) {
				imageLateralities.add(mammographyViewDefinition.getMammographyView().getLaterality());
			}

			views.add(MammographyViewUtils.getUiString(null, mammographyView.getView(), mammographyView.getModifiers()));
		}

		String laterality = "";
		// The prefix is used only when exactly one side occurs. For example, a step whose only
		// sided views are right ones puts that side's DICOM value in front of every label, while a
		// mixed step leaves the prefix empty.
		if (imageLateralities.size() == 1) {
			laterality = imageLateralities.iterator().next().getDicomValue();
		}

		for (String view : views) {
			// Blank labels are skipped so they add no empty segment between hyphens.
			if (!StringCheck.isStringBlank(view)) {
				sb.append(laterality + view + '-');
			}
		}

		// If there's a '-' at the end of the step name, then remove it.
		if (sb.toString().endsWith(String.valueOf('-'))) {
			sb.deleteCharAt(sb.length() - 1);
		}

		// priorExists accepts any prior tag, but only FIRST_PRIOR indexes are collected below. If
		// no view is FIRST_PRIOR, the list stays empty and only "priors" ends up appended after
		// the trim.
		if (priorExists) {
			List<Integer> filledPriorGridCells = new ArrayList<Integer>();

			// The view's position in the list is passed on as its grid cell index, so the location
			// phrase depends on views being listed in grid cell order.
			for (int i = 0; i < pSimpleStepDefinition.getViews().size(); i++) {
				MammographyViewDefinition mammographyViewDefinition = pSimpleStepDefinition.getViews().get(i);
				// check if the chronology tag is FIRST_PRIOR, if so then add its index to the list.
				if (ChronologyTags.FIRST_PRIOR.equals(mammographyViewDefinition.getChronologyTag())) {
					filledPriorGridCells.add(i);
				}
			}

			// append where the first prior views sit in the grid.
			sb.append(" ");
			sb.append(getSimpleStepPriorLocation(filledPriorGridCells, pSimpleStepDefinition.getGridSize()));
		}

		// Trimming drops the trailing space left when no location word matched, and the leading
		// space when the name part was empty.
		return sb.toString().trim();
	}

	/**
	 * Stops at the first view whose tag ChronologyTags.isPrior accepts. An empty list gives false.
	 */
	public static boolean priorExists(List<MammographyViewDefinition> pViewDefinitions) {
		boolean priorExists = false;
		for (MammographyViewDefinition mammographyViewDefinition : pViewDefinitions) {
			if (ChronologyTags.isPrior(mammographyViewDefinition.getChronologyTag())) {
				priorExists = true;
				break;
			}
		}
		return priorExists;
	}

	/**
	 * Describes where the prior views lie in the grid, given the indexes of the grid cells they fill.
	 * Only 2 and 4 row grids with 1 or 2 columns get a direction; otherwise just "priors " is returned.
	 */
	private static String getSimpleStepPriorLocation(List<Integer> pFilledPriorGridCells, GridSize pGridSize) {
		String gridLocation = "";
		int rows = pGridSize.getRows();
		int cols = pGridSize.getColumns();
		List<Integer> allLayoutIndexes = new ArrayList<Integer>();

		for (int i = 0; i < pGridSize.getRows() * pGridSize.getColumns(); i++) {
			allLayoutIndexes.add(i);
		}

		// Patterns are compared with List.equals, so a pattern matches only on the exact same
		// indexes in the same order. The indexes arrive in ascending order, which is why every
		// pattern is written ascending. For example, a 2-column, 2-row grid with FIRST_PRIOR views
		// at cells 0 and 2 gives "priors on left", while cells 0, 1 and 2 match nothing.
		if (cols == 1) {
			if (rows == 2) {
				if (pFilledPriorGridCells.equals(CollectionUtilities.finalList(0))) {
					gridLocation = "on left";
				} else if (pFilledPriorGridCells.equals(CollectionUtilities.finalList(1))) {
					gridLocation = "on right";
				}
			} else if (rows == 4) {
				if (pFilledPriorGridCells.equals(CollectionUtilities.finalList(0, 1))
						|| pFilledPriorGridCells.equals(CollectionUtilities.finalList(0, 2))) {
					gridLocation = "on left";
				} else if (pFilledPriorGridCells.equals(CollectionUtilities.finalList(2, 3))
						|| pFilledPriorGridCells.equals(CollectionUtilities.finalList(1, 3))) {
					gridLocation = "on right";
				} else if (pFilledPriorGridCells.equals(CollectionUtilities.finalList(0, 3))) {
					gridLocation = "outside";
				} else if (pFilledPriorGridCells.equals(CollectionUtilities.finalList(1, 2))) {
					gridLocation = "inside";
				}
			}
		} else if (cols == 2) {
			if (rows == 2) {
				if (pFilledPriorGridCells.equals(CollectionUtilities.finalList(0, 2))) {
					gridLocation = "on left";
				} else if (pFilledPriorGridCells.equals(CollectionUtilities.finalList(1, 3))) {
					gridLocation = "on right";
				} else if (pFilledPriorGridCells.equals(CollectionUtilities.finalList(0, 1))) {
					gridLocation = "on top";
				} else if (pFilledPriorGridCells.equals(CollectionUtilities.finalList(2, 3))) {
					gridLocation = "below";
				} else if (pFilledPriorGridCells.equals(CollectionUtilities.finalList(0, 3))) {
					gridLocation = "outside";
				} else if (pFilledPriorGridCells.equals(CollectionUtilities.finalList(1, 2))) {
					gridLocation = "inside";
				}
			} else if (rows == 4) {
				if (pFilledPriorGridCells.equals(CollectionUtilities.finalList(0, 1, 4, 5))) {
					gridLocation = "on left";
				} else if (pFilledPriorGridCells.equals(CollectionUtilities.finalList(2, 3, 6, 7))) {
					gridLocation = "on right";
				} else if (pFilledPriorGridCells.equals(CollectionUtilities.finalList(0, 1, 2, 3))) {
					gridLocation = "on top";
				} else if (pFilledPriorGridCells.equals(CollectionUtilities.finalList(4, 5, 6, 7))) {
					gridLocation = "below";
				} else if (pFilledPriorGridCells.equals(CollectionUtilities.finalList(1, 2, 5, 6))) {
					gridLocation = "inside";
				} else if (pFilledPriorGridCells.equals(CollectionUtilities.finalList(0, 3, 4, 7))) {
					gridLocation = "outside";
				}
			}
		}
		// With no match gridLocation is empty and the result ends in a space, which
		// generateSimpleStepName removes with trim.
		return "priors " + gridLocation;
	}

}
