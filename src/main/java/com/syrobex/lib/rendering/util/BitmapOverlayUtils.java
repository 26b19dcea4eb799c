/*
 * Reads overlay bitmaps out of a DICOM object and writes them back, addressing each overlay's
 * elements by adding its overlay number to the group of a combined tag. On reading, getOverlayData
 * picks one frame out of multi-frame data or pads short single-frame data, and getBitmapOverlays
 * builds one BitmapOverlay per descriptor that has data. On writing, writeOverlayInfo groups
 * overlays by overlay number, and for each group writePlaneInfo writes the descriptor elements,
 * the bit-packed frame data, and the frame origin and count. The frame origin is one-based and
 * defaults to 1, while overlay frame indices are zero-based, and both directions convert between
 * the two.
 */
package com.syrobex.lib.rendering.util;

import DataStructures.CollectionUtilities;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.imaging.BitmapOverlay;
import com.syrobex.lib.imaging.BitmapOverlayDescriptor;
import com.syrobex.lib.imaging.BitmapOverlays;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.logging.DebugManager;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections.Transformer;

public class BitmapOverlayUtils {
    public static ByteBuffer getOverlayData(DicomObject dcmObject, BitmapOverlayDescriptor descriptor)
        throws DicomException {
        // Returns null when the overlay has no data element, and getBitmapOverlays logs and skips
        // such descriptors.
        byte[] overlayData = (byte[]) getElement(dcmObject, 1182, descriptor.getOverlayNumber());
        if (overlayData == null) {
            return null;
        }

        int frameNumber = descriptor.getOverlayFrameIndex();
        Integer numFrames = (Integer) getElement(dcmObject, 1161, descriptor.getOverlayNumber());
        // A missing frame count means single-frame data, which is only valid for frame index 0;
        // any other index throws.
        if (numFrames == null && frameNumber != 0) {
            throw new DicomException(
                "Missing OverlayNumberOfFrames value while frameNumber = " + frameNumber);
        } else if (numFrames != null && numFrames.intValue() > 1) {
            // With more than one frame the whole multi-frame array is handed over so the
            // descriptor's frame can be cut out of it.
            return BitmapOverlays.extractOverlayFrameData(descriptor, overlayData);
        } else {
            // The bitmap needs one bit per pixel, so a 10 by 10 overlay needs 100 bits; 12 bytes
            // give only 96, so the data is copied and filled with 0 up to that size.
            int bitmapSize = descriptor.getOverlayDimension().width * descriptor.getOverlayDimension().height;
            if ((overlayData.length * 8) < bitmapSize) {
                return BitmapOverlays.copyAndFillIfNeeded(overlayData, bitmapSize, 0);
            }

            return ByteBuffer.wrap(overlayData);
        }
    }

    private static int getImageFrameOrigin(DicomObject dcmObject, int overlayNumber) {
        Integer frameOrigin = (Integer) getElement(dcmObject, 1166, overlayNumber);
        // Defaults to 1 when the element is absent, the same default writeMultiFrameModule relies
        // on when it leaves origin 1 unwritten.
        return frameOrigin != null ? frameOrigin.intValue() : 1;
    }
    
    /**
     * With no frame count the plane applies to every frame; otherwise the one-based origin is made
     * zero-based, so origin 3 with 4 frames covers frame indices 2 to 5 inclusive.
     */
    static boolean isOverlayPlaneInfoForFrame(DicomObject dicomObject, int overlayNumber, int frameNumber) {
        int numFrames = -1;
        Integer numFramesObj = (Integer) getElement(dicomObject, 1161, overlayNumber);
        if (numFramesObj != null) {
            numFrames = numFramesObj.intValue();
        } else {
            return true;
        }
        
        int startFrameIndex = getImageFrameOrigin(dicomObject, overlayNumber) - 1;
        int endFrameIndex = startFrameIndex + numFrames - 1;
        return frameNumber >= startFrameIndex && frameNumber <= endFrameIndex;
    }

    private static Object getElement(DicomObject dcmObject, int groupAndElement, int overlayNumber, int valueIndex) {
        // The overlay number is added to the group part of the combined tag while the element part
        // stays unchanged.
        return dcmObject.get_ge(DDict.getGroup(groupAndElement) + overlayNumber, DDict.getElement(groupAndElement), valueIndex);
    }

    private static Object getElement(DicomObject dcmObject, int groupAndElement, int overlayNumber) {
        return getElement(dcmObject, groupAndElement, overlayNumber, 0);
    }

    private static void setElement(DicomObject dcmObject, int groupAndElement, int overlayNumber, Object value)
        throws DicomException {
        setElement(dcmObject, groupAndElement, overlayNumber, value, 0);
    }

    private static void setElementIfNotNull(DicomObject dcmObject, int groupAndElement, int overlayNumber, Object value)
        throws DicomException {
        if (value == null) {
            return;
        }
        setElement(dcmObject, groupAndElement, overlayNumber, value);
    }

    private static void setFloatElementIfNotNull(DicomObject dcmObject, int groupAndElement, int overlayNumber,
                                                 Double value) throws DicomException {
        if (value == null) {
            return;
        }
        // The value is stored as a Float
        setElement(dcmObject, groupAndElement, overlayNumber, value.floatValue());
    }

