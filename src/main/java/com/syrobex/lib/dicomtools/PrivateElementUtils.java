/*
 * Thin wrappers that read and write private element values on a DicomObject through
 * PrivateElement. Each numeric or sequence call builds a new PrivateElement from the caller's
 * descriptor offset and an item count. That count is one for scalars and the list size for
 * sequences, and the call then reads or writes index 0 or the whole sequence. Text goes through
 * PrivateElement's static methods with no offset. DicomException from the underlying calls passes
 * straight through, and readDicomObjects throws one of its own when the item count differs.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.util.List;

public class PrivateElementUtils {
    public static String readText(DicomObject datasetDecorator, PrivateElementEntry entry) throws DicomException {
        return PrivateElement.getPrivateString(datasetDecorator, entry);
    }

    public static double readDouble(DicomObject datasetDecorator, PrivateElementEntry entry, double defaultValue,
            int descriptorOffset) throws DicomException {
        // A result of Double.MAX_VALUE is taken to mean no value and is replaced by defaultValue,
        // so a stored Double.MAX_VALUE also comes back as defaultValue.
        double value = new PrivateElement(descriptorOffset, 1).getPrivateDouble(datasetDecorator, entry, 0);

        if (value == Double.MAX_VALUE) {
            return defaultValue;
        } else {
            return value;
        }
    }

    public static List<DicomObject> readDicomObjects(
            DicomObject datasetDecorator, PrivateElementEntry entry, int numItems, int descriptorOffset)
            throws DicomException {
        // The requested count both sizes the PrivateElement and drives the check below: asking for
        // 3 items and getting 2 throws a DicomException naming both counts.
        List<DicomObject> value = new PrivateElement(descriptorOffset, numItems).getPrivateSequence(
                datasetDecorator, entry);

        if (value.size() != numItems) {
            throw new DicomException("The number of expected DicomObjects (" + numItems +
                    ") does not match the number of actual objects (" + value.size() + ")");
        }

        return value;
    }

    public static int readInteger(DicomObject datasetDecorator, PrivateElementEntry entry, int descriptorOffset)
            throws DicomException {
        // Unlike readDouble there is no default value here; whatever the read returns for index 0
        // is passed back.
        return new PrivateElement(descriptorOffset, 1).getPrivateSignedInteger(datasetDecorator, entry, 0);
    }

    public static int readUnsignedShort(DicomObject datasetDecorator, PrivateElementEntry entry, int descriptorOffset)
            throws DicomException {
        // Returned as an int so the whole unsigned 16-bit range up to 65535 fits without turning
        // negative.
        return new PrivateElement(descriptorOffset, 1).getPrivateUnsignedShort(datasetDecorator, entry, 0);
    }

    public static void writeText(DicomObject datasetDecorator, PrivateElementEntry entry, String value)
            throws DicomException {
        PrivateElement.setPrivateString(datasetDecorator, entry, value, true);
    }

    public static void writeDouble(
            DicomObject datasetDecorator, PrivateElementEntry entry, double value, int descriptorOffset)
            throws DicomException {
        new PrivateElement(descriptorOffset, 1).setPrivateDouble(datasetDecorator, entry, value, 0);
    }

    public static void writeDicomObjects(
            DicomObject datasetDecorator, PrivateElementEntry entry, List<DicomObject> value, int descriptorOffset)
            throws DicomException {
        // The item count comes from the list itself, so a later readDicomObjects call must be
        // given this same size or it throws.
        new PrivateElement(descriptorOffset, value.size()).setPrivateSequence(datasetDecorator, entry, value);
    }

    public static void writeInteger(
            DicomObject datasetDecorator, PrivateElementEntry entry, int value, int descriptorOffset)
            throws DicomException {
        new PrivateElement(descriptorOffset, 1).setPrivateSignedInteger(datasetDecorator, entry, value, 0);
    }

    public static void writeUnsignedShort(
            DicomObject datasetDecorator, PrivateElementEntry entry, int value, int descriptorOffset)
            throws DicomException {
        new PrivateElement(descriptorOffset, 1).setPrivateUnsignedShort(datasetDecorator, entry, value, 0);
    }
}
