/*
 * Strategies for choosing the patient orientation of a view in a mammography layout. The default
 * source always derives orientation from the expected mammography view, using the row and column
 * directions from BasicMammographyStepBuilder. The step source keeps the view description's own
 * orientation only when its dataset type is a MammographyViewDatasetType whose view equals the
 * expected view ignoring modifiers. In every other case it falls back to the derived orientation.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import com.google.common.base.Optional;
import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;

public class ViewOrientationSources {

	interface ViewOrientationSource {
		PatientViewOrientation getOrientation(OptimizableView optimizableView, MammographyView expectedMammographyView);
	}

	static ViewOrientationSource createDefaultSource() {
		return new ViewOrientationSource() {

			@Override
			public PatientViewOrientation getOrientation(OptimizableView optimizableView,
					MammographyView expectedMammographyView) {
				return createPatientViewOrientation(expectedMammographyView);
			}
		};
	}

	static ViewOrientationSource createStepSource() {
		return new StepViewOrientationSource();
	}

	static class StepViewOrientationSource implements ViewOrientationSource {

		@Override
		public PatientViewOrientation getOrientation(OptimizableView optimizableView,
				MammographyView expectedMammographyView) {
			ViewDescription viewDescription = optimizableView.getViewDescription();
			Optional<MammographyView> datasetMammographyView = getMammographyView(viewDescription.getDatasetType());
			if (!datasetMammographyView.isPresent()) {
				return createPatientViewOrientation(expectedMammographyView);
			}

			// A mismatch means the recorded orientation belongs to a different view, so the
			// expected view's derived orientation is used instead.
			if (!MammographyViewUtils.equalsIgnoreModifiers(datasetMammographyView.get(), expectedMammographyView)) {
				return createPatientViewOrientation(expectedMammographyView);
			}

			return viewDescription.getPatientOrientation();
		}

		private static Optional<MammographyView> getMammographyView(DatasetType datasetType) {
			// instanceof is false for null, so a null dataset type also yields absent and takes
			// the fallback path.
			if (!(datasetType instanceof MammographyViewDatasetType)) {
				return Optional.absent();
			}

			return Optional.of(((MammographyViewDatasetType) datasetType).getMammographyView());
		}
	}

	public static PatientViewOrientation createPatientViewOrientation(MammographyView mammographyView) {
		return new PatientViewOrientation(
				BasicMammographyStepBuilder.expectedRowDirection(mammographyView, false),
				BasicMammographyStepBuilder.expectedColumnDirection(mammographyView));
	}
}
