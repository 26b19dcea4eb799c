package com.syrobex.lib.speechmike;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Possible commands sent by a Philips SpeechMike device to the application.
 * <p>
 * Each instance registers itself by command ID so it can be looked up from a raw value.
 */
public class SpeechMikeMessage
{
    public final static int MM_MCI_CONTROL = 0x0700;

    /**
     * This must stay above the constants. Static fields initialize in textual order, so if it came
     * after them the constructor would put into a null map and class initialization would fail.
     */
    private final static Map<Integer, SpeechMikeMessage> mMap = new HashMap<>();

    /** Command error. */
    public final static SpeechMikeMessage MCICTRL_CMD_ERROR = new SpeechMikeMessage(0x0001, "MCICTRL_CMD_ERROR", "Command error");
    /** Stop button pressed. */
    public final static SpeechMikeMessage MCICTRL_CMD_STOP_PRESSED = new SpeechMikeMessage(0x0002, "MCICTRL_CMD_STOP_PRESSED", "Stop pressed");
    /** Stop button released. */
    public final static SpeechMikeMessage MCICTRL_CMD_STOP_RELEASED = new SpeechMikeMessage(0x0003, "MCICTRL_CMD_STOP_RELEASED", "Stop released");
    /** Play button pressed. */
    public final static SpeechMikeMessage MCICTRL_CMD_PLAY_PRESSED = new SpeechMikeMessage(0x0004, "MCICTRL_CMD_PLAY_PRESSED", "Play pressed");
    /** Play button released. */
    public final static SpeechMikeMessage MCICTRL_CMD_PLAY_RELEASED = new SpeechMikeMessage(0x0005, "MCICTRL_CMD_PLAY_RELEASED", "Play released");
    /** Record button pressed. */
    public final static SpeechMikeMessage MCICTRL_CMD_RECORD_PRESSED = new SpeechMikeMessage(0x0006, "MCICTRL_CMD_RECORD_PRESSED", "Record pressed");
    /** Record button released. */
    public final static SpeechMikeMessage MCICTRL_CMD_RECORD_RELEASED = new SpeechMikeMessage(0x0007, "MCICTRL_CMD_RECORD_RELEASED", "Record released");
    /** Insert button pressed. */
    public final static SpeechMikeMessage MCICTRL_CMD_INSERT_PRESSED = new SpeechMikeMessage(0x0008, "MCICTRL_CMD_INSERT_PRESSED", "Insert pressed");
    /** Insert button released. */
    public final static SpeechMikeMessage MCICTRL_CMD_INSERT_RELEASED = new SpeechMikeMessage(0x0009, "MCICTRL_CMD_INSERT_RELEASED", "Insert released");
    /** Letter end button pressed. */
    public final static SpeechMikeMessage MCICTRL_CMD_LETTEREND_PRESSED = new SpeechMikeMessage(0x000a, "MCICTRL_CMD_LETTEREND_PRESSED", "Letter end pressed");
    /** Letter end button released. */
    public final static SpeechMikeMessage MCICTRL_CMD_LETTEREND_RELEASED = new SpeechMikeMessage(0x000b, "MCICTRL_CMD_LETTEREND_RELEASED", "Letter end released");
    /** Fast rewind button pressed. */
    public final static SpeechMikeMessage MCICTRL_CMD_FRWD_PRESSED = new SpeechMikeMessage(0x000c, "MCICTRL_CMD_FRWD_PRESSED", "Fast rewind pressed");
    /** Fast rewind button released. */
    public final static SpeechMikeMessage MCICTRL_CMD_FRWD_RELEASED = new SpeechMikeMessage(0x000d, "MCICTRL_CMD_FRWD_RELEASED", "Fast rewind released");
    /** Fast forward button pressed. */
    public final static SpeechMikeMessage MCICTRL_CMD_FFWD_PRESSED = new SpeechMikeMessage(0x000e, "MCICTRL_CMD_FFWD_PRESSED", "Fast forward pressed");
    /** Fast forward button released. */
    public final static SpeechMikeMessage MCICTRL_CMD_FFWD_RELEASED = new SpeechMikeMessage(0x000f, "MCICTRL_CMD_FFWD_RELEASED", "Fast forward released");
    /** Priority button pressed. */
    public final static SpeechMikeMessage MCICTRL_CMD_PRIORITY_PRESSED = new SpeechMikeMessage(0x0010, "MCICTRL_CMD_PRIORITY_PRESSED", "Priority pressed");
    /** Priority button released. */
    public final static SpeechMikeMessage MCICTRL_CMD_PRIORITY_RELEASED = new SpeechMikeMessage(0x0011, "MCICTRL_CMD_PRIORITY_RELEASED", "Priority released");
    /** CC button pressed. */
    public final static SpeechMikeMessage MCICTRL_CMD_CCBUTTON_PRESSED = new SpeechMikeMessage(0x0012, "MCICTRL_CMD_CCBUTTON_PRESSED", "Command button pressed");
    /** CC button released. */
    public final static SpeechMikeMessage MCICTRL_CMD_CCBUTTON_RELEASED = new SpeechMikeMessage(0x0013, "MCICTRL_CMD_CCBUTTON_RELEASED", "Command button released");
    /** Play/Pause button pressed. */
    public final static SpeechMikeMessage MCICTRL_CMD_PSTOGGLE_PRESSED = new SpeechMikeMessage(0x0014, "MCICTRL_CMD_PSTOGGLE_PRESSED", "Play Pause toggle pressed");
    /** Play/Pause button released. */
    public final static SpeechMikeMessage MCICTRL_CMD_PSTOGGLE_RELEASED = new SpeechMikeMessage(0x0015, "MCICTRL_CMD_PSTOGGLE_RELEASED", "Play Pause toggle released");
    /** Trigger pressed.  Is also the same as MCICTRL_CMD_RES1_PRESSED. */
    public final static SpeechMikeMessage MCICTRL_CMD_TRIGGER_PRESSED = new SpeechMikeMessage(0x0016, "MCICTRL_CMD_TRIGGER_PRESSED (MCICTRL_CMD_RES1_PRESSED)", "Trigger pressed (Res 1)");
    /** Trigger released.  Is also the same as MCICTRL_CMD_RES1_RELEASED. */
    public final static SpeechMikeMessage MCICTRL_CMD_TRIGGER_RELEASED = new SpeechMikeMessage(0x0017, "MCICTRL_CMD_TRIGGER_RELEASED (MCICTRL_CMD_RES1_RELEASED)", "Trigger released (Res 1)");
    /** Direct Stop pressed.  Is also the same as MCICTRL_CMD_RES2_PRESSED. */
    public final static SpeechMikeMessage MCICTRL_CMD_DIRECT_STOP_PRESSED = new SpeechMikeMessage(0x0018, "MCICTRL_CMD_DIRECT_STOP_PRESSED (MCICTRL_CMD_RES2_PRESSED)", "Direct stop pressed (Res 2)");
    /** Direct Stop released.  Is also the same as MCICTRL_CMD_RES2_RELEASED. */
    public final static SpeechMikeMessage MCICTRL_CMD_DIRECT_STOP_RELEASED = new SpeechMikeMessage(0x0019, "MCICTRL_CMD_DIRECT_STOP_RELEASED (MCICTRL_CMD_RES2_RELEASED)", "Direct stop released (Res 2)");
    /** Direct Play pressed.  Is also the same as MCICTRL_CMD_RES3_PRESSED. */
    public final static SpeechMikeMessage MCICTRL_CMD_DIRECT_PLAY_PRESSED = new SpeechMikeMessage(0x001a, "MCICTRL_CMD_DIRECT_PLAY_PRESSED (MCICTRL_CMD_RES3_PRESSED)", "Direct play pressed (Res 3)");
    /** Direct Play released.  Is also the same as MCICTRL_CMD_RES3_RELEASED. */
    public final static SpeechMikeMessage MCICTRL_CMD_DIRECT_PLAY_RELEASED = new SpeechMikeMessage(0x001b, "MCICTRL_CMD_DIRECT_PLAY_RELEASED (MCICTRL_CMD_RES3_RELEASED)", "Direct play released (Res 3)");
    /** Direct Record pressed.  Is also the same as MCICTRL_CMD_RES4_PRESSED. */
    public final static SpeechMikeMessage MCICTRL_CMD_DIRECT_RECORD_PRESSED = new SpeechMikeMessage(0x001c, "MCICTRL_CMD_DIRECT_RECORD_PRESSED (MCICTRL_CMD_RES4_PRESSED)", "Direct record pressed (Res 4)");
    /** Direct Record released.  Is also the same as MCICTRL_CMD_RES4_RELEASED. */
    public final static SpeechMikeMessage MCICTRL_CMD_DIRECT_RECORD_RELEASED = new SpeechMikeMessage(0x001d, "MCICTRL_CMD_DIRECT_RECORD_RELEASED (MCICTRL_CMD_RES4_RELEASED)", "Direct record released (Res 4)");
    /** Instruction button pressed. */
    public final static SpeechMikeMessage MCICTRL_CMD_INSTRUCTION_PRESSED = new SpeechMikeMessage(0x002a, "MCICTRL_CMD_INSTRUCTION_PRESSED", "Instruction pressed");
    /** Instruction button released. */
    public final static SpeechMikeMessage MCICTRL_CMD_INSTRUCTION_RELEASED = new SpeechMikeMessage(0x002b, "MCICTRL_CMD_INSTRUCTION_RELEASED", "Instruction released");
    /** Function 1 button pressed. */
    public final static SpeechMikeMessage MCICTRL_CMD_FUNCTION1_PRESSED = new SpeechMikeMessage(0x002c, "MCICTRL_CMD_FUNCTION1_PRESSED", "Function 1 pressed");
    /** Function 1 button released. */
    public final static SpeechMikeMessage MCICTRL_CMD_FUNCTION1_RELEASED = new SpeechMikeMessage(0x002d, "MCICTRL_CMD_FUNCTION1_RELEASED", "Function 1 released");
    /** Function 2 button pressed. */
    public final static SpeechMikeMessage MCICTRL_CMD_FUNCTION2_PRESSED = new SpeechMikeMessage(0x002e, "MCICTRL_CMD_FUNCTION2_PRESSED", "Function 2 pressed");
    /** Function 2 button released. */
    public final static SpeechMikeMessage MCICTRL_CMD_FUNCTION2_RELEASED = new SpeechMikeMessage(0x002f, "MCICTRL_CMD_FUNCTION2_RELEASED", "Function 2 released");
    /** Function 3 button pressed. */
    public final static SpeechMikeMessage MCICTRL_CMD_FUNCTION3_PRESSED = new SpeechMikeMessage(0x0030, "MCICTRL_CMD_FUNCTION3_PRESSED", "Function 3 pressed");
    /** Function 3 button released. */
    public final static SpeechMikeMessage MCICTRL_CMD_FUNCTION3_RELEASED = new SpeechMikeMessage(0x0031, "MCICTRL_CMD_FUNCTION3_RELEASED", "Function 3 released");
    /** Function 4 button pressed. */
    public final static SpeechMikeMessage MCICTRL_CMD_FUNCTION4_PRESSED = new SpeechMikeMessage(0x0032, "MCICTRL_CMD_FUNCTION4_PRESSED", "Function 4 pressed");
    /** Function 4 button released. */
    public final static SpeechMikeMessage MCICTRL_CMD_FUNCTION4_RELEASED = new SpeechMikeMessage(0x0033, "MCICTRL_CMD_FUNCTION4_RELEASED", "Function 4 released");

