/*
 * Fixed set of dictation content types, keyed by MIME-style strings.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Map;

public class DictationType extends TypeSafeEnum<DictationType> {

    public static final DictationType AUDIO_MP3 = new DictationType("audio/mp3");
    public static final DictationType AUDIO_WAV = new DictationType("audio/wav");
    /**
     * Any non-blank type other than the draft one passes that check, this one included.
     */
    public static final DictationType SYROBEX_DICTATION_ZIP = new DictationType("syrobex-dictation/zip");
    /**
     * DictationDataUtils compares the metadata's dictation type with this name and refuses to
     * extract such a draft.
     */
    public static final DictationType SYROBEX_DICTATION_DRAFT_ZIP = new DictationType("syrobex-dictation-draft/zip");

    private DictationType(String key) {
        super(key);
    }

    public static DictationType fromString(String key) {
        return TypeSafeEnum.fromString(DictationType.class, key);
    }

    public static Map<String, DictationType> getCanonicalvalues() {
        return getCanonicalValues(DictationType.class);
    }
}