    private static void setElement(DicomObject dcmObject, int groupAndElement, int overlayNumber, Object value,
                                   int valueIndex) throws DicomException {
        dcmObject.set_ge(DDict.getGroup(groupAndElement) + overlayNumber, DDict.getElement(groupAndElement),
                         value, valueIndex);
    }

    /**
     * Keys overlays by overlay number for groupRelated in writeOverlayInfo.
     */
    private static final Transformer OVERLAY_NUMBER_TRANSFORMER = new OverlayNumberTransformer();

    /**
     * Writes the given overlays to a DICOM object, grouped by overlay number; any overlay which has
     * a null overlay data is ignored.
     *
     * @param dcmObject the DICOM object to write the overlays into
     * @param overlays the overlays to write
     */
    public static void writeOverlayInfo(DicomObject dcmObject, List<BitmapOverlay> overlays,
                                        FrameNumberProvider frameNumberProvider) {
        // Each map value holds every overlay sharing one overlay number, that is one overlay plane
        // with one or more frames.
        Collection<List<BitmapOverlay>> relatedOverlays =
            CollectionUtilities.groupRelated(overlays, OVERLAY_NUMBER_TRANSFORMER).values();
        for (List<BitmapOverlay> overlayGroup : relatedOverlays) {
            // A failing group is logged and skipped, so the remaining groups are still written.
            try {
                writePlaneInfo(dcmObject, overlayGroup,
                               getImageFrameOrigin(frameNumberProvider, overlayGroup.get(0)));
            } catch (DicomException ex) {
                DebugManager.getDefault().printException("Unable to write overlay plane info", ex);
            }
        }
    }

    /**
     * Writes one byte at any bit offset, low bits first: at offset 12, byte 0xFF sets the high
     * four bits of byte 1 and the low four bits of byte 2. On a byte boundary it assigns,
     * otherwise it ORs into both bytes, so the array must start zeroed; bits past the array end
     * are dropped.
     */
    private static void putByte(byte data[], int d, int bitOffset) {
        int byteOffset = bitOffset / 8;
        int offsetRemainder = bitOffset % 8;
        if (offsetRemainder == 0) {
            if (data.length > byteOffset) {
                data[byteOffset] = (byte) d;
            }
        } else {
            if (data.length > byteOffset + 1) {
                data[byteOffset + 1] |= (d >> (8 - offsetRemainder));
            }
            if (data.length > byteOffset) {
                data[byteOffset] |= (d << offsetRemainder);
            }
        }
    }

    /**
     * Uses relative reads, so the buffer's position ends at its limit and the caller's buffer is
     * consumed.
     */
    static void appendByteBuffer(byte[] bytes, ByteBuffer bmpData, int bitOffset) {
        int counter = 0;
        while (bmpData.hasRemaining()) {
            int d = ((int) bmpData.get()) & 0xff;
            int bt = bitOffset + (8 * counter++);
            putByte(bytes, d, bt);
        }
    }

    private static int getImageFrameOrigin(FrameNumberProvider fnMap, BitmapOverlay bmp) {
        int imageFrameOrigin = fnMap.getFrameNumber(bmp.getImageId());
        // Turns the image's frame number into the plane's origin by subtracting the overlay's
        // zero-based frame index, e.g. frame number 5 and frame index 2 give origin 4.
        imageFrameOrigin = imageFrameOrigin - bmp.getDescriptor().getOverlayFrameIndex() + 1;
        return imageFrameOrigin;
    }

    private static void writePlaneInfo(DicomObject dcmObject, List<BitmapOverlay> overlays,
                                       int imageFrameOrigin) throws DicomException {
        // The group's first overlay supplies the descriptor and overlay number for the whole
        // plane.
        if (overlays.isEmpty()) return;

        BitmapOverlayDescriptor descriptor = overlays.get(0).getDescriptor();
        int overlayNumber = descriptor.getOverlayNumber();

        writeOverlayDescriptor(dcmObject, descriptor);
        writeOverlayData(dcmObject, overlays, overlayNumber);
        writeMultiFrameModule(dcmObject, overlayNumber, overlays.size(), imageFrameOrigin);
    }

    private static void writeMultiFrameModule(DicomObject dcmObject, int overlayNumber, int frameCount,
                                              int imageFrameOrigin) throws DicomException {
        // Values of 1 or less are not written, matching the readers' defaults of origin 1 and a
        // single frame.
        if (imageFrameOrigin > 1) {
            setElement(dcmObject, 1166, overlayNumber, Integer.valueOf(imageFrameOrigin));
        }

        if (frameCount > 1) {
            setElement(dcmObject, 1161, overlayNumber, Integer.valueOf(frameCount));
        }
    }

