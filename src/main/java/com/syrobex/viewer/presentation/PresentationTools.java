/*
 * Turns presentation DICOM objects into deferred measurement-tool factories, then builds tools
 * from them for a given dataset. Parsing runs a KeyImageReader on each object with a listener that
 * keeps spine labels and drops axial spine annotations. It also drops any label whose annotation
 * key was already seen anywhere in the batch. Each kept factory is wrapped so it creates a tool
 * only when the dataset's study holds the referenced series and image on the same
 * frame-of-reference instance. applyTo adds the resulting tools to a slice stack's measurements,
 * while toolsFor just returns them.
 */
package com.syrobex.viewer.presentation;

import MelvaVo.AxialSpineAnnotation;
import MelvaVo.MeasurementFactory;

import Viewer.Imaging.Annotation.SpineLabeling.AnnotationKey;
import Viewer.Imaging.Annotation.SpineLabeling.SpineAnnotation;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabel;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.SliceStack;
import Viewer.KeyImage.ReferencedImageMatcher;
import Viewer.KeyImage.ToolParseListener;
import Viewer.KeyImage.KeyImageReader;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ImageGridTransform;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Encapsulates measurement tools specified by a study's presentations.
 */
public class PresentationTools {

	/**
	 * Holds wrapped factories in parse order, filled once in the constructor; never null, since
	 * parseTools always returns a list.
	 */
	private final List<MeasurementFactory> tools;

	public PresentationTools(final List<DicomObject> presentationDicomObjects) {
		tools = parseTools(presentationDicomObjects);
	}

	public void applyTo(final SliceStack slice) {
		for (final MeasurementFactory factory : tools) {
			// Each factory targets the dataset's current image; a null result means the reference
			// did not match, and nothing is added.
			final ImageDataset dataset = slice.getSeries();
			final MeasurementTool measurement = factory.create(dataset, dataset.getCurrentImage());
			if (measurement != null) {
				slice.getMeasurements().addTool(dataset.getCurrentImage(), measurement);
			}
		}
	}

	public ImmutableList<MeasurementTool> toolsFor(final ImageDataset dataset) {
		final ImmutableList.Builder<MeasurementTool> builder = ImmutableList.builder();

		// Builds tools the same way as applyTo but returns them instead of registering them; an
		// empty list means no reference matched.
		for (final MeasurementFactory factory : tools) {
			final MeasurementTool tool = factory.create(dataset, dataset.getCurrentImage());
			if (tool != null) {
				builder.add(tool);
			}
		}
		return builder.build();
	}

	@VisibleForTesting
	static List<MeasurementFactory> parseTools(final List<DicomObject> objects) {
		final List<MeasurementFactory> result = new ArrayList<MeasurementFactory>();
		// This set is shared by every listener created below, so repeats are detected across all
		// objects, not only within one.
		final Set<AnnotationKey> repeatedLabelPositions = new HashSet<AnnotationKey>();

		for (final DicomObject object : objects) {
			try {
				// A DicomException on one object is logged and the loop continues, so a bad object
				// loses only its own tools.
				new KeyImageReader(object, false).parse(createListener(result, repeatedLabelPositions), false);
			} catch (final DicomException e) {
				DebugManager.getDefault().printException("Unable to parse presentation DICOM object", e);
			}
		}
		return result;
	}

	/**
	 * instanceof is false for null, so a factory that produces no tool counts as not a label.
	 */
	static boolean isLabelTool(final MeasurementTool tool) {
		return tool instanceof SpineAnnotation || tool instanceof AxialSpineAnnotation;
	}

