/*
 * Fixed set of audio kinds, each with a key and the file extension used to name audio entries in
 * dictation zips. fromString and getCanonicalValues pass lookups to TypeSafeEnum with this class.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Map;

public class AudioType extends TypeSafeEnum<AudioType> {
    public static AudioType WAV = new AudioType("wav", "wav");
    /**
     * The key and the extension differ here; the extension, not the key, becomes the file suffix.
     */
    public static AudioType MMODAL_EDITSTREAM = new AudioType("M*ModalEditStream", "es");
    public static AudioType MP3 = new AudioType("MP3", "mp3");
    /**
     * This constant is built without an extension, so it falls back to unknown.
     */
    public static AudioType NO_AUDIO = new AudioType("no_audio");

    private final String mExtension;

    private AudioType(String name) {
        this(name, "unknown");
    }

    private AudioType(String key, String extension) {
        super(key);
        mExtension = extension;
    }

    public String getExtension() {
        return mExtension;
    }

    public static AudioType fromString(String audioType) {
        return TypeSafeEnum.fromString(AudioType.class, audioType);
    }

    public static Map<String, AudioType> getCanonicalValues() {
        return TypeSafeEnum.getCanonicalValues(AudioType.class);
    }
}
