/*
 * Contract for writing name/value tags into an audio file.
 */
package com.syrobex.audio.mp3;

import java.io.File;
import java.util.Map;

public interface Mp3TagWriter {
    void writeTags(File audioFile, Map<String, String> tagValues) throws TagException;
}
