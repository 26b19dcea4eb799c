/*
 * Builds and attaches DICOM file meta information and reads the transfer syntax back from it.
 * setFileMetaInformation fills the class and instance UIDs from the object itself when they are
 * not given and requires all four UIDs. It then replaces the object's meta information with a new
 * DicomObject. getTransferSyntax maps the stored transfer syntax UID to its library constant.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.UID;
import com.archimed.dicom.UIDEntry;
import com.archimed.dicom.UnknownUIDException;

public class FileMetaInformation {

    /**
     * Two bytes, 0 then 1, stored as the meta information version.
     */
    public static final byte[] FILE_META_INFORMATION_VERSION_1 = {00, 01};

    public static void setFileMetaInformation(DicomObject dicomObject,
        String sopClassUID, String sopInstanceUID)
        throws DicomException {

        setFileMetaInformation(
            dicomObject, null, null,
            sopClassUID, sopInstanceUID);
    }

    public static void setFileMetaInformation(DicomObject dicomObject,
        String sopClassUID, String sopInstanceUID,
        String transferSyntaxUID,
        String implementationClassUID) throws DicomException {

        // Null class and instance UIDs fall back to elements 62 and 63 of the object.
        if (sopClassUID == null) {
            sopClassUID = dicomObject.getS(62);
        }
        if (sopInstanceUID == null) {
            sopInstanceUID = dicomObject.getS(63);
        }

        // After the fallback, any remaining null aborts with all four values in the message.
        if (sopClassUID == null ||
            sopInstanceUID == null ||
            transferSyntaxUID == null ||
            implementationClassUID == null) {

            throw new DicomException("Invalid meta information: "
                + "SOP class UID = [" + sopClassUID + "], "
                + "SOP instance UID = [" + sopInstanceUID + "], "
                + "transfer syntax UID = [" + transferSyntaxUID + "], "
                + "implementation class UID = [" + implementationClassUID + "]");
        }

        DicomObject metaInfo = new DicomObject();

        metaInfo.set(28, FILE_META_INFORMATION_VERSION_1);
        metaInfo.set(29, sopClassUID);
        metaInfo.set(30, sopInstanceUID);
        metaInfo.set(31, transferSyntaxUID);
        metaInfo.set(32, implementationClassUID);
        metaInfo.set(33, getImplementationVersionName());

        // Replaces any meta information the object already had.
        dicomObject.setFileMetaInformation(metaInfo);
    }

    static String getImplementationVersionName() {
        final String name = "IMS4-17-1-P395";
        // Throws IllegalStateException for names over 16 characters; the literal here has 14.
        if (name.length() > 16) {
            throw new IllegalStateException(
                "Implementation version name longer than 16 characters [" + name + "]");
        }
        return name;
    }

    public static int getTransferSyntax(DicomObject dicomObject) throws DicomException {
        // 8193 is returned when there is no meta information or no transfer syntax UID; an
        // unrecognized UID throws instead.
        int transferSyntax = 8193;

        DicomObject fmi = dicomObject.getFileMetaInformation();
        if (fmi == null) {
            return transferSyntax;
        }

        String transferSyntaxUID = fmi.getS(31);
        if (transferSyntaxUID == null) {
            return transferSyntax;
        }

        try {
            UIDEntry uidEntry = UID.getUIDEntry(transferSyntaxUID);
            transferSyntax = uidEntry.getConstant();
            return transferSyntax;
        }
        catch (UnknownUIDException unknownUIDException) {
            throw new DicomException("Unknown transfer syntax uid " + transferSyntaxUID);
        }
    }
}
