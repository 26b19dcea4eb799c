/*
 * Converts one annotated measurement into a structured-report finding item. toContentItem gathers
 * child items in a fixed order: tracking identifier, lesion text, numeric results, then image
 * references. It wraps them in a Finding item whose value code depends on the measurement tool's
 * class. Three static maps, built once when the class loads, translate tool classes, result names
 * and unit strings into code sequences. A tool class or unit string missing from these maps raises
 * IllegalArgumentException. Each call builds a new tree from the builder's final fields.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import StringUtilities.StringJoin;

import Viewer.Imaging.MeasurementTools.AnnotatedMeasurementTool;
import Viewer.Imaging.MeasurementTools.CobbAngleMeasurementTool;
import Viewer.Imaging.MeasurementTools.EllipseMeasurementTool;
import Viewer.Imaging.MeasurementTools.LinearMeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.OrthogonalMeasurementTool;
import Viewer.Imaging.MeasurementTools.PolygonalFreehandRoi;
import Viewer.Imaging.MeasurementTools.SimpleAngleMeasurementTool;
import Viewer.Imaging.MeasurementTools.VolumeRegionTool;
import Viewer.Imaging.MeasurementTools.VolumeSnapshotMeasurement;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.ReferencedSopInstance;
import com.syrobex.datamodels.dicom.sr.CodeContentItem;
import com.syrobex.datamodels.dicom.sr.ContentItem;
import com.syrobex.datamodels.dicom.sr.ImageReferenceContentItem;
import com.syrobex.datamodels.dicom.sr.NumericContentItem;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.TextContentItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Transformer;

public class MeasurementFindingBuilder {

	/**
	 * Keyed by exact Class objects, so a subclass of a listed tool is not found.
	 */
	private static final Map toolCodeSequences = buildToolCodes();
	private static final Map nameCodeSequences = buildNameCodes();
	private static final Map unitCodeSequences = buildUnitCodes();

	private final AnnotatedMeasurementTool measurement;
	private final List referencedImages;
	private final ReferencedSopInstance sourceInstance;
	private final int trackingNumber;
	
	public MeasurementFindingBuilder(
			AnnotatedMeasurementTool measurement,
			ReferencedImageIdentifier id,
			ReferencedSopInstance sourceInstance,
			int trackingNumber) {
		// Wraps the single identifier in a list so that both constructors share one path.
		this(measurement, Collections.singletonList(id), sourceInstance, trackingNumber);
	}

	public MeasurementFindingBuilder(
			AnnotatedMeasurementTool measurement,
			List ids,
			ReferencedSopInstance sourceInstance,
			int trackingNumber) {

		this.measurement = measurement;
		// The list is copied, so later changes to the caller's list do not alter the references
		// this builder emits.
		referencedImages = new ArrayList(ids);
		this.sourceInstance = sourceInstance;
		this.trackingNumber = trackingNumber;
	}
	
	/**
	 * The tool code is looked up last, inside createFindingItem, so a units error in a result is
	 * raised before an unknown-tool error.
	 */
	public ContentItem toContentItem() {
		List children = new ArrayList();
		children.add(createTrackingIdentifierItem(RelationshipType.HAS_PROPERTIES, trackingNumber));
		children.add(createLesionIdentifierItem(RelationshipType.HAS_PROPERTIES, measurement));
		children.addAll(createMeasurementItems(RelationshipType.HAS_PROPERTIES, measurement));
		children.addAll(createImageReferenceItems(RelationshipType.INFERRED_FROM, referencedImages, sourceInstance));
		return createFindingItem(measurement, children);
	}
	
	private static ContentItem createFindingItem(
			MeasurementTool measurement, 
			List<ContentItem> children) {
		return new CodeContentItem(CodeSequences.Finding, RelationshipType.CONTAINS, codeForTool(measurement), children);
	}

	private static ContentItem createLesionIdentifierItem(
			RelationshipType relationship,
			AnnotatedMeasurementTool measurement) {

		// The rendered text lines are joined with single spaces, so {"L1", "2.3 cm"} becomes "L1
		// 2.3 cm".
		return new TextContentItem(CodeSequences.LesionIdentifier, relationship,
												 StringJoin.arrayJoin(measurement.getRenderedText(), " "),
												 Collections.EMPTY_LIST);
	}
	
	/**
	 * Skips results whose value is NaN or whose name has no code, so the list may be shorter than
	 * getResultCount, or even empty. With three results where the second is NaN, two items come
	 * out, in result order.
	 */
	private static List createMeasurementItems(RelationshipType relationship, MeasurementTool measurement) {
		List items = new ArrayList(measurement.getResultCount());
		for (int i = 0; i < measurement.getResultCount(); i++) {
			double value = measurement.getResultValue(i);
			if (Double.isNaN(value)) {
				continue;
			}
			CodeSequence code = codeForName(measurement.getResultName(i));
			if (code == null) {
				continue;
			}
			// Units are resolved only for named results, so an unknown unit on a skipped result
			// never throws.
			CodeSequence units = codeForUnits(code, measurement.getResultUnits(i));
			items.add(new NumericContentItem(code, relationship, value, units, Collections.EMPTY_LIST));
		}
		return items;
	}
	
	private static List createImageReferenceItems(
			final RelationshipType relationship,
			List<ReferencedImageIdentifier> images,
			final ReferencedSopInstance sourceSop) {
		// The transformer builds an image reference for each identifier it receives, pairing that
		// displayed image with the same source instance every time.
		return CollectionUtilities.collect(images,
				new Transformer() {
					@Override
					public Object transform(Object obj) {
						ReferencedImageIdentifier displaySop = (ReferencedImageIdentifier)obj;
						return new ImageReferenceContentItem(
												CodeSequences.SourceOfMeasurement,
												relationship,
												displaySop,
												sourceSop,
												Collections.EMPTY_LIST);
					}
				});
	}
	
	private static ContentItem createTrackingIdentifierItem(RelationshipType relationship,
			int trackingNumber) {
		// The tracking number becomes decimal text, so 7 gives "7".
		return new TextContentItem(CodeSequences.TrackingIdentifier, relationship,
				String.valueOf(trackingNumber),
				Collections.EMPTY_LIST);
	}

	private static CodeSequence codeForTool(MeasurementTool measurement) {
		// Both angle tools map to the same code; a class that is not listed fails here, with its
		// name in the message.
		if (!toolCodeSequences.containsKey(measurement.getClass())) {
			throw new IllegalArgumentException("Unknown measurement tool: " + measurement.getClass());
		}
		return (CodeSequence)toolCodeSequences.get(measurement.getClass());
	}
	
	private static CodeSequence codeForName(String resultName) {
		// Any result name starting with the labelled-angle prefix resolves through the plain angle
		// label, so labelled angles share the Angle code. Names not in the map yield null, and the
		// caller skips them.
		if (resultName.startsWith(AnnotatedMeasurementTool.ANGLE_WITH_LABEL)) {
			return codeForName(AnnotatedMeasurementTool.ANGLE_LABEL);
		}
		return (CodeSequence)nameCodeSequences.get(resultName);
	}
	
	private static CodeSequence codeForUnits(CodeSequence measurementName, String resultUnits) {

		// Mean and standard deviation are matched by identity against the shared constants and
		// always get NoUnits, whatever unit string the tool reports, so their units need no entry
		// in the unit map.
		if (measurementName == CodeSequences.StandardDeviation) {
			return CodeSequences.NoUnits;
		}
		if (measurementName == CodeSequences.Mean) {
			return CodeSequences.NoUnits;
		}
		// A unit string absent from the map fails with the units in brackets and the measurement
		// code in the message.
		if (!unitCodeSequences.containsKey(resultUnits)) {
			throw new IllegalArgumentException("Unknown result units: [" + resultUnits + "] for measurement of " + measurementName);
		}
		return (CodeSequence)unitCodeSequences.get(resultUnits);
	}
	
	/**
	 * The arguments alternate key and value.
	 */
	private static Map buildToolCodes() {
		return CollectionUtilities.finalMap(
			LinearMeasurementTool.class, CodeSequences.LinearMeasurement,
			EllipseMeasurementTool.class, CodeSequences.EllipseRegionOfInterestMeasurement,
			SimpleAngleMeasurementTool.class, CodeSequences.AngleMeasurement,
			CobbAngleMeasurementTool.class, CodeSequences.AngleMeasurement,
			OrthogonalMeasurementTool.class, CodeSequences.OrthogonalMeasurement,
			PolygonalFreehandRoi.class, CodeSequences.FreehandRegionOfInterestMeasurement,
			VolumeRegionTool.class, CodeSequences.VolumeRegionOfInterestMeasurement,
			VolumeSnapshotMeasurement.class, CodeSequences.VolumeRegionOfInterestMeasurementSnapshot
		);
	}
	
	/**
	 * The ORTHO and REF labels also map to Length, so orthogonal and reference distances are
	 * reported as lengths.
	 */
	private static Map buildNameCodes() {
		return CollectionUtilities.finalMap(
			AnnotatedMeasurementTool.ANGLE_LABEL, CodeSequences.Angle,
			AnnotatedMeasurementTool.LENGTH_LABEL, CodeSequences.Length,
			AnnotatedMeasurementTool.VOLUME_LABEL, CodeSequences.Volume,
			AnnotatedMeasurementTool.AREA_LABEL, CodeSequences.Area,
			AnnotatedMeasurementTool.STANDARD_DEVIATION_LABEL, CodeSequences.StandardDeviation,
			AnnotatedMeasurementTool.MEAN_LABEL, CodeSequences.Mean,
			AnnotatedMeasurementTool.ORTHO_LABEL, CodeSequences.Length,
			AnnotatedMeasurementTool.REF_LABEL, CodeSequences.Length
		);
	}
	
	/**
	 * A unit string must match one of these six keys exactly, or codeForUnits throws.
	 */
	private static Map buildUnitCodes() {
		return CollectionUtilities.finalMap(
			AnnotatedMeasurementTool.DEGREES_UNITS, CodeSequences.DEG,
			AnnotatedMeasurementTool.CM_UNITS, CodeSequences.CM,
			AnnotatedMeasurementTool.SQ_CM_UNITS, CodeSequences.CM2,
			AnnotatedMeasurementTool.CUBIC_CM_UNITS, CodeSequences.CM3,
			AnnotatedMeasurementTool.PIXELS_UNITS, CodeSequences.PIXELS,
			AnnotatedMeasurementTool.SQ_PIXELS_UNITS, CodeSequences.PIXELS2
		);
	}
	
}
