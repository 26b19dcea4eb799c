/*
 * Builds a DICOM structured measurement report from the measurement tools on a list of displayed
 * slices. getDicomObject first gathers a findings container. For each slice, annotated per-image
 * tools and then shared volume tools become consecutively numbered content items. Meanwhile every
 * referenced image and presentation state is recorded in a multimap keyed by series instance UID.
 * The container, that multimap and the header data from the constructor are then passed to
 * ProgressLogScope, which builds the object. Each image's series must have a presentation state in
 * the supplied map, or building throws.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.AnnotatedMeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementRegistry;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.VolumeRegionTool;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.KeyImage.DicomObjectHolder;
import Viewer.KeyImage.MatchRequest;
import Viewer.StudyInfo.SeriesKey;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.ReferencedSopInstance;
import com.syrobex.datamodels.dicom.sr.ContainerContentItem;
import com.syrobex.datamodels.dicom.sr.ContentItem;
import com.syrobex.datamodels.dicom.sr.ContinuityOfContent;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MultiHashMap;
import org.apache.commons.collections.MultiMap;

public class MeasurementReportBuilder
implements DicomObjectHolder {
    private static final String reportTitle = "MEASUREMENT REPORT";
    private final SeriesHeader seriesHeader;
    private final int seriesNumber;
    private final String patientId;
    private final String studyId;
    private final List<SliceRenderer> measurementSlices;
    /**
     * Filled by putAll in the constructor, so later changes to the caller's map do not affect
     * lookups here.
     */
    private final Map<SeriesKey, DicomObject> presentationStates = new HashMap<>();
    /**
     * Maps a series instance UID to the SOP instances referenced under it; put adds to the key's
     * collection rather than replacing it.
     */
    private final MultiMap referencedInstances = new MultiHashMap();

    /**
     * n becomes the report's series number; list is kept by reference, while map's entries are
     * copied.
     */
    public MeasurementReportBuilder(String patientId, String studyId, SeriesHeader seriesHeader, List<SliceRenderer> list, Map<SeriesKey, DicomObject> map, int n) {
        this.patientId = patientId;
        this.studyId = studyId;
        this.seriesHeader = seriesHeader;
        this.measurementSlices = list;
        this.seriesNumber = n;
        this.presentationStates.putAll(map);
    }

    @Override 
    public DicomObject getDicomObject() throws DicomException {
        ContentItem findingsItem = this.buildFindingsItem(this.measurementSlices);
        // Null means no slice produced any item, so the caller gets null rather than an empty
        // report.
        if (findingsItem == null) {
            DebugManager.getDefault().printWarning("Not generating an SR measurement report: no measurements were found");
            return null;
        }
        
        // The findings container is passed as the single top-level content item, together with the
        // references gathered while it was built.
        ProgressLogScope measurementLibrary = new ProgressLogScope(this.patientId, this.studyId, this.seriesHeader, 
                reportTitle, this.seriesNumber, 
                1, new Date(), CodeSequences.PrsMeasurementReport, this.referencedInstances, 
                Collections.singletonList(findingsItem));
        return measurementLibrary.build();
    }

    /**
     * Numbers items consecutively across all slices, starting at 1, because each slice gets
     * items.size() + 1 as its first number. Example: if the first slice yields 3 items, the second
     * slice starts at 4.
     */
    private ContentItem buildFindingsItem(List<SliceRenderer> list) throws DicomException {
        ArrayList<ContentItem> items = new ArrayList<ContentItem>();
        for (SliceRenderer sliceRenderer : list) {
            items.addAll(this.buildSliceItems(sliceRenderer, items.size() + 1));
        }
        if (items.isEmpty()) {
            return null;
        }
        return new ContainerContentItem(CodeSequences.Findings, RelationshipType.CONTAINS, ContinuityOfContent.SEPARATE, items);
    }

    /**
     * Image measurements take numbers from n, and region items continue after them. Example: n = 4
     * with two image items gives region items starting at 6.
     */
    private List<ContentItem> buildSliceItems(SliceRenderer sliceRenderer, int n) throws DicomException {
        ImageDataset imageDataset = sliceRenderer.getImageDataset();
        MeasurementRegistry measurementRegistry = sliceRenderer.getMeasurementManager().getToolStore();
        List<ContentItem> imageItems = this.buildImageMeasurements(imageDataset, measurementRegistry, n);
        List<ContentItem> regionItems = this.buildRegionItems(imageDataset, measurementRegistry, n + imageItems.size());
        ArrayList<ContentItem> items = new ArrayList<ContentItem>();
        items.addAll(imageItems);
        items.addAll(regionItems);
        return items;
    }

    private List<ContentItem> buildImageMeasurements(ImageDataset imageDataset, MeasurementRegistry measurementRegistry, int n) 
     throws DicomException {
        List list = measurementRegistry.getImageIdsWithTools();
        String seriesInstanceUid = imageDataset.getSeriesHeader().getSeriesInstanceUid();
        HashSet<ReferencedSopInstance> stateReferences = new HashSet<ReferencedSopInstance>();
        ArrayList<ContentItem> items = new ArrayList<ContentItem>();
        Iterator iterator = list.iterator();
        
        ImageId imageId;
        
        while (iterator.hasNext()) {
            imageId = (ImageId) iterator.next();
            // Both references are built for every image that has tools, even when no tool yields
            // an item; referencePresentationState throws when that image's series has no
            // presentation state in the map.
            ReferencedImageIdentifier referencedImageIdentifier = this.referenceImage(imageDataset, imageId);
            ReferencedSopInstance referencedSopInstance = this.referencePresentationState(imageDataset, imageId);
            boolean hasItems = false;
            Iterator toolIterator = measurementRegistry.getToolsWithShared(imageId, false).iterator();

            while (toolIterator.hasNext()) {
                MeasurementTool measurementTool = (MeasurementTool)toolIterator.next();
                // Item numbers continue from n by the count of items already added in this call.
                ContentItem contentItem = this.buildMeasurementItem(measurementTool, referencedImageIdentifier, referencedSopInstance, n + items.size());
                if (contentItem == null) continue;
                items.add(contentItem);
                // A presentation state is collected only when at least one item uses it; the
                // collected set is recorded after the loop.
                stateReferences.add(referencedSopInstance);
                hasItems = true;
            }
            // Image references are recorded only for images that produced at least one item.
            if (!hasItems) continue;
            this.addReference(seriesInstanceUid, referencedImageIdentifier.getReferencedSopInstance());
        }
        
        this.addReferencesAll(seriesInstanceUid, stateReferences);
        return items;
    }

    /**
     * Returns null, so the tool is skipped, unless it is an AnnotatedMeasurementTool with at least
     * one non-NaN result and is not a VolumeRegionTool; volume regions are reported through
     * buildRegionItems.
     */
    private ContentItem buildMeasurementItem(MeasurementTool measurementTool, ReferencedImageIdentifier referencedImageIdentifier, ReferencedSopInstance referencedSopInstance, int n) {
        
        if (!(measurementTool instanceof AnnotatedMeasurementTool)) {
            return null;
        }
        
        if (!this.hasValidValues(measurementTool)) {
            return null;
        }
        if (measurementTool instanceof VolumeRegionTool) {
            return null;
        }
        return new MeasurementFindingBuilder((AnnotatedMeasurementTool) measurementTool, referencedImageIdentifier, referencedSopInstance, n).toContentItem();
    }

    /**
     * True as soon as one result is a number; a tool with zero results, or only NaN results, has
     * no valid values.
     */
    private boolean hasValidValues(MeasurementTool measurementTool) {
        for (int i = 0; i < measurementTool.getResultCount(); ++i) {
            if (Double.isNaN(measurementTool.getResultValue(i))) continue;
            return true;
        }
        return false;
    }

    /**
     * Builds one item for each shared VolumeMeasurementTool that has measurements. The item is
     * made from the tool's first VolumeRegionTool and references every distinct image the tool
     * covers. It also references the presentation state of the first of those images.
     */
    private List<ContentItem> buildRegionItems(ImageDataset imageDataset, MeasurementRegistry measurementRegistry, int n) throws DicomException {
        VolumeMeasurementTool volumeMeasurementTool;
        MeasurementFindingBuilder measurementFindingBuilder;
        String seriesInstanceUid = imageDataset.getSeriesHeader().getSeriesInstanceUid();
        ArrayList<ContentItem> items = new ArrayList<ContentItem>();
        for (MeasurementTool measurementTool : measurementRegistry.getSharedTools()) {
            if (!(measurementTool instanceof VolumeMeasurementTool)) continue;
            volumeMeasurementTool = (VolumeMeasurementTool)measurementTool;
            if (!volumeMeasurementTool.hasMeasurements()) continue;
            VolumeRegionTool volumeRegionTool = volumeMeasurementTool.getFirstMeasurement();
            List<ImageId> imageIds = volumeMeasurementTool.getDistinctValues();
            ArrayList<ReferencedImageIdentifier> imageReferences = new ArrayList<ReferencedImageIdentifier>(imageIds.size());
            // Requires getDistinctValues to return at least one image, since the presentation
            // state is taken from the first.
            ReferencedSopInstance referencedSopInstance = this.referencePresentationState(imageDataset, imageIds.get(0));
            for (ImageId id : imageIds) {
                imageReferences.add(this.referenceImage(imageDataset, id));
            }
            measurementFindingBuilder = new MeasurementFindingBuilder(volumeRegionTool, imageReferences, referencedSopInstance, n + items.size());
            items.add(measurementFindingBuilder.toContentItem());
            // All image and presentation-state references are recorded under the dataset's own
            // series instance UID.
            this.addReferences(seriesInstanceUid, imageReferences);
            this.addReference(seriesInstanceUid, referencedSopInstance);
        }
        return items;
    }

    private ReferencedImageIdentifier referenceImage(ImageDataset imageDataset, ImageId imageId) throws DicomException {
        return MatchRequest.createReference(imageDataset.forImage(imageId), imageDataset.mapImage(imageId));
    }

    /**
     * Finds the presentation state by the series key of the image's source dataset, then reads its
     * SOP class and instance UIDs by tag.
     */
    private ReferencedSopInstance referencePresentationState(ImageDataset imageDataset, ImageId imageId) 
        throws IllegalStateException {
        SeriesKey seriesKey = imageDataset.forImage(imageId).getSeriesKey();
        DicomObject dicomObject = this.presentationStates.get(seriesKey);
        // A missing entry is an error rather than a skipped reference, so every series that
        // carries measurements needs a presentation state in the constructor's map.
        if (dicomObject == null) {
            throw new IllegalStateException("Cannot locate PR for dataset " + seriesKey);
        }
        String sopClassUid = (String)dicomObject.get(62);
        String sopInstanceUid = (String)dicomObject.get(63);
        return new ReferencedSopInstance(sopClassUid, sopInstanceUid);
    }

    private void addReferences(String seriesInstanceUid, List<ReferencedImageIdentifier> list) {
        for (ReferencedImageIdentifier referencedImageIdentifier : list) {
            this.addReference(seriesInstanceUid, referencedImageIdentifier.getReferencedSopInstance());
        }
    }

    private void addReferencesAll(String seriesInstanceUid, Iterable<ReferencedSopInstance> iterable) {
        for (ReferencedSopInstance referencedSopInstance : iterable) {
            this.addReference(seriesInstanceUid, referencedSopInstance);
        }
    }

    private void addReference(String seriesInstanceUid, ReferencedSopInstance referencedSopInstance) {
        this.referencedInstances.put(seriesInstanceUid, referencedSopInstance);
    }
}
