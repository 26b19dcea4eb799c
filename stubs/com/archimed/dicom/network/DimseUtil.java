/*
 * Stand-in for the com.archimed.dicom DICOM toolkit's network layer: builds DIMSE request command sets
 * (DICOM PS3.7 section 9 and 10) and reads the fields of received ones.
 */
package com.archimed.dicom.network;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.IllegalValueException;
import com.archimed.dicom.UID;
import com.archimed.dicom.UnknownUIDException;

public final class DimseUtil {

    public static final int C_STORE_RQ = 0x0001;
    public static final int C_GET_RQ = 0x0010;
    public static final int C_FIND_RQ = 0x0020;
    public static final int C_MOVE_RQ = 0x0021;
    public static final int C_ECHO_RQ = 0x0030;
    public static final int N_EVENT_REPORT_RQ = 0x0100;
    public static final int N_GET_RQ = 0x0110;
    public static final int N_SET_RQ = 0x0120;
    public static final int N_ACTION_RQ = 0x0130;
    public static final int N_CREATE_RQ = 0x0140;
    public static final int N_DELETE_RQ = 0x0150;
    public static final int C_CANCEL_RQ = 0x0fff;
    private static final int RESPONSE = 0x8000;

    private DimseUtil() {
    }

    public static DicomObject createFindRequest(Integer messageId, Integer sopClass, Integer priority)
        throws DicomException, IllegalValueException {
        DicomObject command = command(C_FIND_RQ, messageId, 0x0002, sopClass);
        command.set_ge(0x0000, 0x0700, priority);
        return command;
    }

    public static DicomObject createMoveRequest(Integer messageId, Integer sopClass, Integer priority, String destination)
        throws DicomException, IllegalValueException {
        DicomObject command = command(C_MOVE_RQ, messageId, 0x0002, sopClass);
        command.set_ge(0x0000, 0x0700, priority);
        command.set_ge(0x0000, 0x0600, destination);
        return command;
    }

    /** N-GET of the attributes given (DDict constants are not used here: null asks for all). */
    public static DicomObject createNGetRequest(Integer messageId, Integer sopClass, String instanceUid, int[] attributeTags)
        throws DicomException, IllegalValueException {
        DicomObject command = command(N_GET_RQ, messageId, 0x0003, sopClass);
        command.set_ge(0x0000, 0x1001, instanceUid);
        if (attributeTags != null) {
            for (int i = 0; i < attributeTags.length; i++) {
                command.set_ge(0x0000, 0x1005, Integer.valueOf(attributeTags[i]), i);
            }
        }
        return command;
    }

    /** N-CREATE; a null instance UID lets the peer choose it. */
    public static DicomObject createCreateRequest(Integer messageId, Integer sopClass, String instanceUid, boolean withData)
        throws DicomException, IllegalValueException {
        DicomObject command = command(N_CREATE_RQ, messageId, 0x0002, sopClass);
        if (instanceUid != null) {
            command.set_ge(0x0000, 0x1000, instanceUid);
        }
        command.set_ge(0x0000, 0x0800, Integer.valueOf(withData ? 0x0000 : 0x0101));
        return command;
    }

    public static DicomObject createSetRequest(Integer messageId, Integer sopClass, String instanceUid)
        throws DicomException, IllegalValueException {
        DicomObject command = command(N_SET_RQ, messageId, 0x0003, sopClass);
        command.set_ge(0x0000, 0x1001, instanceUid);
        return command;
    }

    public static DicomObject createActionRequest(Integer messageId, Integer sopClass, String instanceUid, boolean withData,
        Integer actionTypeId) throws DicomException, IllegalValueException {
        DicomObject command = command(N_ACTION_RQ, messageId, 0x0003, sopClass);
        command.set_ge(0x0000, 0x1001, instanceUid);
        command.set_ge(0x0000, 0x1008, actionTypeId);
        command.set_ge(0x0000, 0x0800, Integer.valueOf(withData ? 0x0000 : 0x0101));
        return command;
    }

    public static DicomObject createDeleteRequest(Integer messageId, Integer sopClass, String instanceUid)
        throws DicomException, IllegalValueException {
        DicomObject command = command(N_DELETE_RQ, messageId, 0x0003, sopClass);
        command.set_ge(0x0000, 0x1001, instanceUid);
        return command;
    }

    public static int getCommandType(DicomObject command) {
        Object field = command.get_ge(0x0000, 0x0100);
        return field instanceof Number ? ((Number) field).intValue() : -1;
    }

    public static int getMessageIDBeingRespondedTo(DicomObject command) {
        Object id = command.get_ge(0x0000, 0x0120);
        return id instanceof Number ? ((Number) id).intValue() : -1;
    }

    /** The UID constant of the affected SOP class of a command. */
    public static int getAffectedSOPClass(DicomObject command) throws UnknownUIDException {
        Object uid = command.get_ge(0x0000, 0x0002);
        return UID.getUIDEntry(uid == null ? null : uid.toString().trim()).getConstant();
    }

    public static String getCommandName(int commandType) {
        String name;
        switch (commandType & ~RESPONSE) {
            case C_STORE_RQ: name = "C-STORE"; break;
            case C_GET_RQ: name = "C-GET"; break;
            case C_FIND_RQ: name = "C-FIND"; break;
            case C_MOVE_RQ: name = "C-MOVE"; break;
            case C_ECHO_RQ: name = "C-ECHO"; break;
            case N_EVENT_REPORT_RQ: name = "N-EVENT-REPORT"; break;
            case N_GET_RQ: name = "N-GET"; break;
            case N_SET_RQ: name = "N-SET"; break;
            case N_ACTION_RQ: name = "N-ACTION"; break;
            case N_CREATE_RQ: name = "N-CREATE"; break;
            case N_DELETE_RQ: name = "N-DELETE"; break;
            case C_CANCEL_RQ: return "C-CANCEL-RQ";
            default: return "UNKNOWN (" + commandType + ")";
        }
        return name + ((commandType & RESPONSE) != 0 ? "-RSP" : "-RQ");
    }

    private static DicomObject command(int field, Integer messageId, int sopClassElement, Integer sopClass)
        throws DicomException, IllegalValueException {
        DicomObject command = new DicomObject();
        command.set_ge(0x0000, sopClassElement, UID.getUIDEntry(sopClass.intValue()).getValue());
        command.set_ge(0x0000, 0x0100, Integer.valueOf(field));
        command.set_ge(0x0000, 0x0110, messageId);
        command.set_ge(0x0000, 0x0800, Integer.valueOf(0x0000));
        return command;
    }
}