    /**
     * For the aliased messages this also holds the alias in parentheses, e.g.
     * "MCICTRL_CMD_TRIGGER_PRESSED (MCICTRL_CMD_RES1_PRESSED)". It is then not a single constant
     * name. The RES names have no constants of their own; looking up 0x0016 returns the trigger
     * message.
     */
    private final String mRawCommandName;
    private final String mFriendlyCommandName;
    /**
     * This is also the key under which the instance is registered for lookup.
     */
    private final int mCommandId;

    /**
     * Private, so the only messages are the constants declared in this class. Each one registers
     * itself by ID. A second instance with an existing ID would silently replace the first in the
     * lookup map.
     */
    private SpeechMikeMessage(int commandId, String rawCommandName, String friendlyCommandName)
    {
        this.mCommandId = commandId;
        this.mRawCommandName = rawCommandName;
        this.mFriendlyCommandName = friendlyCommandName;
        // Registration happens during static initialization, so the map is complete before outside
        // code can call any static method here.
        mMap.put(commandId, this);
    }

    /**
     * Matches exact IDs only. Returns null for any undeclared value, e.g. 0x0020, which falls in
     * the gap between 0x001d and 0x002a.
     */
    public static SpeechMikeMessage getSpeechmikeMessage(int value)
    {
        return mMap.get(value);
    }

