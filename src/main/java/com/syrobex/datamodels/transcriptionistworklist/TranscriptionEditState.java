/*
 * Closed set of edit states for a transcription, each named by a string. Lookup by name and the
 * full name-to-value map come from TypeSafeEnum.
 */
package com.syrobex.datamodels.transcriptionistworklist;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Map;

public class TranscriptionEditState extends TypeSafeEnum<TranscriptionEditState> {
    public static final TranscriptionEditState EDITABLE = new TranscriptionEditState("editable");
    public static final TranscriptionEditState EDITING = new TranscriptionEditState("editing");
    public static final TranscriptionEditState NOT_EDITABLE = new TranscriptionEditState("notEditable");

    /**
     * Private, so the three constants above are the only instances created by this class.
     */
    private TranscriptionEditState(String name) {
        super(name);
    }

    /**
     * Resolves a state by its string name, for example "notEditable" gives NOT_EDITABLE.
     */
    public static TranscriptionEditState fromString(String name) {
        return TypeSafeEnum.fromString(TranscriptionEditState.class, name);
    }

    public static Map<String, TranscriptionEditState> getCanonicalValues() {
        return TypeSafeEnum.getCanonicalValues(TranscriptionEditState.class);
    }
}
