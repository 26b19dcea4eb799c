/*
 * Turns a mammography CAD structured report held in a DicomObject into a CadReport. parse converts
 * the object to SR content and parses it against the document root template. It then walks that
 * tree: detections performed become operating points, library entries become report images, and
 * each individual impression recommendation becomes an ImageResult. Each static to- and build-
 * helper maps one template instance to one model object through its builder. Findings nest,
 * because a calcification cluster converts its child findings through the same
 * toSingleImageFinding used at the top level.
 */
package MelvaVo;

import DateUtilities.DateUtilities;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.SpatialCoordinatesContentItem;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;
import com.syrobex.datamodels.dicom.srtemplates.CadAlgorithmIdentificationTemplate;
import com.syrobex.datamodels.dicom.srtemplates.CadDetectionPerformedTemplate;
import com.syrobex.datamodels.dicom.srtemplates.CadDetectionsPerformedTemplate;
import com.syrobex.datamodels.dicom.srtemplates.CadImageLibraryEntryTemplate;
import com.syrobex.datamodels.dicom.srtemplates.CadOperatingPointsTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadCalcificationClusterTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadCompositeFeatureBodyTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadCompositeFeatureTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadDensityTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadDocumentRootTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadGeometryTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadIndividualCalcificationTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadIndividualImpressionRecommendationTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadOverallImpressionRecommendationTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadSingleImageFindingTemplate;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.mammocad.model.Algorithm;
import com.syrobex.viewer.mammocad.model.AlgorithmOperatingPoint;
import com.syrobex.viewer.mammocad.model.BreastDensityFindingBuilder;
import com.syrobex.viewer.mammocad.model.CadReport;
import com.syrobex.viewer.mammocad.model.CadReportBuilder;
import com.syrobex.viewer.mammocad.model.CadReportImage;
import com.syrobex.viewer.mammocad.model.CalcificationClusterFindingBuilder;
import com.syrobex.viewer.mammocad.model.CompositeFeature;
import com.syrobex.viewer.mammocad.model.CompositeFeatureBuilder;
import com.syrobex.viewer.mammocad.model.DeviceManufacturer;
import com.syrobex.viewer.mammocad.model.FindingLocation;
import com.syrobex.viewer.mammocad.model.GraphicOutline;
import com.syrobex.viewer.mammocad.model.ImageFinding;
import com.syrobex.viewer.mammocad.model.ImageResult;
import com.syrobex.viewer.mammocad.model.ImageResultBuilder;
import com.syrobex.viewer.mammocad.model.IndividualCalcificationFinding;
import com.syrobex.viewer.mammocad.model.IndividualCalcificationFindingBuilder;
import com.syrobex.viewer.mammocad.model.OperatingPointSet;
import com.syrobex.viewer.mammocad.model.OperatingPointSetBuilder;
import com.syrobex.viewer.mammocad.model.OperatingPointSummary;
import com.syrobex.viewer.mammocad.model.RenderingIntent;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DefaultMammoCadParser implements DocumentParser
{
	/**
	 * Shared global logger, used here only to warn when the content date/time cannot be read.
	 */
	private final static Debug logger = DebugManager.getGlobalDefault();
    /**
     * Summary with both values null, returned by toOperatingPoints when a detection has no
     * operating-points item; the one instance is shared by every such result.
     */
    private static final OperatingPointSummary emptyOperatingPoints = new OperatingPointSummary(
        null, null);

    /**
     * The parser keeps no instance state, so a fresh instance per call gives the same result as
     * reusing one.
     */
    public static CadReport parseDocument(DicomObject doc)
        throws ParseException
    {
        return new DefaultMammoCadParser().parse(doc);
    }
    
    /**
     * Any exception from template parsing or from a builder is wrapped in ParseException, so
     * callers see one checked type. The root template is parsed first, so a malformed document
     * fails before anything is built.
     */
    @Override
    public CadReport parse(DicomObject doc)
        throws ParseException
    {
        try
        {
            SrTemplateInstance root = SrTemplateUtils.parse(MammoCadDocumentRootTemplate.MammoCadDocumentRoot, BaseRequestPerformer.toSrContent(doc));
            final CadReportBuilder cadReportBuilder = new CadReportBuilder();
            cadReportBuilder.setSopInstanceUid(doc.getS(63));
            // The date is null when it cannot be read; getContentDateTime logs a warning instead
            // of failing the parse.
            cadReportBuilder.setDate(getContentDateTime(doc));
            cadReportBuilder.setManufacturer(DeviceManufacturer.lookup(doc.getS(84)));
            cadReportBuilder.setOperatingPoints(toDetectionResult(root));
            addImageLibraryEntries(cadReportBuilder, root);
            addOverallImpressionRecommendations(cadReportBuilder, MammoCadDocumentRootTemplate.MammoCadDocumentRoot.getOverallImpressionRecommendation(root));
            return cadReportBuilder.build(); 
        }
        catch (Exception ex)
        {
            // Because Exception is caught, runtime errors such as a NullPointerException from an
            // absent template item also reach the caller as ParseException.
            throw new ParseException(ex);
        }
    }

    /**
     * Adds one CadReportImage per image library entry, in the order the template returns them.
     */
    private static void addImageLibraryEntries(final CadReportBuilder cadReportBuilder, final SrTemplateInstance root)
    {
        for (final SrTemplateInstance imageLibraryEntry : MammoCadDocumentRootTemplate.MammoCadDocumentRoot.getImageLibraryEntries(root))
        {
            cadReportBuilder.addAnalysis(toImageLibraryEntry(imageLibraryEntry));
        }
    }

    /**
     * Each entry keeps the referenced image identifier and the row and column patient orientation.
     */
    private static CadReportImage toImageLibraryEntry(final SrTemplateInstance root)
    {
        return new CadReportImage(
            CadImageLibraryEntryTemplate.CadImageLibraryEntry.getReferencedImageIdentifier(root),
            CadImageLibraryEntryTemplate.CadImageLibraryEntry.getPatientOrientationRow(root),
            CadImageLibraryEntryTemplate.CadImageLibraryEntry.getPatientOrientationColumn(root));
    }

    /**
     * Each individual impression recommendation becomes one ImageResult on the report.
     */
    private static void addOverallImpressionRecommendations(final CadReportBuilder cadReportBuilder, final SrTemplateInstance root)
    {
        for (final SrTemplateInstance individualImpressionRecommendation : MammoCadOverallImpressionRecommendationTemplate.MammoCadOverallImpressionRecommendation.getIndividualImpressionRecommendations(root))
        {
            cadReportBuilder.addImageResult(toIndividualImpressionRecommendation(individualImpressionRecommendation));
        }

    }

    /**
     * The result's rendering intent is built without an operating point. Single-image findings
     * that map to null are dropped, while every composite feature is added.
     */
    private static ImageResult toIndividualImpressionRecommendation(final SrTemplateInstance root)
    {
        final ImageResultBuilder builder = new ImageResultBuilder();
        builder.setRenderingIntent(new RenderingIntent(MammoCadIndividualImpressionRecommendationTemplate.MammoCadIndividualImpressionRecommendation.getRenderingIntent(root)));
        for (final SrTemplateInstance singleImageFinding : MammoCadIndividualImpressionRecommendationTemplate.MammoCadIndividualImpressionRecommendation.getSingleImageFindings(root))
        {
            final ImageFinding finding = toSingleImageFinding(singleImageFinding);
            if (finding != null)
            {
            	builder.addFinding(finding);
            }
        }
        for (final SrTemplateInstance compositeFeature : MammoCadIndividualImpressionRecommendationTemplate.MammoCadIndividualImpressionRecommendation.getCompositeFeatures(root))
        {
        	builder.addCompositeFeature(toCompositeFeature(compositeFeature));
        }
        return builder.build();
    }

    private static ImageFinding toSingleImageFinding(final SrTemplateInstance root)
    {
    	// The code is compared by identity with the CodeSequences constants, so only those exact
    	// instances select a branch. Any other code, including null, falls through to null.
    	final CodeSequence code = MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getSingleImageFinding(root);
    	
        // All three branches derive the rendering intent, algorithm and location from the same
        // items; only the builder and its extra item differ.
        if (code == CodeSequences.CalcificationCluster)
        {
        	return buildCalcificationClusterFinding(
    			toFindingContext(root),
    			toAlgorithmIdentification(MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getAlgorithmIdentification(root)),
    			toCadGeometry(MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getCadGeometry(root)),
                root);
        }
        else if (code == CodeSequences.BreastDensity)
        {
        	return buildBreastDensityFinding(
    			toFindingContext(root),
    			toAlgorithmIdentification(MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getAlgorithmIdentification(root)),
    			toCadGeometry(MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getCadGeometry(root)),
                root);
        }
        else if (code == CodeSequences.IndividualCalcification)
        {
        	return buildIndividualCalcificationFinding(
        		toFindingContext(root),
    			toAlgorithmIdentification(MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getAlgorithmIdentification(root)),
    			toCadGeometry(MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getCadGeometry(root)),
                root);
        }
        else
        {
        	// Callers in this file that collect findings for an ImageResult or a CompositeFeature
        	// skip this null.
        	return null;
        }
    }

    private static ImageFinding buildCalcificationClusterFinding(
    	final RenderingIntent renderingIntent, 
    	final Algorithm algorithm, 
    	final FindingLocation findingLocation,
		final SrTemplateInstance root)
	{
    	final CalcificationClusterFindingBuilder builder = new CalcificationClusterFindingBuilder();
    	builder.setRenderingIntent(renderingIntent);
    	builder.setAlgorithm(algorithm);
    	builder.setLocation(findingLocation);
            
        for (final SrTemplateInstance singleImageFinding : MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getSingleImageFindings(root))
        {
        	// Nested findings must be individual calcifications. A child whose code is a cluster
        	// or breast density fails this cast with ClassCastException, which parse wraps as
        	// ParseException.
        	builder.addCalcification((IndividualCalcificationFinding)toSingleImageFinding(singleImageFinding));
        }
        
        final SrTemplateInstance calcificationCluster = MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getCalcificationCluster(root);
        // The cluster item is optional; without it the distribution code is simply not set.
        if (calcificationCluster != null)
        {
        	builder.setCode(MammoCadCalcificationClusterTemplate.MammoCadCalcificationCluster.getCalcificationDistribution(calcificationCluster));
        }
        
        return builder.build();
	}

	private static ImageFinding buildIndividualCalcificationFinding(
    	final RenderingIntent renderingIntent, 
    	final Algorithm algorithm, 
    	final FindingLocation findingLocation,
    	final SrTemplateInstance root)
	{
    	final IndividualCalcificationFindingBuilder builder = new IndividualCalcificationFindingBuilder();
    	builder.setRenderingIntent(renderingIntent);
    	builder.setAlgorithm(algorithm);
    	builder.setLocation(findingLocation);
		
        final SrTemplateInstance individualCalcification = MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getIndividualCalcification(root);
        // Without an individual calcification item, no calcification types are set on the finding.
        if (individualCalcification != null)
        {
        	builder.setCalcifications(MammoCadIndividualCalcificationTemplate.MammoCadIndividualCalcification.getCalcificationTypes(individualCalcification));
        }
        return builder.build();
	}

	private static ImageFinding buildBreastDensityFinding(
    	final RenderingIntent renderingIntent, 
    	final Algorithm algorithm, 
    	final FindingLocation findingLocation,
    	final SrTemplateInstance root)
	{
    	final BreastDensityFindingBuilder builder = new BreastDensityFindingBuilder();
    	builder.setRenderingIntent(renderingIntent);
    	builder.setAlgorithm(algorithm);
    	builder.setLocation(findingLocation);
		
        final SrTemplateInstance density = MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getDensity(root);
        // The density shape becomes the finding's density and the margins become its qualifiers,
        // both only when the density item exists.
        if (density != null)
        {
        	builder.setDensity(MammoCadDensityTemplate.MammoCadDensity.getShape(density));
        	builder.setQualifiers(MammoCadDensityTemplate.MammoCadDensity.getMargins(density));
        }
        return builder.build();
	}

	private static RenderingIntent toFindingContext(final SrTemplateInstance root)
    {
		final CodeSequence renderingIntent = MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getRenderingIntent(root);
		final Double operationPoint = MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getOperatingPoint(root);
        // A present operating point is truncated by intValue, so 2.9 becomes 2. When it is absent,
        // the one-argument RenderingIntent is used.
        return operationPoint == null ? new RenderingIntent(renderingIntent) : new RenderingIntent(renderingIntent, operationPoint.intValue());
    }

    /**
     * The code and rendering intent come from the feature item itself, but the algorithm is read
     * from its body item. Child findings that map to null are skipped, as in
     * toIndividualImpressionRecommendation.
     */
    private static CompositeFeature toCompositeFeature(final SrTemplateInstance root)
    {
        final CompositeFeatureBuilder builder = new CompositeFeatureBuilder();
        builder.setCode(MammoCadCompositeFeatureTemplate.MammoCadCompositeFeature.getCompositeFeatureType(root));
        builder.setRenderingIntent(new RenderingIntent(MammoCadCompositeFeatureTemplate.MammoCadCompositeFeature.getRenderingIntent(root)));

        final SrTemplateInstance body = MammoCadCompositeFeatureTemplate.MammoCadCompositeFeature.getCompositeFeatureBody(root);
        builder.setAlgorithm(toAlgorithmIdentification(MammoCadCompositeFeatureBodyTemplate.MammoCadCompositeFeatureBody.getAlgorithmIdentification(body)));

        for (final SrTemplateInstance singleImageFinding : MammoCadCompositeFeatureTemplate.MammoCadCompositeFeature.getSingleImageFindings(root))
        {
             final ImageFinding finding = toSingleImageFinding(singleImageFinding);
             if (finding != null)
             {
            	 builder.addFinding(finding);
             }
        }
        return builder.build();
    }

	/**
	 * The status code always comes from the root. Successful detections become primary operating
	 * points and failed ones secondary ones; with no detections-performed item only the code is
	 * set.
	 */
	private static OperatingPointSet toDetectionResult(final SrTemplateInstance root)
    {
		final OperatingPointSetBuilder builder = new OperatingPointSetBuilder();    
 
        builder.setCode(MammoCadDocumentRootTemplate.MammoCadDocumentRoot.getDetectionResultStatus(root));

        final SrTemplateInstance performed = MammoCadDocumentRootTemplate.MammoCadDocumentRoot.getDetectionsPerformed(root);
        if (performed != null)
        {
            for (final SrTemplateInstance detection : CadDetectionsPerformedTemplate.CadDetectionsPerformed.getSuccessfulDetections(performed))
            {
            	builder.addOperatingPoint(toDetectionPerformed(detection));
            }
            for (final SrTemplateInstance detection : CadDetectionsPerformedTemplate.CadDetectionsPerformed.getFailedDetections(performed))
            {
            	builder.addSecondaryOperatingPoint(toDetectionPerformed(detection));
            }
        }
        return builder.build();
    }

    /**
     * Packs the detection code, algorithm, operating-point summary and referenced image
     * identifiers into one AlgorithmOperatingPoint.
     */
    private static AlgorithmOperatingPoint toDetectionPerformed(final SrTemplateInstance root)
    {
        return new AlgorithmOperatingPoint(
        		CadDetectionPerformedTemplate.CadDetectionPerformed.getDetectionPerformed(root),
        		toAlgorithmIdentification(CadDetectionPerformedTemplate.CadDetectionPerformed.getAlgorithmIdentification(root)),
        		toOperatingPoints(CadDetectionPerformedTemplate.CadDetectionPerformed.getOperatingPoints(root)),
        		CadDetectionPerformedTemplate.CadDetectionPerformed.getReferencedImageIdentifiers(root));
    }

    private static OperatingPointSummary toOperatingPoints(final SrTemplateInstance root)
    {
    	// A missing item yields the shared empty summary rather than null.
    	if (root == null) { return emptyOperatingPoints; }
        final Double maximum = CadOperatingPointsTemplate.CadOperatingPoints.getMaximumOperatingPoint(root);
        final Double recommended = CadOperatingPointsTemplate.CadOperatingPoints.getRecommendedOperatingPoint(root);
        // Each value is truncated toward zero, so 87.6 becomes 87; a missing value stays null.
        return new OperatingPointSummary(
                maximum == null ? null : maximum.intValue(),
                recommended == null ? null : recommended.intValue());
    }

    private static Algorithm toAlgorithmIdentification(final SrTemplateInstance root)
    {
        return new Algorithm(
                CadAlgorithmIdentificationTemplate.CadAlgorithmIdentification.getName(root),
                CadAlgorithmIdentificationTemplate.CadAlgorithmIdentification.getVersion(root),
                CadAlgorithmIdentificationTemplate.CadAlgorithmIdentification.getParameters(root));
    }

   
    private static FindingLocation toCadGeometry(final SrTemplateInstance root)
    {
        // The center item must exist, and its graphic data must hold at least one x,y pair, or
        // get(0) throws IndexOutOfBoundsException. Only the first point is used as the center.
        final Point2D center = toPoints(MammoCadGeometryTemplate.MammoCadGeometry.getCenter(root).getGraphicData()).get(0);
        final SpatialCoordinatesContentItem contourItem = MammoCadGeometryTemplate.MammoCadGeometry.getOutline(root);
        // The outline is optional; without it the location has a null contour.
        final GraphicOutline contour = contourItem != null ? toGraphicItem(contourItem) : null;
        return new FindingLocation(center, contour,
        		MammoCadGeometryTemplate.MammoCadGeometry.getCenterReferencedImage(root));
    }

    private static GraphicOutline toGraphicItem(final SpatialCoordinatesContentItem contourItem)
    {
        return new GraphicOutline(contourItem.getGraphicType(), toPoints(contourItem.getGraphicData()));
    }
    
    /**
     * Reads interleaved x,y values as points. For example {10, 20, 30, 40} gives (10,20) and
     * (30,40), and a trailing odd value is dropped because length / 2 truncates.
     */
    private static List<Point2D> toPoints(final double[] array)
    {
        final List<Point2D> list = new ArrayList<Point2D>(array.length);
        for (int i = 0; i < array.length / 2; i++)
            list.add((Point2D)new Point2D.Double(array[i * 2], array[1+ i * 2]));
        return list;
    }

    private static Date getContentDateTime(final DicomObject doc)
    {
        try
        {
            // Date and time are read as two strings by getS and combined by DateUtilities.getDate.
            return DateUtilities.getDate(
                doc.getS(67), 
                doc.getS(73));
        }
        catch (DicomException e)
        {
        	// On a DicomException the warning names the report's SOP instance UID, and null is
        	// returned so the report is still built.
        	logger.printWarning("DefaultMammoCadParser: Missing content date/time from SR document: " + JdtUtil.getSopInstanceUid(doc));
            return null;
        }
    }
}
