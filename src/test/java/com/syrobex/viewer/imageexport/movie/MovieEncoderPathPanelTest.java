/*
 * Checks that the movie encoder is found on the PATH when no location is stored. The test starts a
 * child JVM that runs this class's main with a chosen PATH and reads the valid= line it prints.
 * One temporary directory holds an empty executable file with the encoder's name and the other is
 * empty. With both on the PATH the result must be true; with only the empty one it must be false.
 */
package com.syrobex.viewer.imageexport.movie;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.lib.preferences.NullPreferenceNodeInterface;
import com.syrobex.viewer.imageexport.ImageExportSessionState;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Movie export (and screen capture) find the movie encoder on the PATH when no location is
 * stored. Each check runs in a JVM of its own, with the PATH the test gives it.
 */
class MovieEncoderPathPanelTest {

    /** Prints whether the encoder location of unset preferences names a valid encoder. */
    public static void main(String[] args) {
        // NullPreferenceNodeInterface gives preferences with no stored location, so the result
        // depends only on the PATH search.
        System.out.println("valid=" + MovieEncoderPathPanel.isValidPath(
                ImageExportSessionState.readMovieApplicationPath(new NullPreferenceNodeInterface())));
    }

    private static String checkWithPath(String path) throws Exception {
        // The child runs the same java executable and class path as the test, headless so it needs
        // no display.
        ProcessBuilder java = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), MovieEncoderPathPanelTest.class.getName());
        // Only PATH is replaced; the rest of the environment is inherited.
        java.environment().put("PATH", path);
        // Standard error is discarded, so only standard output is read; readAllBytes returns once
        // the child closes its output, and waitFor then collects its exit.
        Process process = java.redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        return out;
    }

    @Test
    void theEncoderIsFoundOnThePath(@TempDir Path bin, @TempDir Path other) throws Exception {
        // The file is empty but executable, named by EncoderCommands.getEncoderName.
        Files.createFile(bin.resolve(EncoderCommands.getEncoderName())).toFile().setExecutable(true);
        // The empty directory comes first, so the search has to pass a directory without the
        // encoder before it finds it.
        String found = checkWithPath(other + File.pathSeparator + bin);
        assertTrue(found.contains("valid=true"), found);
        String missing = checkWithPath(other.toString());
        assertTrue(missing.contains("valid=false"), missing);
    }
}