	private static ToolParseListener createListener(final List<MeasurementFactory> result,
			final Set<AnnotationKey> repeatedLabelPositions) {
		return new ToolParseListener() {
			@Override
			public void onFrame(final List<ReferencedImageIdentifier> referencedImages, final double referencedImage,
					final ImageGridTransform transform, final String seriesUID) throws DicomException {
			}

			@Override
			public boolean parseGroup(final String name, final List<ReferencedImageIdentifier> referencedImages,
					final MeasurementFactory factory, final ImageGridTransform transform, final String seriesUID,
					final boolean fullParse) throws DicomException {
				return true;
			}

			@Override
			public boolean parseTool(final List<ReferencedImageIdentifier> referencedImages,
					final MeasurementFactory factory, final ImageGridTransform transform, final String frameOfReference,
					final String seriesUID) throws DicomException {
				// This probe tool has no dataset or image; it is created only to classify the
				// factory and is not kept.
				final MeasurementTool tool = factory.create(null, null);
				// Non-label tools fall through and return true without being stored, so only spine
				// labels reach the result.
				if (isLabelTool(tool)) {
					// Axial annotations and repeated labels return false. The first occurrence of
					// each label key is wrapped and stored.
					if (!(tool instanceof AxialSpineAnnotation) && !rejectRepeatedLabel(tool)) {
						final MeasurementFactory wrappedFactory = wrapTool(referencedImages, factory, transform,
								frameOfReference, seriesUID);
						result.add(wrappedFactory);
					} else {
						return false;
					}
				}
				return true;
			}

			// Records a label's key the first time it is seen and reports later ones as repeats.
			// For example, two labels with equal keys in different objects keep only the first. A
			// label tool that is not a SpineLabel throws IllegalArgumentException.
			private boolean rejectRepeatedLabel(final MeasurementTool toolInstance) {
				if (toolInstance instanceof SpineLabel) {
					final SpineLabel label = (SpineLabel)toolInstance;
					final AnnotationKey key = new AnnotationKey(label);
					if (repeatedLabelPositions.contains(key)) {
						DebugUtilities.printDebug("Study ToolParseListener rejected repeated "
								+ "label-position: %s-%s", label.getVertebra().getName(), toolInstance.getOrigin());
						return true;
					} else {
						repeatedLabelPositions.add(key);
						return false;
					}
				}
				throw new IllegalArgumentException("Unsupported tool");
			}
		};
	}

	static MeasurementFactory wrapTool(final List<ReferencedImageIdentifier> referencedImages,
			final MeasurementFactory factory, final ImageGridTransform transform, final String frameOfReference,
			final String seriesUID) {
		return new MeasurementFactory() {
			@Override
			public MeasurementTool create(final ImageDataset dataset, final ImageId imageId) {
				// The null-argument probe also gets null here, so a wrapped factory yields a tool
				// only for a concrete dataset and image.
				if (dataset != null && imageId != null) {
					final Study currentStudy = dataset.getStudySeries().getStudy();
					if (!matchesReference(frameOfReference, transform, currentStudy, seriesUID, referencedImages,
							dataset.getFrameOfReference())) {
						return null;
					}
					return factory.create(dataset, imageId);
				}
				return null;
			}
		};
	}

	static boolean matchesReference(final String frameOfReference, final ImageGridTransform transform, final Study study,
			final String seriesUID, final List<ReferencedImageIdentifier> referencedImages,
			final FrameOfReference dataSetFrameOfReference) {
		// Only the first referenced image is used; an empty list throws IndexOutOfBoundsException.
		final ReferencedImageIdentifier referencedImage = referencedImages.get(0);
		final Series series = findSeries(study, seriesUID);

		// The checks pass in this order: the series is found by UID, it has a reader, the image
		// resolves to a dataset, the frame of reference matches, and then the image matcher
		// agrees.
		if (series == null) {
			return false;
		} else if (!series.hasSeriesReader()) {
			return false;
		} else {
			final ImageId id = series.getImageId(referencedImage.getSopInstanceUid(), referencedImage.getFrameNumber());
			final ImageDataset targetSeries = series.getDatasetByImageId(id);
			if (targetSeries == null) {
				return false;
			}

			// Frame-of-reference objects are compared by identity, so two equal but distinct
			// instances count as a mismatch.
			if (targetSeries.getFrameOfReference() != dataSetFrameOfReference) {
				return false;
			}
			return ReferencedImageMatcher.matches(frameOfReference, transform, targetSeries, id);
		}
	}

	private static Series findSeries(final Study study, final String seriesUID) {
		for (final Series series : study.getSeriesList()) {
			if (series.getSeriesInstanceUid().equals(seriesUID)) {
				return series;
			}
		}
		return null;
	}

	@VisibleForTesting
	public int size() {
		return tools.size();
	}

}