    /**
     * Gets the raw command name. Use this if all capital letters is desired.
     * @return  Returns the raw command name.
     */
    public String getRawName()
    {
        return mRawCommandName;
    }

    /**
     * Gets the command name. Use this if custom capitalization/punctuation is desired.
     * @return  Returns the command name.
     */
    public String getFriendlyCommandName()
    {
        return mFriendlyCommandName;
    }

    /**
     * Gets the command ID.
     * @return  Returns the command ID.
     */
    public int getCommandId()
    {
        return mCommandId;
    }

    /**
     * The ID prints in decimal, not hex. For example, the stop-pressed message gives "ID: 2 Name:
     * Stop pressed".
     */
    @Override
    public String toString() {
        return "ID: " + mCommandId + " Name: " + mFriendlyCommandName;
    }

    /**
     * When true, the quoted raw name is appended: ID: 2 Name: Stop pressed
     * "MCICTRL_CMD_STOP_PRESSED".
     */
    public String toString(boolean includeRawName) {
        if (includeRawName)
        {
            return toString () + " \"" + mRawCommandName + "\"";
        }
        else
        {
            return toString ();
        }
    }

    /**
     * Returns a live view of the map's values, not a copy. Iteration follows HashMap order, not ID
     * order. Removing through this view also removes the message from the ID lookup.
     */
    public static Collection<SpeechMikeMessage> getSpeechmikeMessageList()
    {
        return mMap.values();
    }
}
