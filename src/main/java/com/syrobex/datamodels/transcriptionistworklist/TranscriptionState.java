/*
 * Closed set of four transcription progress states, each named by a string. Lookup by name and the
 * full name-to-value map come from TypeSafeEnum.
 */
package com.syrobex.datamodels.transcriptionistworklist;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Map;

public class TranscriptionState extends TypeSafeEnum<TranscriptionState> {
    public static final TranscriptionState TRANSCRIBABLE = new TranscriptionState("transcribable");
    public static final TranscriptionState TRANSCRIBING = new TranscriptionState("transcribing");
    public static final TranscriptionState TRANSCRIBED = new TranscriptionState("transcribed");
    public static final TranscriptionState RESERVED = new TranscriptionState("reserved");

    /**
     * Private, so the four constants above are the only instances created by this class.
     */
    private TranscriptionState(String name) {
        super(name);
    }

    /**
     * Resolves a state by its string name, for example "reserved" gives RESERVED.
     */
    public static TranscriptionState fromString(String name) {
        return TypeSafeEnum.fromString(TranscriptionState.class, name);
    }

    public static Map<String, TranscriptionState> getCanonicalValues() {
        return TypeSafeEnum.getCanonicalValues(TranscriptionState.class);
    }
}
