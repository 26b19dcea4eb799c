package com.syrobex.lib.imaging.series;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.dicom.SeriesType;
import com.syrobex.lib.dicomtools.AbstractImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.DicomTagMultiplicity;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.BitmapOverlayDescriptor;
import com.syrobex.lib.imaging.CodeSequenceMacro;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageAcquisitionMatrix;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.SourceImageDescriptor;
import com.syrobex.lib.imaging.ViewCode;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public abstract class SeriesHeader {
    
    public static final long UNKNOWN_TIME_SINCE_HEADER_MODIFICATION = Long.MAX_VALUE;
    
    /**
     * Runs only when assertions are enabled; otherwise this is a no-op. A null value passes
     * whatever the tag's multiplicity.
     */
    private static void checkArrayReturn(int tag, Object value) {
        if (value == null) {
            return;
        }
        if (DicomTagMultiplicity.isArray(tag)) {
            assert value instanceof Object[] : "Expected array but got scalar [" + value + "]";
        } else {
            assert !(value instanceof Object[]) : "Expected scalar but got array";
        }
    }

    public List addSopInstance(DicomObject dicom) {
        return Collections.emptyList();
    }

    public boolean replaceSopInstance(DicomObject dicom) {
        return false;
    }
    
    public boolean hasEncapsulatedImageData(ImageId imageId) {
        return false;
    }

    /**
     * Present means a non-null value for the instance-independent lookup.
     */
    public final boolean hasElement(int dicomTag) {
        return getElementValue(dicomTag) != null;
    }

    /**
     * Returns the same result as hasElement(dicomTag) for instance-independent element tags
     * An instance-dependent result is returned otherwise. If the header does not have values for
     * multiple instances and if the element is independent of the instances, the response will
     * be consistent with that of hasElement(dicomTag).
     */
    public final boolean hasElement(ImageId imageId, int dicomTag) {
        return getElementValue(imageId, dicomTag) != null;
    }

    /**
     * Returns the same result as getElementValue(dicomTag) for instance-independent element tags
     * An instance-dependent result is returned otherwise. If the header does not have values for
     * multiple instances and if the element is independent of the instances, the response will
     * be consistent with that of getElementValue(dicomTag).
     */
    public final Object getElementValue(ImageId imageId, int dicomTag) {
        return getElementValue(imageId.getSeriesHeaderIndex(), dicomTag);
    }
    
    /**
     * Generally you should not call this method directly,
     * unless you want the instance-independence result.
     */
    public abstract Object getElementValue(int imageIndex, int dicomTag);
    
    /**
     * Get the value of an instance-independent DICOM tag.
     * See getElementValue(imageId, imageDicomTag) for instance-dependent tags. 
     * @returns type-specific value, or null if the value does not exist.
     */
    public final Object getElementValue(int instanceIndependentTag) {
        // ANY_FRAME is passed as the image index, so subclasses get -1 for lookups that do not
        // depend on an image.
        final Object obj = this.getElementValue(ANY_FRAME, instanceIndependentTag);
        checkArrayReturn(instanceIndependentTag, obj);
        return obj;
    }

    /**
     * Get the value of an instance-dependent DICOM tag.
     * @returns type-specific value, or the supplied default value if the value does not exist.
     */
    public final Object getElementValue(ImageId instanceDependentImageId, int instanceIndependentTag, Object defaultValue) {
        final Object obj = this.getElementValue(instanceDependentImageId, instanceIndependentTag);
        checkArrayReturn(instanceIndependentTag, obj);
        return obj == null ? defaultValue : obj;
    }

    /**
     * Get the value of an instance-independent DICOM tag.
     * See getElementValue(imageId, imageDicomTag) for instance-dependent tags. 
     * @returns type-specific value, or the supplied default value if the value does not exist.
     */
    public final Object getElementValue(int instanceIndependentTag, Object defaultValue) {
        // A missing value and a stored null are not told apart; both give the default.
        final Object obj = this.getElementValue(instanceIndependentTag);
        checkArrayReturn(instanceIndependentTag, obj);
        return obj == null ? defaultValue : obj;
    }

    /**
     * Convenience method, equivalent to getElementValue(dicomTag, defaultValue), only with
     * the result cast to String.
     * @returns the value of an instance-independent element, or the default value if the
     * element is missing. 
     */
    public final String getElementValueString(int instanceIndependentTag, String defaultValue) {
        // The tag must hold a String; a DDate, Person, Number or array value throws
        // ClassCastException here.
        final String str = (String) getElementValue(instanceIndependentTag);
        checkArrayReturn(instanceIndependentTag, str);
        return str == null ? defaultValue : str;
    }

    public final String getElementValueString(ImageId imageId, int instanceDependentTag, String defaultValue) {
        final String str = (String) getElementValue(imageId, instanceDependentTag);
        checkArrayReturn(instanceDependentTag, str);
        return str == null ? defaultValue : str;
    }

    public final double getElementValueDouble(ImageId imageId, int instanceDependentTag, double defaultValue) {
        // The stored value must be a Number; the result may narrow or widen it.
        final Number number = (Number) getElementValue(imageId, instanceDependentTag);
        checkArrayReturn(instanceDependentTag, number);
        return number == null ? defaultValue : number.doubleValue();
    }

    public final int getElementValueInt(int instanceIndependentTag, int defaultValue) {
        final Number number = (Number) getElementValue(instanceIndependentTag);
        checkArrayReturn(instanceIndependentTag, number);
        return number == null ? defaultValue : number.intValue();
    }

    public final int getElementValueInt(ImageId imageId, int instanceDependentTag, int defaultValue) {
        final Number number = (Number) getElementValue(imageId, instanceDependentTag);
        checkArrayReturn(instanceDependentTag, number);
        return number == null ? defaultValue : number.intValue();
    }

    public final String getElementUiString(ImageId imageId, int dicomTag) {
        return getElementUiString(dicomTag, getElementValue(imageId, dicomTag));
    }

    public final String getElementUiString(int instanceIndependentTag) {
        return getElementUiString(instanceIndependentTag, getElementValue(instanceIndependentTag));
    }

    public final String getElementUiString(final int frameIndex, int dicomTag) {
        return getElementUiString(dicomTag, getElementValue(frameIndex, dicomTag));
    }

    /**
     * Checks run in this order: null, String, array, DDate, Person, then toString(). A null value
     * gives "", never null.
     */
    public static String getElementUiString(int dicomTag, Object tagValue) {

        checkArrayReturn(dicomTag, tagValue);

        if (tagValue == null) {
            return "";
        }

        if (tagValue instanceof String) {
            return (String) tagValue;
        } 

        if (tagValue instanceof Object[]) {

            final Object[] arr = (Object[]) tagValue;

            // Arrays for tags 102 and 154 are comma-joined without brackets, e.g. "a, b".
            switch (dicomTag) {
            case 102:
            case 154:
                return StringJoin.arrayJoin(arr, ", ");

            // A two-element value falls through to the bracketed form, e.g. "[a, b]"; any other
            // length gives "".
            case 473:
                if (arr.length != 2) {
                    return "";
                }
            default:
            }

            StringBuffer sb = new StringBuffer();
            sb.append("[").append(StringJoin.arrayJoin(arr, ", ")).append("]");
            return sb.toString();
        }

        if (tagValue instanceof DDate) {
            return ((DDate) tagValue).toDICOMString();
        }

        if (tagValue instanceof Person) {
            return ((Person) tagValue).toDICOMString();
        }

        return tagValue.toString();
    }

    /**
     * Valid indices are 0 to getNumberOfImages() - 1. The base count is 0, so every index fails
     * unless a subclass overrides the count.
     */
    protected void checkIndex(int i) {
        if (i < 0 || i >= getNumberOfImages()) {
            throw new IndexOutOfBoundsException("SeriesHeader index out of range: " + i);
        }
    }

    public String getStudyInstanceUid() {
        return "";
    }

    public String getImageSopClassUid(int index) {
        return "";
    }

    public String getImageTomoClass(int index) {
        return "";
    }

    public String getStudyId() {
        return "";
    }
    
    public String getStudyDate() {
        return "";
    }
    
    public String getStudyTime() {
        return "";
    }
    
    public String getStudyDescription() {
        return "";
    }

    public String getStudyAccessionNumber() {
        return "";
    }

    public String getImsPostfix() {
        return "";
    }
    
    public String getStudyReferringPhysiciansName() {
        return "";
    }

    public String getRequestedProcedureId() {
        return "";
    }    

    public String getScheduledProcedureStepId() {
        return "";
    }

    public String getSeriesInstanceUid() {
        return "";
    }
    
    public String getSeriesDate() {
        return "";
    }

    public String getSeriesTime() {
        return "";
    }

    public String getSeriesDescription() {
        return "";
    }

    public String getSeriesNumber() {
        return "";
    }

    public String getSeriesModality() {
        return "";
    }

    public String getSeriesInstitutionName() {
        return "";
    }

    public String getFrameOfReferenceUid() {
        return "";
    }

    public String getImageAcquisitionNumber(int frameIndex) {
        return "";
    }
    
    public String getPatientName() {
        return "";
    }

    public String getPatientId() {
        return "";
    }

    public String getPatientBirthDate() {
        return "";
    }

    public String getPatientSex() {
        return "";
    }

    public String getPatientAge() {
        return "";
    }

    public int getNumberOfImages() {
        return 0;
    }
    
    public int getImagePixelValueShift(int frameIndex) throws SeriesHeaderMissingValueException {
        // The index is checked before the missing-value exception, so a bad index throws
        // IndexOutOfBoundsException rather than SeriesHeaderMissingValueException. The other
        // per-image defaults follow the same order.
        checkIndex(frameIndex);
        throw new SeriesHeaderMissingValueException();
    }
    
    public final int getImagePixelValueShift(ImageId imageId) throws SeriesHeaderMissingValueException {
        return getImagePixelValueShift(imageId.getSeriesHeaderIndex());
    }
        
    public final String getImageSopInstanceUid(ImageId imageId) {
        return this.getImageSopInstanceUid(imageId.getSeriesHeaderIndex());
    }

    public final String getImageSopClassUid(ImageId imageId) {
        return this.getImageSopClassUid(imageId.getSeriesHeaderIndex());
    }

    /**
     * The SOP instance UID of the N'th image
     */
    public String getImageSopInstanceUid(int frameIndex) {
        checkIndex(frameIndex);
        return "";
    }
    
    /**
     * The instance number of the N'th image
     */
    public int getImageInstanceNumber(int i) throws SeriesHeaderMissingValueException {
        checkIndex(i);
        throw new SeriesHeaderMissingValueException();
    }
    
    /**
     * The echo number of the N'th image
     */
    public int getImageEchoNumber(int i) throws SeriesHeaderMissingValueException {
        checkIndex(i);
        throw new SeriesHeaderMissingValueException();
    }

    public final int getImageFrameNumber(ImageId id) throws SeriesHeaderMissingValueException {
        return getImageFrameNumber(id.getSeriesHeaderIndex());
    }

    /**
     * Only a missing value becomes 0. An out-of-range index still throws, and a real frame number
     * 0 cannot be told apart from a missing one.
     */
    public final int getImageFrameNumberNoThrow(ImageId id) {
        try {
            return getImageFrameNumber(id);
        } catch (SeriesHeaderMissingValueException exc) {
            return 0;
        }
    }

    public int getImageFrameNumber(int index) throws SeriesHeaderMissingValueException {
        checkIndex(index);
        throw new SeriesHeaderMissingValueException();
    }

    public int getImageNumberOfFrames(int index) throws SeriesHeaderMissingValueException {
        checkIndex(index);
        throw new SeriesHeaderMissingValueException();
    }

    public String getImagePhotometricInterpretation(int i) {
        checkIndex(i);
        return "";
    }

    public int getImageRows(int i) throws SeriesHeaderMissingValueException {
        checkIndex(i);
        throw new SeriesHeaderMissingValueException();
    }

    public int getImageColumns(int i) throws SeriesHeaderMissingValueException {
        checkIndex(i);
        throw new SeriesHeaderMissingValueException();
    }

    public final boolean hasImagePercentile(ImageId imageId, String key) {
        return hasImagePercentile(imageId.getSeriesHeaderIndex(), key);
    }

    public boolean hasImagePercentile(int imageIndex, String key) {
        checkIndex(imageIndex);
        return false;
    }

    public final double getImagePercentile(ImageId imageId, String key) throws SeriesHeaderMissingValueException {
        return getImagePercentile(imageId.getSeriesHeaderIndex(), key);
    }

    public double getImagePercentile(int imageIndex, String key) throws SeriesHeaderMissingValueException {
        checkIndex(imageIndex);
        throw new SeriesHeaderMissingValueException();
    }

    public double[] getImageWindowLevelCentres(int i) throws SeriesHeaderMissingValueException {
        checkIndex(i);
        throw new SeriesHeaderMissingValueException();
    }

    public double[] getImageWindowLevelWidths(int i) throws SeriesHeaderMissingValueException {
        checkIndex(i);
        throw new SeriesHeaderMissingValueException();
    }

    public double getImageRescaleIntercept(int i) throws SeriesHeaderMissingValueException {
        checkIndex(i);
        throw new SeriesHeaderMissingValueException();
    }

    public double getImageRescaleSlope(int i) throws SeriesHeaderMissingValueException {
        checkIndex(i);
        throw new SeriesHeaderMissingValueException();
    }

    public final ImageAcquisitionMatrix getImageAcquisitionMatrix(ImageId imageId) {
        return getImageAcquisitionMatrix(imageId.getSeriesHeaderIndex());
    }

    public ImageAcquisitionMatrix getImageAcquisitionMatrix(int i) {
        checkIndex(i);
        return null;
    }

    public final DisplayShutter getImageDisplayShutter(ImageId imageId) {
        return getImageDisplayShutter(imageId.getSeriesHeaderIndex());
    }

    public DisplayShutter getImageDisplayShutter(int i) {
        checkIndex(i);
        return null;
    }

    public List<BitmapOverlayDescriptor> getImageBitmapOverlayDescriptors(ImageId imageId) {
        return getImageBitmapOverlayDescriptors(imageId.getSeriesHeaderIndex());
    }

    public List<BitmapOverlayDescriptor> getImageBitmapOverlayDescriptors(int i) {
        checkIndex(i);
        return Collections.emptyList();
    }
    
    /**
     * For an empty series the message shows the range as [0,-1]. A new ImageId is built on every
     * call.
     */
    public final ImageId getImageId(int i) {
        if (i < 0 || i >= this.getNumberOfImages()) {
            throw new IndexOutOfBoundsException("image index " + i + " not in range [0," + (this.getNumberOfImages() - 1) + "]");
        }
        return new ImageId(i);
    }

    public final ImageId findImageId(String instanceUid, int frameNumber) {
        Preconditions.checkNotNull(instanceUid);

        // With a negative frame number, any image whose SOP instance UID matches is returned. If
        // several frames match, the one picked depends on HashSet iteration order.
        if (frameNumber < 0) {
            // one-frame SOP
            Set<ImageId> matches = findImageIds(instanceUid);
            return matches.isEmpty() ? null : matches.iterator().next();
        } else {
            // multi-frame SOP
            return findImageId(new PersistentImageId(this.getSeriesInstanceUid(), instanceUid, frameNumber));
        }
    }

    /**
     * Scans every map entry, so cost grows with the number of images. The result is empty, never
     * null, when nothing matches.
     */
    public final Set<ImageId> findImageIds(String instanceUid) {
        Preconditions.checkNotNull(instanceUid);

        Map<PersistentImageId, ImageId> idMap = getPersistentImageIdMap();
        Set<ImageId> matches = new HashSet<ImageId>();
        for (PersistentImageId key: idMap.keySet()) {
            if (instanceUid.equals(key.getSopInstanceUid())) {
                matches.add(idMap.get(key));
            }
        }

        return matches;
    }

    public final ImageId findImageId(PersistentImageId persistentImageId) {
        return getPersistentImageIdMap().get(persistentImageId);
    }

    /**
     * Built fresh on each call; empty when the series has no images.
     */
    public final Set<ImageId> getImageIds() {
        final Set<ImageId> imageIds = new HashSet<>();
        for (int i = 0; i < getNumberOfImages(); ++i) {
            imageIds.add(this.getImageId(i));
        }
        return imageIds;
    }

    /**
     * Multi-frame instances share one UID, so the set can hold fewer entries than
     * getNumberOfImages().
     */
    public Set<String> getAllSopInstances() {
        return this.getImageSopInstances();
    }
    
    public Set<String> getImageSopInstances() {
        final Set<String> uids = new HashSet<>();
        for (int i = 0; i < getNumberOfImages(); ++i) {
            uids.add(this.getImageSopInstanceUid(i));
        }
        return uids;
    }

    public static final int dImsSourceAeTitle = -1;                          // the identifier that was used to retrieve the study

    public static final int dImsInstitutionCode = -2;                        // an institution identifier
    public static final int dImsPostFix = -3;
    
    public static final int ANY_FRAME = -1;

    /**
     * A new array is returned on each call, so callers may change it without affecting other
     * callers.
     */
    public static int[] getSupportedTags() {             
        
        final int[] supportedTags = new int[] {
            dImsSourceAeTitle,
            dImsInstitutionCode,
            dImsPostFix,
            425, 427, 64, 70, 95, 77, 88, 1419, 1206, 426, 65, 71, 97, 100, 98, 428, 81, 84,
            85, 195, 442, 429, 66, 72, 147, 148, 150, 152, 157, 177, 479, 480, 63, 62, 430, 219, 464, 462, 440, 441,
            436, 466, 467, 461, 475, 476, 477, 478, 308, 470,
            CustomDDictEntries.PIXEL_SPACING_CALIBRATION_TYPE.getKey(),
            CustomDDictEntries.PIXEL_SPACING_CALIBRATION_DESCRIPTION.getKey(),
            487, 488, 492, 489, 490,
            CustomDDictEntries.VOI_LUT_FUNCTION.getKey(),
            214, 215, 332, 331, 337, 205, 221, 206, 299, 298, 300,
            CustomDDictEntries.SPIRAL_PITCH_FACTOR.getKey(),
            280, 224, 330, 473, 182, 380, 276, 451, 179, 241, 459,
            213, 320, 207, 321, 154, 159, 1207, 102, 239, 381, 122, 220, 277, 278, 346, 347, 1308, 341, 384, 323,
            183, 185, 216, 225, 226, 445, 444, 227, 173, 101, 443, 450, 1263, 1264, 1265, 319, 1301, 187, 504, 1313,
            134, 204, 229, 254, 256, 541, 485,
            CustomDDictEntries.PIXEL_PADDING_RANGE_LIMIT.getKey(),
            1211, 123,
            CustomDDictEntries.PARTIAL_VIEW_CODE_SEQUENCE.getKey(),
            658, 279, 1312, 1530, 1531, 1318, 385, 505, 510,
            494, 495, 496, 498, 499, 500, 228, 236, 105, 86, 1277, 1278, 1279, 1317, 1219, 1564, 94, 346, 973, 659,
            1899, 1900, 1847, 1776,
            CustomDDictEntries.PADDLE_DESCRIPTION.getKey(),
        };

        // duplicates are allowed in this list

        return supportedTags;
    }

    /**
     * Blank input gives null instead of reaching the DDate constructor.
     */
    protected static DDate createDDate(String dicomDateStr) {

        if (StringCheck.isStringBlank(dicomDateStr)) {
            return null;
        }

        return new DDate(dicomDateStr);
    }

    /**
     * Blank input gives null instead of reaching the Person constructor.
     */
    protected static Person createPerson(String dicomPnmStr) {

        if (StringCheck.isStringBlank(dicomPnmStr)) {
            return null;
        }

        return new Person(dicomPnmStr);
    }
    
    public List<SourceImageDescriptor> getSourceImageDescriptors(ImageId imageId) {
        return getSourceImageDescriptors(imageId.getSeriesHeaderIndex());
    }

    public List<SourceImageDescriptor> getSourceImageDescriptors(int frameIndex) {
        checkIndex(frameIndex);
        return null;    
    }

    public ViewCode getViewCode (ImageId imageId) {
        return getViewCode(imageId.getSeriesHeaderIndex());
    }

    public ViewCode getViewCode(int frameIndex) {
        checkIndex(frameIndex);
        return null;
    }
    
    /**
     * Gets details of acquisitions in a chest study, where only a "partial view" (ie
     * upper/whole/low) of chest is imaged.  
     * Usually the list will only contain 1 item. 
     * Example of the element:
     *   (0040,A168) SQ (Sequence with undefined length)
     *   (0008,0100) SH [R-102DE ] #   6, 1 CodeValue (CID 4022 "Partial Chest") // region of chest
     *   (0008,0104) LO [Partial Chest] #  14, 1 CodeMeaning
     *   (0040,A168) SQ (Sequence with undefined length)
     *   (0008,0100) SH [R-103AV ] #   6, 1 CodeValue (CID 4040 "Whole Chest") // amount of view
     *   (0008,0104) LO [Whole Chest] #  12, 1 CodeMeaning
     */
    public List<CodeSequenceMacro> getPartialViewCodes (ImageId imageId) {
        return getPartialViewCodes(imageId.getSeriesHeaderIndex());
    }

    public List<CodeSequenceMacro> getPartialViewCodes(int frameIndex) {
        checkIndex(frameIndex);
        return null;
    }

    /** Gets the{@link SeriesType} for this series.
     * <p>
     * A modality of 'PR' is not supported because we have no way of deciding
     * about the "sub-series" within a Grayscale Softcopy Presentation State.
     * In that case this method will throw an UnsupportedOperationException.
     * <p>
     * All other modalities are mapped to SeriesType.UNKNOWN.
     *   
     * @returns the SeriesType.
     * 
     * @see SeriesType
     * 
     * @throws UnsupportedOperationException If the series modality is "PR". 
     */
    public SeriesType getSeriesType() {
        // The modality must be non-null. The comparison with "PR" is case-sensitive.
        String modality = this.getSeriesModality();
        if (modality.equals("PR")) {
            throw new UnsupportedOperationException(this.getClass().getSimpleName());
        }
        
        return SeriesType.UNKNOWN;
    }
    
    /*
     * Converts a vector of doubles to an array of Float values.
     * Returns null if the vector is missing or does not have the expected size.
     */
    
    public static Object[] doubleVectorToArray(Vector<Double> vec, int expectedSize) {

        // A size mismatch gives null rather than a truncated or padded array. A null element in
        // the vector throws NullPointerException.
        if (vec == null || vec.size() != expectedSize) {
            return null;
        }
        
        final Object[] arr = new Object[expectedSize];
        for (int i = 0; i < expectedSize; ++i) {
            // Values are narrowed from double to float, so precision beyond float is lost.
            arr[i] = new Float(vec.get(i).floatValue());
        }
        return arr;
        
    }

    /**
     * Initialize lookup map between persistent and unique (session) ImageId's 
     */
    private final PersistentImageIdMapSupplier mPersisentImageIdMapSupplier = new PersistentImageIdMapSupplier(this);

    /**
     * Forces the persistent image id map to be rebuilt on its next access.
     */
    protected void updatePersistentImageIdMap() {
        // A change in the image count already triggers a rebuild. Call this when images change but
        // the count stays the same.
        mPersisentImageIdMapSupplier.forceUpdate();
    }

    private Map<PersistentImageId, ImageId> getPersistentImageIdMap() {
        return mPersisentImageIdMapSupplier.get();
    }

    public long getTimeOfHeaderModification() {
        return 0;
    }

    /**
     * Long.MAX_VALUE compares greater than any real age, so an unknown age counts as older than
     * any threshold.
     */
    public long getTimeSinceHeaderModification() {
        return UNKNOWN_TIME_SINCE_HEADER_MODIFICATION;
    }

    public ImageDicomValueAccessor getValueAccessor(final ImageId id) {
        // The frame number is read once, when the accessor is created; a missing one becomes 0.
        final int localFrameNumber = getImageFrameNumberNoThrow(id);
        return new AbstractImageDicomValueAccessor(localFrameNumber) {
            @Override
            public Object getElementValue(int tag) {
                return SeriesHeader.this.getElementValue(id, tag);
            }
            
            public String getIdAttribute() {
                return id.toString();
            }
        };
    }
}
