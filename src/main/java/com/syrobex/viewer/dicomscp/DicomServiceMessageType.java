package com.syrobex.viewer.dicomscp;

import com.syrobex.tools.lib.EnumInstanceMap;
import com.syrobex.viewer.control.BaseRequestPerformer;

/** Represents different types of commands that are sent to the DICOM service.
 *
 */
public enum DicomServiceMessageType implements BaseRequestPerformer {
    /** A shutdown command. */
    SHUTDOWN("shutdown"),
    /** A restart command. */
    RESTART("restart"),
    /** A command that signals to the service to reinstall later. */
    REINSTALL_LATER("reinstallLater"),
    /** A message to uninstall the service. */
    UNINSTALL("uninstall"),
    /** A message that queries the status of the DICOM SCP Service. */
    STATUS("status"),
    /** A message that signals the DICOM SCP Service to rebuild its database. **/
    REBUILD_DATABASE("rebuildDatabase"),
    /** A message to start the DICOM SCP Service's storescu. **/
    STORE_SCU("storescu"),
    /** A message to set the DICOM SCP Service's dicomdir to be imported. **/
    IMPORT_DICOMDIR("importDicomdir"),
    /** A message to reload the configuration. */
    RELOAD_CONFIG("reloadConfiguration"),
    /** A message to get the image count for a list of pacs keys. */
    INSTANCE_COUNT_QUERY_BY_PACSKEY("instanceCountQueryByPacsKey"),
    /** A message to get the image count for a list of study instance uid */
    INSTANCE_COUNT_QUERY_BY_STUDYUID("instanceCountQueryByStudyUid"),
    /** A message to get the image count for a list of accession number */
    INSTANCE_COUNT_QUERY_BY_ACCESSION_NUMBER("instanceCountQueryByAccessionNumber"),
    /** A message to represent unknown responses from the DICOM SCP Service. */
    UNKNOWN_MESSAGE("unknownMessage");

    /**
     * Also the lookup key for getMessageType, so each constant needs a string of its own.
     */
    private final String messageName;

    DicomServiceMessageType(String message) {
        messageName = message;
        // Registered during enum initialization; getMessageType only finds strings registered
        // here.
        EnumInstanceMap.register(messageName, this);
    }

    @Override
    public String getMessage() {
        return messageName;
    }

    /** Returns true if a {@code DicomServiceMessageType} exists for the given message.
     *
     * @param message The message for which to determine the presence of a {@code DicomServiceMessageType}
     * @return true if a {@code DicomServiceMessageType} exists for the given message, otherwise false.
     */
    public static boolean contains(String message) {
        // Relies on getMessageType returning null, not UNKNOWN_MESSAGE, for text that was never
        // registered.
        return getMessageType(message) != null;
    }

    /** Fetches the corresponding {@code DicomServiceMessageType} for a given sent message.
     *
     * @param message The sent message used to fetch the {@code MessageType}
     * @return the corresponding {@code MessageType} for the given message.
     */
    public static DicomServiceMessageType getMessageType(String message) {
        // Unlike DicomScpServerStatus, an unmatched message yields null here; UNKNOWN_MESSAGE
        // comes back only for the exact text "unknownMessage".
        DicomServiceMessageType mapValue = EnumInstanceMap.lookup(DicomServiceMessageType.class, message);
        return mapValue;
    }

    @Override
    public String toString() {
        // Log and error messages concatenate the constant directly, so this must return the
        // message text.
        return getMessage();
    }

}
