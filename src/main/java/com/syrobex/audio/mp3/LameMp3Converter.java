/*
 * Converts a WAV file to MP3 by launching the external lame encoder as a child process and waiting
 * for it; convert returns true only when lame exits with status 0.
 */
package com.syrobex.audio.mp3;

import com.syrobex.lib.process.CommandLauncher;

import java.io.File;
import java.io.IOException;

public class LameMp3Converter implements Mp3Converter {

    @Override
    public boolean convert(File wavAudioFile, File mp3OutputFile) throws IOException, InterruptedException {
        CommandLauncher conversionCommand = new CommandLauncher("Mp3 Conversion", "lame");
        // The input is passed as its canonical path, while the output path is passed exactly as
        // given.
        conversionCommand.appendParameters("--quiet", "-h", wavAudioFile.getCanonicalPath(), mp3OutputFile.getPath());

        Process process = conversionCommand.launch();

        try {
            return process.waitFor() == 0;
        } catch (InterruptedException e) {
            // The child is destroyed and the interrupt flag restored before rethrowing, so the
            // encoder stops and callers still see the interrupt.
            process.destroy();
            Thread.currentThread().interrupt();
            throw e;
        }
    }

    public static void main(String ... args) throws IOException, InterruptedException {
        File fromFile = new File("/tmp", "source.wav");
        File toFile = new File("/tmp", "destination.mp3");

        new LameMp3Converter().convert(fromFile, toFile);
        System.out.println("Done.");
    }
}
