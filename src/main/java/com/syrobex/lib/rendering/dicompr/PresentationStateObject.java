/*
 * Wraps a presentation state DicomObject and, during construction, indexes the images it
 * references by series instance UID. The constructor calls readReferencedSeriesSequence, which
 * turns each series item's image items into ReferencedImageIdentifier lists through the static
 * readers. It then checks that the images listed in three other sequences appear in that set, and
 * throws DicomException on any mismatch. Later queries read directly from the wrapped object:
 * per-sequence item maps, annotation multimaps, and the flip, rotation and inversion values. Items
 * without their own image list resolve to the full flattened list. dicomException builds error
 * messages that carry identifying fields of the object.
 */
package com.syrobex.lib.rendering.dicompr;

import DataStructures.CollectionUtilities;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.dicomtools.FileMetaInformation;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PresentationStateObject {
   private static final String DICOM_PRESENTATION_LUT_SHAPE_INVERSE = "INVERSE";
   private static final String DICOM_FLIPPED_TRUE = "Y";

   private final DicomObject mPrDicomObject;
   private final Map<String, List<ReferencedImageIdentifier>> mImageIdentifiersPerSeriesUID;
   private final List<ReferencedImageIdentifier> mReferencedImageIdentifiers;

   public PresentationStateObject(DicomObject prDicomObject, boolean isKeyImage) throws DicomException {
      mPrDicomObject = prDicomObject;

      // readReferencedSeriesSequence reads mPrDicomObject, so the field must be assigned first. An
      // empty map means no series item was read, and construction fails here instead of leaving
      // getFirstReferencedSeriesInstanceUid to fail later.
      mImageIdentifiersPerSeriesUID = readReferencedSeriesSequence(isKeyImage);
      if (mImageIdentifiersPerSeriesUID.isEmpty()) {
         throw dicomException("Missing referenced series instance UID from DICOM PR object ");
      }

      // The flattened list follows the HashMap's iteration order, not the order of the series
      // items in the object.
      mReferencedImageIdentifiers = Lists.newArrayList();
      for (List<ReferencedImageIdentifier> nextList : mImageIdentifiersPerSeriesUID.values()) {
         mReferencedImageIdentifiers.addAll(nextList);
      }
   }

   public String getSopInstanceUid() {
      return JdtUtil.getSopInstanceUid(mPrDicomObject);
   }

   public List<String> getReferencedSeriesInstanceUids() {
      return CollectionUtilities.finalList(mImageIdentifiersPerSeriesUID.keySet());
   }

   /**
    * Returns the first referenced series; a warning is logged when more than one series is referenced.
    * @return the series instance UID string.
    */
   public String getFirstReferencedSeriesInstanceUid() {
      if (mImageIdentifiersPerSeriesUID.size() > 1) {
         DebugManager.getDefault().printWarning("PresentationStateObject: "
               + "getFirstReferencedSeriesInstanceUid() called "
               + " for dicom object which was parsed with more than one instance UID for the PR instance. ");
      }
      // Because the map is a HashMap, with several series the returned UID is not necessarily the
      // first item of the sequence. The constructor's empty check keeps next() from throwing.
      return mImageIdentifiersPerSeriesUID.keySet().iterator().next();
   }

   public ReferencedImageIdentifier getFirstReferencedImageIdentifier() {
      // get(0) relies on the flattened list being non-empty.
      return mReferencedImageIdentifiers.get(0);
   }

   public List<ReferencedImageIdentifier> getReferencedImageIdentifiers(String seriesInstanceUid) {
      // Returns null for a UID that is not a key. Otherwise it returns the stored list itself.
      return mImageIdentifiersPerSeriesUID.get(seriesInstanceUid);
   }

   public int getTransferSyntax() throws DicomException {
      return FileMetaInformation.getTransferSyntax(mPrDicomObject);
   }

   private Map<String, List<ReferencedImageIdentifier>> readReferencedSeriesSequence(boolean isKeyImage)
         throws DicomException {
      final Map<String, List<ReferencedImageIdentifier>> referencedSeriesMap = Maps.newHashMap();
      List<ReferencedImageIdentifier> allIdentifers = Lists.newArrayList();
      // Each series item's UID becomes a map key. A repeated UID replaces the earlier map entry,
      // while allIdentifers keeps both sets, so the checks below still see every image.
      for (DicomObject referencedSeriesSeq : JdtUtil.sequenceItems(mPrDicomObject, 109)) {
         String seriesInstanceUID = referencedSeriesSeq.getS(426);

         int numberReferencedImageSopInstanceUid = JdtUtil.sequenceItemCount(referencedSeriesSeq, 113);

         // A key image PR object may reference only one image per series.
         if (isKeyImage && numberReferencedImageSopInstanceUid > 1) {
            throw dicomException(mPrDicomObject, "We only support one referenced image in a key image PR object");
         }

         // Also rejects a negative count, which getReferencedImageIdentifiers treats as an absent
         // image sequence.
         if (numberReferencedImageSopInstanceUid < 1) {
            throw dicomException(mPrDicomObject, "Missing referenced image instance UID for PR instance ");
         }

         List<ReferencedImageIdentifier> identifiers =
               Lists.newArrayList(readReferencedImageIdentifiers(mPrDicomObject, referencedSeriesSeq));
         referencedSeriesMap.put(seriesInstanceUID, identifiers);
         allIdentifers.addAll(identifiers);
      }

      // Runs only after every series has been read, because an image in these sequences may belong
      // to any series and must be matched against the full union.
      verifyReferencedImages(mPrDicomObject, allIdentifers, 1381);
      verifyReferencedImages(mPrDicomObject, allIdentifers, 1413);
      verifyReferencedImages(mPrDicomObject, allIdentifers, 1408);

      return referencedSeriesMap;
   }

   private static List<ReferencedImageIdentifier> readReferencedImageIdentifiers(DicomObject prDicomObject,
         DicomObject parentSequenceItem) throws DicomException {

      // The flag is recomputed on every call from the whole object. It decides whether frame
      // numbers are taken as already zero-based or are decremented.
      boolean wrongReferencedFrameNumber =
            DicomPresentationStateParserUtilities.isWrongReferencedFrameNumber(prDicomObject);
      return readReferencedImageIdentifiers(parentSequenceItem, wrongReferencedFrameNumber);
   }

   private static void verifyReferencedImages(DicomObject prDicomObject,
         Collection<ReferencedImageIdentifier> referencedImageIdentifiers, int sequenceElementTag) throws DicomException {

      for (DicomObject seriesItem : JdtUtil.sequenceItems(prDicomObject, sequenceElementTag)) {
         for (ReferencedImageIdentifier imageId : readReferencedImageIdentifiers(prDicomObject, seriesItem)) {
            // The first image that is not found logs the complete identifier set and aborts
            // construction. Series items with no image items yield an empty list and pass.
            if (!imageId.isFoundIn(referencedImageIdentifiers)) {
               DebugUtilities.printError("PR consistency check failed : Couldn't find [" + imageId + "]"
                     + " or wildcard version in " + referencedImageIdentifiers);
               throw dicomException(prDicomObject, "Referenced image UIDs in DICOM PR object are inconsistent");
            }
         }
      }
   }

   public DicomObject getSequenceItem(int sequenceTag, int itemIndex) throws DicomException {
      return JdtUtil.sequenceItem(mPrDicomObject, sequenceTag, itemIndex);
   }

   public Map<SeriesImageIdentifier, DicomObject> getSoftcopyVoiLutItemMap() throws DicomException {
      return getSequenceReferencedImageItemMap(1408);
   }

   public Map<SeriesImageIdentifier, DicomObject> getDisplayedAreaSelectionItemMap() throws DicomException {
      return getSequenceReferencedImageItemMap(1413);
   }

   private Map<SeriesImageIdentifier, DicomObject> getSequenceReferencedImageItemMap(int sequenceTag)
         throws DicomException {
      // Keys combine series UID, SOP instance UID and frame. If two items list the same frame of
      // the same image, the second one throws. Items without their own image list cover every
      // referenced image, so two such items always collide.
      Map<SeriesImageIdentifier, DicomObject> lutMap = new HashMap<SeriesImageIdentifier, DicomObject>();
      for (DicomObject lutItem : JdtUtil.sequenceItems(mPrDicomObject, sequenceTag)) {
         for (ReferencedImageIdentifier imageIdentifier : getReferencedImageIdentifiers(lutItem)) {
            SeriesImageIdentifier fullIdentifier =
                  createSeriesImageIdentifier(lookupSeriesInstanceUid(imageIdentifier), imageIdentifier);
            if (lutMap.containsKey(fullIdentifier)) {
               throw dicomException("Multiple " + DDict.getDescription(sequenceTag) + " items "
                     + " for " + imageIdentifier);
            }
            lutMap.put(fullIdentifier, lutItem);
         }
      }
      return lutMap;
   }

   private String lookupSeriesInstanceUid(ReferencedImageIdentifier imageId) {
      for (String nextSeries : mImageIdentifiersPerSeriesUID.keySet()) {
         if (imageId.isFoundIn(mImageIdentifiersPerSeriesUID.get(nextSeries))) {
            return nextSeries;
         }
      }
      return null;
   }

   private static SeriesImageIdentifier createSeriesImageIdentifier(String seriesInstanceUid,
         ReferencedImageIdentifier imageIdentifier) {
      // A negative frame number, such as the -1 that readReferencedImageItemIdentifiers stores for
      // an unreadable frame value, produces a wildcard-frame key.
      if (imageIdentifier.getFrameNumber() < 0) {
         return SeriesImageIdentifier.createWithWildcardFrameNumber(seriesInstanceUid,
               imageIdentifier.getSopInstanceUid());
      }
      return SeriesImageIdentifier
            .create(seriesInstanceUid, imageIdentifier.getSopInstanceUid(), imageIdentifier.getFrameNumber());
   }

   public boolean isInverted() throws DicomException {
      String lutShape = mPrDicomObject.getS(1240);
      if (lutShape == null) {
         return false;
      }
      // An absent value gives false. The match is exact and case-sensitive.
      return lutShape.equals(DICOM_PRESENTATION_LUT_SHAPE_INVERSE);
   }

   public boolean getHorizontalFlip() throws DicomException {
      String flipStr = mPrDicomObject.getS(1398);
      // Putting the constant first makes a null value give false. Only the exact string "Y" counts
      // as flipped.
      return DICOM_FLIPPED_TRUE.equals(flipStr);
   }

   public int getRotationAngleDegrees() throws DicomException {
      int rotationDegrees = mPrDicomObject.getI(1410);
      // getI's Integer.MAX_VALUE is mapped to 0 degrees. Any other value is returned as read,
      // without normalizing it to a range.
      if (rotationDegrees == Integer.MAX_VALUE) {
         rotationDegrees = 0;
      }
      return rotationDegrees;
   }

   public ImmutableListMultimap<Integer, ReferencedImageIdentifier> getGraphicAnnotationReferencedImageIdentifierMap()
         throws DicomException {
      ImmutableListMultimap.Builder<Integer, ReferencedImageIdentifier> itemMap = ImmutableListMultimap.builder();
      // Keys are zero-based positions in the sequence. For example, if the first item lists two
      // images, key 0 has two entries. An item without an image list maps to every referenced
      // image.
      Integer itemIndex = 0;
      for (DicomObject nextItem : JdtUtil.sequenceItems(mPrDicomObject, 1381)) {
         itemMap.putAll(itemIndex, getReferencedImageIdentifiers(nextItem));
         itemIndex++;
      }
      return itemMap.build();
   }

   private List<ReferencedImageIdentifier> getReferencedImageIdentifiers(DicomObject lutItem) throws DicomException {
	  // A negative count means the item has no image sequence, so it applies to every image this
	  // object references. A count of zero reads no items and returns an empty list.
	  if(JdtUtil.sequenceItemCount(lutItem, 113) < 0) {
		  return mReferencedImageIdentifiers;
	  }  else {
		  return readReferencedImageIdentifiers(mPrDicomObject, lutItem);
	  }
   }

   public List<String> readGraphicLayerSequenceLayers() throws DicomException {
      return readSequenceGraphicLayers(1399);
   }

   public List<String> readGraphicAnnotationSequenceLayers() throws DicomException {
      return readSequenceGraphicLayers(1381);
   }

   private List<String> readSequenceGraphicLayers(int sequenceTag) throws DicomException {
      List<String> layers = new ArrayList<String>();
      for (DicomObject layerSequenceItem : JdtUtil.sequenceItems(mPrDicomObject, sequenceTag)) {
         // One entry per item, in sequence order. An entry is null when the item lacks the value.
         layers.add(layerSequenceItem.getS(1382));
      }
      return layers;
   }

   private DicomException dicomException(String message) throws DicomException {
      return dicomException(mPrDicomObject, message);
   }

   public static DicomException dicomException(DicomObject prDicomObject, String message) throws DicomException {
      // The placeholder is used unless element 109 is a single DicomObject.
      Object referencedSeriesInstanceUid = "COULD NOT BE READ";
      Object referencedSeriesSequenceItem = prDicomObject.get(109);
      if (referencedSeriesSequenceItem instanceof DicomObject) {
         referencedSeriesInstanceUid = ((DicomObject)referencedSeriesSequenceItem)
               .get(426);

      }

      Object presentationStateDescription = prDicomObject.get(97);
      if (presentationStateDescription == null) {
         presentationStateDescription = "";
      }

      // Each value is formatted with %s, so a missing value prints as "null". The exception is the
      // description, which is replaced with an empty string.
      String exceptionMessage = String.format("%s.\n\tAcc. #[%s]. "
            + "Referenced series UID: %s.\n\tPR description '%s' instance UID: %s SOP instance UID: %s",
            message, prDicomObject.get(77), referencedSeriesInstanceUid, presentationStateDescription,
            prDicomObject.get(426), prDicomObject.get(63));
      // The exception is returned, not thrown, so callers write "throw dicomException(...)".
      return new DicomException(exceptionMessage);
   }

   public static List<ReferencedImageIdentifier> readReferencedImageIdentifiers(DicomObject prDicomObject,
         boolean wrongReferencedFrameNumber) throws DicomException {

      List<ReferencedImageIdentifier> identifiers = new ArrayList<ReferencedImageIdentifier>();
      for (DicomObject imageItem : JdtUtil.sequenceItems(prDicomObject, 113)) {
         identifiers.addAll(readReferencedImageItemIdentifiers(imageItem, wrongReferencedFrameNumber));

      }

      return identifiers;
   }

   private static List<ReferencedImageIdentifier> readReferencedImageItemIdentifiers(DicomObject imageSequenceItem,
         boolean wrongReferencedFrameNumber) throws DicomException {
      // 0008,1155 UID Referenced SOP Instance UID
      String superClassSOPInstanceUID = imageSequenceItem.getS(116);
      // 0008,1150 UI ReferencedSOPClassUID
      String sopClassUID = imageSequenceItem.getS(115);

      // Both UIDs are required: a null for either aborts reading the whole object.
      if (superClassSOPInstanceUID == null) {
         throw new DicomException("Error obtaining referenced image identifier, null SOP instance UID");
      }
      if (sopClassUID == null) {
         throw new DicomException("Error obtaining referenced image identifier, null SOP class UID");
      }

      // The number of frame values in the item decides between one frameless identifier and one
      // identifier per listed frame.
      int numberFrameTags = imageSequenceItem.getSize(117);

      if (numberFrameTags < 1) {
         // No frame number tag - this is a single frame image.
         return ImmutableList.of(new ReferencedImageIdentifier(superClassSOPInstanceUID, sopClassUID));
      } else {
         // a pr object can ref multiple frames in an image item
         List<ReferencedImageIdentifier> identifiers = new ArrayList<ReferencedImageIdentifier>(
               numberFrameTags);
         for (int i = 0; i < numberFrameTags; i++) {
            // 0008,1160 IS ReferencedFrameNumber
            int frameNumber = imageSequenceItem.getI(117, i);
            int zeroBasedFrameNumber = frameNumber;
            // A frame value returned as Integer.MAX_VALUE becomes -1, which
            // createSeriesImageIdentifier turns into a wildcard frame.
            if (frameNumber == Integer.MAX_VALUE) {
               zeroBasedFrameNumber = -1;
            } else {
               zeroBasedFrameNumber = getZeroBasedReferenceImageFrameNumber(wrongReferencedFrameNumber, frameNumber);
            }
            identifiers.add(new ReferencedImageIdentifier(superClassSOPInstanceUID, sopClassUID, zeroBasedFrameNumber));
         }
         return identifiers;
      }
   }

   private static int getZeroBasedReferenceImageFrameNumber(boolean wrongReferencedFrameNumber,
         int frameNumber) {
      if (wrongReferencedFrameNumber) {
         // The Referenced Frame Number is already zero based in this case.
         return frameNumber;
      } else {
         // Converts a one-based value, for example stored frame 1 becomes 0. When the flag is set,
         // frame 1 stays 1.
         return frameNumber - 1;
      }
   }

   public DicomObject getPrDicomObject() {
      return mPrDicomObject;
   }
}
