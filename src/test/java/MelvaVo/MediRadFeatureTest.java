/*
 * Checks that the connection the feature creates writes each message to the file named by its
 * preferences, and fails while no folder or file name is set. The preferences live in an in-memory
 * key-value node, and setting the path and name after the connection exists still redirects the
 * next write.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.syrobex.lib.preferences.GenericKeyValuePreferenceNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MediRad is handed each opened order in the output file of its preferences.
 */
class MediRadFeatureTest
{
    @Test
    void anOrderGoesToTheOutputFileThePreferencesNameWhenItIsSent(@TempDir Path folder) throws Exception
    {
        MediRadFeature feature = new MediRadFeature();
        MediRadPreferences preferences = new MediRadPreferences(null,
                GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(new HashMap<>()), MediRadFeature.createMessageBuilder());
        // The connection is made before the output location is set; the later successful write
        // shows that each openConnection call reads the current preferences.
        FileWriterConnection connection = feature.createConnection(MediRadFeature.MEDIRAD_NAME, null, preferences);

        // the folder is not set: the file writer's own message
        IOException unset = assertThrows(IOException.class, () -> connection.openConnection().write("RADIOLOGIE|PID001|ACC1001\n"));
        assertEquals("Could not write to file: /", unset.getMessage());

        preferences.setOutputFilePath(folder.toString());
        preferences.setOutputFileName("medirad.txt");
        connection.openConnection().write("RADIOLOGIE|PID001|ACC1001\n");
        // The file holds exactly the one message, read back as UTF-8.
        assertEquals("RADIOLOGIE|PID001|ACC1001\n", new String(Files.readAllBytes(folder.resolve("medirad.txt")), StandardCharsets.UTF_8));
    }
}