    private static void writeOverlayData(DicomObject dcmObject, List<BitmapOverlay> overlays,
                                         int overlayNumber) throws DicomException {
        if (overlays.isEmpty()) return;

        byte[] data = null;
        BitmapOverlay bmp = overlays.get(0);
        ByteBuffer bb = bmp.getOverlayData();
        // A single overlay whose buffer spans its whole backing array from position 0 is written
        // straight from that array without copying.
        if (overlays.size() == 1 &&
            bb != null &&
            bb.limit() == bb.capacity() &&
            bb.position() == 0) {
            data = bb.array();
        } else {
            if (overlays.size() > 1) {
                // Sorting reorders the caller's list in place, so frames are packed in ascending
                // frame index.
                Collections.sort(overlays, new Comparator<BitmapOverlay>() {
                    public int compare(BitmapOverlay o1, BitmapOverlay o2) {
                        return o1.getDescriptor().getOverlayFrameIndex() -
                            o2.getDescriptor().getOverlayFrameIndex();
                    }
                });
            }

            // The first overlay is taken before sorting, and its dimensions are used as the frame
            // size for every frame.
            BitmapOverlayDescriptor descriptor = bmp.getDescriptor();
            int bitmapSize = descriptor.getOverlayDimension().width * descriptor.getOverlayDimension().height;

            // Allocate enough bytes for all frames, padded to an even length
            data = new byte[(((overlays.size() * bitmapSize + 15) / 16) * 2)];
            // Bit offset at which the next frame's bits are appended
            int bitOffset = 0;
            for (BitmapOverlay overlay : overlays) {
                ByteBuffer bmpData = overlay.getOverlayData();
                // Overlays without data are skipped without advancing the offset, so the next
                // frame takes their slot.
                if (bmpData == null) continue;
                appendByteBuffer(data, bmpData, bitOffset);
                bitOffset += bitmapSize;
            }
        }

        if (data != null) {
            setElement(dcmObject, 1182, overlayNumber, data);
        }
    }

    private static void writeOverlayDescriptor(DicomObject dcmObject, BitmapOverlayDescriptor descriptor) throws
        DicomException {
        int overlayNumber = descriptor.getOverlayNumber();
        // Height is written before width, and below the origin is written as y at index 0 and x at
        // index 1.
        setElement(dcmObject, 1158, overlayNumber, Integer.valueOf(descriptor.getOverlayDimension().height));
        setElement(dcmObject, 1159, overlayNumber, Integer.valueOf(descriptor.getOverlayDimension().width));
        setElement(dcmObject, 1163, overlayNumber, descriptor.getOverlayType());
        setElement(dcmObject, 1165, overlayNumber, Integer.valueOf(descriptor.getOverlayOrigin().y), 0);
        setElement(dcmObject, 1165, overlayNumber, Integer.valueOf(descriptor.getOverlayOrigin().x), 1);
        setElement(dcmObject, 1168, overlayNumber, Integer.valueOf(1));
        setElement(dcmObject, 1169, overlayNumber, Integer.valueOf(0));
        // Optional descriptor values are written only when present, so existing elements are left
        // as they are when a value is null.
        setElementIfNotNull(dcmObject, 1162, overlayNumber, descriptor.getOverlayDescription());
        setElementIfNotNull(dcmObject, 1164, overlayNumber, descriptor.getOverlaySubtype());
        setElementIfNotNull(dcmObject, 1181, overlayNumber, descriptor.getOverlayLabel());
        setElementIfNotNull(dcmObject, 1178, overlayNumber, descriptor.getOverlayRoiArea());
        setFloatElementIfNotNull(dcmObject, 1179, overlayNumber, descriptor.getOverlayRoiMean());
        setFloatElementIfNotNull(dcmObject, 1180, overlayNumber,
                                 descriptor.getOverlayRoiStandardDeviation());
    }

    public static ImmutableList<BitmapOverlay> getBitmapOverlays(DicomObject dcmObject, ImageId imageId,
                                                                 List<BitmapOverlayDescriptor> descriptors)
        throws DicomException {
        ImmutableList.Builder<BitmapOverlay> overlayBuilder = ImmutableList.builder();

        // A descriptor whose data is missing or fails to read is logged and left out, so the list
        // can be shorter than descriptors and keeps their order.
        for (BitmapOverlayDescriptor descriptor : descriptors) {
            try {
                ByteBuffer overlayData = getOverlayData(dcmObject, descriptor);
                if (overlayData == null) {
                    DebugManager.getDefault().printWarning(
                        "Missing OverlayData for existing BitmapOverlayDescriptor, sop: " +
                            dcmObject.getS(63) + ", the BitmapOverlay will be ignored!"
                    );
                    continue;
                }
                overlayBuilder.add(new BitmapOverlay(descriptor, imageId, overlayData));
            } catch (DicomException ex) {
                DebugManager.getDefault().printException("Unable to create BitmapOverlay for ImageId: " + imageId, ex);
            }
        }
        return overlayBuilder.build();
    }

    public static void checkDicomSupportedTransferSyntax(DicomObject dcmObject) throws DicomException {
        final int transferSyntax = JdtUtil.getTransferSyntax(dcmObject);
        // Only this one transfer syntax value is rejected; every other value passes.
        if (transferSyntax == 8195) {
            throw new DicomException("Explicit VR Big Endian is an unsupported transfer syntax");
        }
    }
}
