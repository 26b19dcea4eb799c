/*
 * Static helpers only; the private constructor prevents instances. createLauncher assembles a
 * CommandLauncher whose arguments come in a fixed order: the overwrite flag, the input rate and
 * pattern, the format's codec arguments, the optional quality arguments, and the output path last.
 */
package com.syrobex.viewer.imageexport.movie;

import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.tools.lib.PlatformUtilities;

import java.io.File;

/**
 * Builds the command lines of the movie encoder (ffmpeg), which turns a numbered series of image
 * files into a movie.
 */
public final class EncoderCommands {

    private EncoderCommands() {
    }

    /**
     * @return the file name of the encoder program on this platform
     */
    public static String getEncoderName() {
        return PlatformUtilities.isWindows() ? "ffmpeg.exe" : "ffmpeg";
    }

    /**
     * @param encoderPath path of the encoder program
     * @param imagePattern the input files, with a printf-style frame number, e.g. IMAGE_%04d.tif
     * @param frameRate frames per second of the movie
     * @param highQuality whether to encode at high quality
     * @param format format of the movie
     * @param outputFile the movie file, overwritten if it exists
     */
    public static CommandLauncher createLauncher(String encoderPath, String imagePattern, double frameRate,
            boolean highQuality, MovieExportFormat format, File outputFile) {
        CommandLauncher launcher = new CommandLauncher(getEncoderName(), encoderPath);
        // The frame rate is placed before -i so that it applies to the image input; for example,
        // 12.5 with IMAGE_%04d.tif gives -y -framerate 12.5 -i IMAGE_%04d.tif, and a rate of 25 is
        // written as 25.0 by Double.toString.
        launcher.appendParameters("-y", "-framerate", Double.toString(frameRate), "-i", imagePattern);
        launcher.appendParameters(format.getCodecParameters());
        if (highQuality) {
            launcher.appendParameters(format.getHighQualityParameters());
        }
        // An absolute path, so the output file does not depend on the encoder's working directory.
        launcher.appendParameter(outputFile.getAbsolutePath());
        return launcher;
    }
}
