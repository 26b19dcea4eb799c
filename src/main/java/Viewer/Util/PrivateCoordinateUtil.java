/*
 * Reads and writes an x, y, z coordinate as three consecutive private double values in a DICOM
 * object. The overloads that take a base element number build a three-slot PrivateElement and
 * delegate to the index-based overloads starting at slot 0. The index-based overloads let a caller
 * place the three values at any offset inside a larger private element.
 */
package Viewer.Util;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.dicomtools.PrivateElementEntry;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class PrivateCoordinateUtil
{

    public static Coordinate4D readCoordinate(DicomObject dicomObject, PrivateElementEntry elementEntry,
            int baseElementNum) throws DicomException
    {
        // A three-slot group holds exactly x, y and z at indices 0, 1 and 2.
        PrivateElement group = new PrivateElement(baseElementNum, 3);
        return readCoordinate(dicomObject, elementEntry, group, 0);
    }

    public static Coordinate4D readCoordinate(DicomObject dicomObject, PrivateElementEntry elementEntry,
            PrivateElement privateElement, int startingIndex) throws DicomException
    {
        // The values are read from slots startingIndex, +1 and +2, so a startingIndex of 3 reads
        // slots 3, 4 and 5.
        double x = privateElement.getPrivateDouble(dicomObject, elementEntry, startingIndex + 0);
        double y = privateElement.getPrivateDouble(dicomObject, elementEntry, startingIndex + 1);
        double z = privateElement.getPrivateDouble(dicomObject, elementEntry, startingIndex + 2);

        // Double.MAX_VALUE in any one component marks the coordinate as absent, so null is
        // returned and never a partial coordinate.
        if ((x != Double.MAX_VALUE)
                && (y != Double.MAX_VALUE)
                && (z != Double.MAX_VALUE))
        {
            return new Coordinate4D(x, y, z);
        }

        return null;

    }

    public static void writeCoordinate(DicomObject dicomObject, PrivateElementEntry elementEntry,
            Coordinate4D coordinate, int baseElementNum) throws DicomException
    {
        PrivateElement group = new PrivateElement(baseElementNum, 3);
        writeCoordinate(dicomObject, elementEntry, coordinate, group, 0);
    }

    public static void writeCoordinate(DicomObject dicomObject, PrivateElementEntry elementEntry,
            Coordinate4D coordinate, PrivateElement privateElement, int startingIndex) throws DicomException
    {
        // The values are written in the same slot order the reader uses, so a coordinate written
        // here reads back from the same startingIndex.
        privateElement.setPrivateDouble(dicomObject, elementEntry, coordinate.getX(), startingIndex + 0);
        privateElement.setPrivateDouble(dicomObject, elementEntry, coordinate.getY(), startingIndex + 1);
        privateElement.setPrivateDouble(dicomObject, elementEntry, coordinate.getZ(), startingIndex + 2);
    }

}
