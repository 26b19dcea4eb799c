/*
 * Checks that cleanUp on an InteleDictationSoundStoreManager keeps an archived dictation whose
 * audio is held only as WAV: after clean-up both its WAV entry and its metadata entry are still
 * found under the same identifier.
 */
package com.syrobex.rwl.dictation.transfermanager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AbstractSoundStoreManagerTest {
    @TempDir
    File folder;

    @Test
    void cleanUpKeepsAnArchiveDictationHeldOnlyAsWavAudio() throws IOException {
        InteleDictationSoundStoreManager manager = new InteleDictationSoundStoreManager(null, "pacs", "jdoe", folder.getPath());
        manager.getWavDictationArchiveStore().store("item1", new byte[] { 1, 2, 3 });
        // The metadata is a one-byte file written into the manager's own folder and then stored
        // under the same key as the audio.
        manager.getDictationArchiveMetaStore().store("item1", Files.write(new File(folder, "item1.properties").toPath(), new byte[] { 4 }).toFile());

        manager.cleanUp();

        assertEquals("item1", manager.getDictationArchiveMetaStore().getItem("item1").getUniqueIdentifier());
        assertEquals("item1", manager.getWavDictationArchiveStore().getItem("item1").getUniqueIdentifier());
    }
}
