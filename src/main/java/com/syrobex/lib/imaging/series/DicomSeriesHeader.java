/*
 * Holds one DICOM series as DicomObjectSupplier instances keyed by the SOP instance UID read from
 * each, plus a frame list with one entry per frame of every object that has image data. The
 * constructors and addSopInstance both go through addSopInstanceInternal. It checks the study and
 * series UIDs against the header's, rejects duplicate UIDs and refuses to mix image and non-image
 * objects. ImageId values index the frame list, and per-image accessors use it to reach the owning
 * object. replaceSopInstance swaps an object only when its frame layout is unchanged.
 */
package com.syrobex.lib.imaging.series;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectCopier;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.imaging.BitmapOverlayDescriptor;
import com.syrobex.lib.imaging.DicomBitmapOverlayDescriptorFactory;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DicomSeriesHeader extends AbstractSeriesHeader implements DicomObjectProvider {
   /**
    * Image index used when callers pass -1. With no frame entries it selects a non-image object
    * from the map instead.
    */
   private static final int DEFAULT_INDEX = 0;
   /**
    * One DicomEntry per frame of every image object, in the order added. A position here is the
    * series-header index carried by ImageId, and the list stays empty when the series holds only
    * non-image objects.
    */
   private final List<DicomEntry> mDicomEntryList = Lists.newArrayList();
   /**
    * Every object of the series, keyed by the value read into newInstanceSopInstanceUid. It is a
    * HashMap, so value order is unspecified, and it is package-visible so DicomObjectIterable can
    * read it.
    */
   final Map<String, DicomObjectSupplier> mDicomObjectSupplierMap = Maps.newHashMap();
   /**
    * When false, replaceSopInstance still runs all its checks but changes nothing and returns
    * false.
    */
   private final boolean mAllowDicomObjectReplace;



   /**
    * Same as the two-argument constructor with replacement disabled.
    */
   public DicomSeriesHeader(final List<DicomObjectSupplier> dicomObjectSuppliers) {
      this(dicomObjectSuppliers, false);
   }

   /**
    * Adds the suppliers in list order, so the first one that fails validation aborts construction
    * with IllegalArgumentException. Failures are a null series UID, a mismatched study or series
    * UID, a duplicate SOP UID, or mixing image and non-image objects.
    */
   public DicomSeriesHeader(final List<DicomObjectSupplier> dicomObjectSuppliers, final boolean allowReplaceDicomObjectByUid) {
      super();
      mAllowDicomObjectReplace = allowReplaceDicomObjectByUid;
      for (final DicomObjectSupplier dicomObjectSupplier : dicomObjectSuppliers) {
         addSopInstanceInternal(dicomObjectSupplier);
      }
   }

   /**
    * Throws when the new instance's value differs from the header's: user is the new value,
    * existing the header's, and equals is called on user.
    */
   private final void validateAtrribute(final String attributeName,
                                        final String user,
                                        final String existing) {
      if (!user.equals(existing)) {
         throw new IllegalArgumentException("Cannot add: "
                                            + attributeName + " is [" + existing + "] in SeriesHeader, but [" + user
                                            + "] in new instance.");
      }
   }

   private final void validateNewInstance(
         final String newInstanceSopInstanceUid,
         final String newInstanceSeriesInstanceUid,
         final String newInstanceStudyInstanceUid) throws IllegalArgumentException {
      if (newInstanceSeriesInstanceUid == null) {
         throw new IllegalArgumentException("Cannot add: Series Instance UID is null in new instance.");
      }
      // The first object defines the study and series, so only the null series UID check applies
      // to it.
      if (getNumberOfDicomObjects() == 0) {
         // any are valid
         return;
      }
      validateAtrribute("Study Instance UID", newInstanceStudyInstanceUid, getStudyInstanceUid());
      validateAtrribute("Series Instance UID", newInstanceSeriesInstanceUid, getSeriesInstanceUid());
      // An existing SOP UID is rejected even for an identical object; replaceSopInstance is the
      // path for changing a stored one.
      if (mDicomObjectSupplierMap.containsKey(newInstanceSopInstanceUid)) {
         throw new IllegalArgumentException("Cannot add: duplicate SOP Instance UID " + "[" + newInstanceSopInstanceUid
                                            + "]");
      }
   }

   /**
    * Wraps the object in a DefaultDicomObjectSupplier and returns one ImageId per frame it added;
    * the list is empty for a non-image object.
    */
   @Override
   public List<ImageId> addSopInstance(final DicomObject dicomObject) {
      return addSopInstanceInternal(new DefaultDicomObjectSupplier(dicomObject));
   }

   /**
    * The supplier's object is read once and reused for validation, image detection and frame
    * count. Every check runs before the map or frame list is touched, so a rejected object leaves
    * both unchanged. Example: with three frames already listed, an image whose frame count reads 2
    * yields ImageIds 3 and 4, backed by DicomEntry frame indices 0 and 1.
    */
   private List<ImageId> addSopInstanceInternal(final DicomObjectSupplier dicomObjectSupplier) {
      // Called before any check, so it runs even when the object is then rejected.
      updatePersistentImageIdMap();
      final DicomObjectValueAccessor dicomValueAccessor = new DicomObjectValueAccessor(dicomObjectSupplier.get());
      final String newInstanceSopInstanceUid = dicomValueAccessor.getElementValueString(63, null);
      final String newInstanceSeriesInstanceUid = dicomValueAccessor.getElementValueString(426, null);
      final String newInstanceStudyInstanceUid = dicomValueAccessor.getElementValueString(425, null);
      validateNewInstance(newInstanceSopInstanceUid, newInstanceSeriesInstanceUid, newInstanceStudyInstanceUid);
      final boolean isImage = hasImageData(dicomValueAccessor);
      if (!mDicomObjectSupplierMap.isEmpty()) {
         // An image always adds at least one frame entry, so a non-empty frame list means the
         // series holds images. A new image is accepted only then, and a non-image only when the
         // list is empty.
         if (isImage != !mDicomEntryList.isEmpty()) {
            throw new IllegalArgumentException("Cannot mix image and non-image DICOM "
                                               + "objects in the same series");

         }
      }
      // Non-image objects live only in this map; they get no frame entries and no ImageIds.
      mDicomObjectSupplierMap.put(newInstanceSopInstanceUid, dicomObjectSupplier);
      final List<ImageId> addedImageIds = new ArrayList<ImageId>();

      if (isImage) {
         // Never below 1, so each image contributes at least one entry.
         final int numberOfFrames = getNumberOfFrames(dicomValueAccessor);
         if (numberOfFrames > 0) {
            int imageIndex;
            for (int i = 0; i < numberOfFrames; i++) {
               // The list size before each add gives consecutive indices after any existing
               // frames.
               imageIndex = mDicomEntryList.size();
               addedImageIds.add(new ImageId(imageIndex));
               mDicomEntryList.add(new DicomEntry(dicomObjectSupplier, i));
            }
         }
      }
      return addedImageIds;
   }

   /**
    * Looks up the stored object by the new object's SOP UID. The replacement must match the old
    * object as image or non-image and in frame count, or IllegalArgumentException is thrown. With
    * the frame count unchanged, the existing DicomEntry objects and ImageIds stay valid, since
    * they hold the same supplier that set() is called on.
    */
   @Override
   public boolean replaceSopInstance(final DicomObject dicomObject) {
      final DicomObjectValueAccessor dicomValueAccessor = new DicomObjectValueAccessor(dicomObject);
      final String newInstanceSopInstanceUid = dicomValueAccessor.getElementValueString(63, null);

      final DicomObjectSupplier replaceDicomObjectSupplier = mDicomObjectSupplierMap.get(newInstanceSopInstanceUid);
      if (replaceDicomObjectSupplier == null) {
         throw new IllegalArgumentException("Cannot replace: SOP instance UID "
                                            + newInstanceSopInstanceUid
                                            + " not found");
      }

      final DicomObjectValueAccessor currentValueAccessor = new DicomObjectValueAccessor(replaceDicomObjectSupplier
            .get());
      final boolean isImage = hasImageData(dicomValueAccessor);
      if (isImage != hasImageData(currentValueAccessor)) {
         throw new IllegalArgumentException("new instance "
                                            + (isImage ? "is" : "is not")
                                            + " an image, but old instance "
                                            + (hasImageData(currentValueAccessor) ? "is" : "is not")
                                            + " an image");
      }

      final int currentNoOfFrames = getNumberOfFrames(currentValueAccessor);
      final int newNoOfFrames = getNumberOfFrames(dicomValueAccessor);

      if (currentNoOfFrames != newNoOfFrames) {
         throw new IllegalArgumentException("Number of frames changed from "
                                            + currentNoOfFrames
                                            + " to "
                                            + newNoOfFrames);
      }

      if (mAllowDicomObjectReplace) {
         replaceDicomObjectSupplier.set(dicomObject);
         return true;
      }
      return false;
   }

   /**
    * Finds the object owning this image index and reports whether its transfer syntax is
    * encapsulated. An object without usable rows and cols gives false, and an index outside the
    * frame list throws IndexOutOfBoundsException from List.get.
    */
   @Override
   public boolean hasEncapsulatedImageData(final ImageId imageId) {
      final DicomObjectValueAccessor dicomValueAccessor =
         getDicomValueAccessorByImage(imageId.getSeriesHeaderIndex());
      if (hasImageData(dicomValueAccessor)) {
         final int transferSyntax = JdtUtil.getTransferSyntax(dicomValueAccessor.getDicomObject());
         return JdtUtil.isEncapsulatedTransferSyntax(transferSyntax);
      }
      return false;
   }

   /**
    * Maps an image index to the object holding that frame; several indices share one object when
    * it has multiple frames.
    */
   private DicomObjectValueAccessor getDicomValueAccessorByImage(final int imageIndex) {
      final DicomEntry dicomEntry = mDicomEntryList.get(imageIndex);
      final DicomObjectValueAccessor dicomObjectValueAccessor =
         new DicomObjectValueAccessor(dicomEntry.mDicomObjectSupplier.get());
      return dicomObjectValueAccessor;
   }

   @Override
   protected void checkIndex(final int index) {
   }

   /**
    * Returns an Iterable over the DICOM objects of this series, obtained from their suppliers
    */
   public Iterable<DicomObject> getDicomObjects() {
      return new DicomObjectIterable(this);
   }

   /**
    * Counts objects, image and non-image, not frames: a three-frame image counts once here but
    * three times in getNumberOfImages.
    */
   public int getNumberOfDicomObjects() {
      return mDicomObjectSupplierMap.size();
   }

   /**
    * Returns null for an unknown UID. Otherwise it returns a DicomObjectCopier copy of the stored
    * object, with the stored object's file meta information set on the copy.
    */
   @Override
   public DicomObject getDicomObjectByUid(final String sopInstanceUid) {
      final DicomObjectSupplier dicomEntry = mDicomObjectSupplierMap.get(sopInstanceUid);
      if (dicomEntry == null) {
         return null;
      }
      final DicomObject dicomObject = dicomEntry.get();
      final DicomObject result = DicomObjectCopier.copy(dicomObject);
      result.setFileMetaInformation(dicomObject.getFileMetaInformation());
      return result;
   }

   /**
    * Searches a plain list linearly for the first object whose getS value equals the UID. Returns
    * a copy without setting file meta information, or null when the UID is null or nothing
    * matches. An object whose UID cannot be read is logged and skipped, and the search continues.
    */
   public static DicomObject getDicomObjectByUid(final List<DicomObject> dicomList, final String sopInstanceUid) {
      if (sopInstanceUid == null) {
         return null;
      }
      for (int i = 0; i < dicomList.size(); i++) {
         try {
            final DicomObject dicomObject = dicomList.get(i);
            if (!sopInstanceUid.equals(dicomObject.getS(63))) {
               continue;
            }
            final DicomObject result = DicomObjectCopier.copy(dicomObject);
            return result;
         } catch (final DicomException ex) {
            DebugManager.getDefault().printException("Skipping object " + i + ": could not obtain SOP instance UID",
                                                     ex);
         }
      }
      return null;
   }

   /**
    * Returns null for an empty series and treats -1 as DEFAULT_INDEX. DEFAULT_INDEX with no frame
    * entries returns a non-image object, and the HashMap leaves unspecified which one when several
    * are stored. Any other index is an image index.
    */
   private DicomObjectValueAccessor getDicomValueAccessor(int targetIndex) {
      if (mDicomObjectSupplierMap.isEmpty()) {
         return null;
      }
      if (targetIndex == -1) {
         targetIndex = DEFAULT_INDEX;
      }
      if (targetIndex == DEFAULT_INDEX && mDicomEntryList.size() == 0) {  // must be a non-image DICOM object
         final DicomObjectSupplier dicomObjectSupplier = mDicomObjectSupplierMap.values().iterator().next();
         return new DicomObjectValueAccessor(dicomObjectSupplier.get());
      }
      return getDicomValueAccessorByImage(targetIndex);
   }

   /**
    * Lets header values of a non-image series be read with index 0 or -1; an empty series gives
    * null.
    */
   @Override
   public Object getElementValue(final int targetIndex, final int tag) {
      final DicomObjectValueAccessor dicomObjectValueAccessor =
         getDicomValueAccessor(targetIndex == -1 ? DEFAULT_INDEX : targetIndex);
      if (dicomObjectValueAccessor == null) {
         return null;
      }
      return getElementValue(dicomObjectValueAccessor, tag);
   }

   /**
    * Return a value stored in the image header
    * 
    * @param tag -1 gets the IMS_SOURCE_AE_TITLE, -2 gets the IMS_INSTITUTION, -3 gets the IMS post fix
    * 
    * @return The value associated with the given tag
    */
   public static Object getElementValue(final DicomObjectValueAccessor dicomValueAccessor, final int tag) {
      // Negative tags never reach the accessor; they are read as private elements, and a negative
      // tag other than -1, -2 or -3 yields null.
      if (tag < 0) {
         return getImsPrivateTag(dicomValueAccessor.getDicomObject(), tag);
      }
      return dicomValueAccessor.getElementValue(tag);
   }
   
   /**
    * A DicomException yields null, the same as an unknown tag, so callers cannot tell a missing
    * value from a read failure.
    */
   private static Object getImsPrivateTag(final DicomObject dicomObject, final int tag) {
      try {
         switch (tag) {
            case -1:
               return PrivateElement.getImsSourceAeTitle(dicomObject);
            case -2:
               return PrivateElement.getImsInstitution(dicomObject);
            case -3:
               return PrivateElement.getImsPostFix(dicomObject);
         }
      } catch (final DicomException ex) {
         return null;
      }
      return null;
   }

   /**
    * Integer.MAX_VALUE is the default for an absent value, so an object is an image only when both
    * rows and cols are present and positive. For example, rows 512 with cols absent returns false.
    */
   private static boolean hasImageData(final DicomValueAccessor dicomValueAccessor) {
      final int rows = dicomValueAccessor.getElementValueInt(466, Integer.MAX_VALUE);
      if (rows <= 0 || rows == Integer.MAX_VALUE) {
         return false;
      }
      final int cols = dicomValueAccessor.getElementValueInt(467, Integer.MAX_VALUE);
      if (cols <= 0 || cols == Integer.MAX_VALUE) {
         return false;
      }
      return true;
   }

   /**
    * Missing, zero or negative values fall back to 1: a stored 4 gives 4, an absent value gives 1.
    */
   private int getNumberOfFrames(final DicomValueAccessor dicomValueAccessor) {
      int numberOfFrames = dicomValueAccessor.getElementValueInt(464, Integer.MAX_VALUE);
      if (numberOfFrames <= 0 || numberOfFrames == Integer.MAX_VALUE) {
         numberOfFrames = 1;
      }
      return numberOfFrames;
   }

   /**
    * Counts frames across all image objects, 0 for a non-image series.
    */
   @Override
   public int getNumberOfImages() {
      return mDicomEntryList.size();
   }

   /**
    * Gives the frame's position within its own object, not the series index: with two two-frame
    * objects, image 3 has frame number 1.
    */
   @Override
   public int getImageFrameNumber(final int targetIndex) {
      return mDicomEntryList.get(targetIndex).mFrameIndex;
   }

   /**
    * A missing value gives false. An IllegalArgumentException for a label not starting with P, or
    * a NumberFormatException from its digits, still propagates.
    */
   @Override
   public boolean hasImagePercentile(final int targetIndex, final String percentile) {
      try {
         return getImagePercentile(targetIndex, percentile) != Double.MAX_VALUE;
      } catch (final SeriesHeaderMissingValueException ex) {
         return false;
      }
   }

   /**
    * Finds the position of the requested percentile in the object's private percentile list, then
    * reads the value stored at that position. Not finding it, reading Double.MAX_VALUE or a
    * DicomException all end in SeriesHeaderMissingValueException, so this never returns
    * Double.MAX_VALUE.
    */
   @Override
   public double getImagePercentile(final int targetIndex, final String percentile)
      throws SeriesHeaderMissingValueException {
      final DicomObjectValueAccessor dicomObjectValueAccessor = getDicomValueAccessorByImage(targetIndex);
      final DicomObject dicomObject = dicomObjectValueAccessor.getDicomObject();
      // TODO: Exceptions thrown here are ignored
      final PrivateElement elem = new PrivateElement(JdtUtil.getTransferSyntax(dicomObject), 0);
      try {
         final int values = getPercentileIndex(dicomObject, elem, percentile);
         if (values != -1) {
            final double pvalue = elem.getImsHistogramPercentileValues(dicomObject, values);
            if (pvalue != Double.MAX_VALUE) {
               return pvalue;
            }
         }
      } catch (final DicomException ignore) {
      }
      throw new SeriesHeaderMissingValueException();
   }

   /**
    * The shutter is built from the whole owning object, not from the individual frame.
    */
   @Override
   public DisplayShutter getImageDisplayShutter(final int imageIndex) {
      final DicomObjectValueAccessor dicomObjectValueAccessor = getDicomValueAccessorByImage(imageIndex);
      final DicomObject dicomObject = dicomObjectValueAccessor.getDicomObject();
      return getImageDisplayShutter(dicomObject);
   }

   public static DisplayShutter getImageDisplayShutter(final DicomObject dicomObject) {
      return DisplayShutter.createDisplayShutter(dicomObject);
   }

   /**
    * The label must be P plus an integer: "P95" gives 95, and a non-integer suffix throws
    * NumberFormatException. Entries at positions 0, 1, 2 and on are read until one equals that
    * number, and its position is returned. The scan ends with -1 after an entry reads
    * Integer.MAX_VALUE, or on a DicomException.
    */
   private int getPercentileIndex(final DicomObject dicomObject, final PrivateElement elem, final String percentile) {
      int values = -1;
      if (percentile.startsWith("P")) {
         final int percentileval = Integer.parseInt(percentile.substring(1));
         try {
            for (int i = 0; values != Integer.MAX_VALUE; i++) {
               values = elem.getImsHistogramPercentiles(dicomObject, i);
               if (percentileval == values) {
                  return i;
               }
            }
         } catch (final DicomException ex) {
            return -1;
         }
      } else {
         throw new IllegalArgumentException("Unknown percentile label: " + percentile);
      }
      return -1;
   }

   /**
    * Uses getDicomValueAccessor rather than the frame lookup, so 0 or -1 also works for a
    * non-image series, and an empty series passes null on.
    */
   @Override
   public int getImagePixelValueShift(final int imageIndex) {
      return DicomObjectValueAccessor.getPixelValueShift(getDicomValueAccessor(imageIndex));
   }

   /**
    * A fresh set of every stored SOP UID, non-image objects included, so changing it leaves the
    * header untouched.
    */
   @Override
   public Set<String> getImageSopInstances() {
      return new HashSet<String>(mDicomObjectSupplierMap.keySet());
   }

   /**
    * Overlays are read for this image's frame number within its object; a DicomException is logged
    * and gives an empty list instead of propagating.
    */
   @Override
   public List<BitmapOverlayDescriptor> getImageBitmapOverlayDescriptors(final int imageIndex) {
      try {
         final DicomObjectValueAccessor dicomValueAccessor = getDicomValueAccessorByImage(imageIndex);
         final int imageFrameNumber = getImageFrameNumber(imageIndex);
         return DicomBitmapOverlayDescriptorFactory.createDescriptorList(dicomValueAccessor.getDicomObject(),
                                                                         imageFrameNumber);
      } catch (final DicomException e) {
         DebugManager.getDefault().printException("Cannot obtain BitmapOverlayDescriptor list for " + imageIndex, e);
         return Collections.emptyList();
      }
   }

   /**
    * A new list in map order; changing the list leaves the header untouched, but the suppliers in
    * it are the header's own.
    */
   public List<DicomObjectSupplier> getDicomObjectSuppliers() {
      return new ArrayList<DicomObjectSupplier>(mDicomObjectSupplierMap.values());
   }
}
