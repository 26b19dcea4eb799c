/*
 * Guava predicates that pick slice renderers by whether their dataset is a Fovia dataset, and
 * presentation states by the reformatted check below.
 */
package com.syrobex.viewer.presentation;

import MelvaVo.FoviaDatasetUtils;

import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.View3D.Fovia.FoviaViewHelper;

import com.archimed.dicom.DicomException;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

class SliceFilters {
	static Predicate<SliceRenderer> notFoviaSlice() {
		return Predicates.not(isFoviaSlice());
	}

	static Predicate<SliceRenderer> isFoviaSlice() {
		return new Predicate<SliceRenderer>() {
			@Override
			public boolean apply(final SliceRenderer slice) {
				return FoviaViewHelper.isFoviaDataset(slice.getImageDataset());
			}
		};
	}

	static Predicate<PresentationState> notDicomParsable() {
		return Predicates.not(isDicomParsable());
	}

	/**
	 * True when FoviaDatasetUtils reports the state's DICOM object as reformatted. A
	 * DicomException counts as false, so notDicomParsable then yields true.
	 */
	private static Predicate<PresentationState> isDicomParsable() {
		return new Predicate<PresentationState>() {
			@Override
			public boolean apply(final PresentationState presentationState) {
				try {
					return FoviaDatasetUtils.isReformatted(presentationState.getDicomObject());
				} catch (final DicomException e) {
					return false;
				}
			}
		};
	}

}
