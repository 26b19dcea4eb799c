/*
 * Decodes a JPEG 2000 codestream into raw pixel bytes. It writes the bytes to a temporary file and
 * reads the size, component count and bit depth through kdu_jni. It then runs an external decoder
 * executable that writes one raw file per component. decode gives each call its own session
 * directory and removes it afterwards, whether decoding succeeded or failed. The header must be
 * read before the decoder runs, because the component count decides how many output files are
 * created and how they are read back: one component is returned as is, three are interleaved into
 * RGB order.
 */
package com.syrobex.viewer.dicomstorage;

import FileUtilities.FileOperations;

import LanriRio.Logger;
import LanriRio.StreamGobbler;

import com.archimed.dicom.DicomException;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.syrobex.lib.dicomtools.PixelDataDecoder;
import com.syrobex.lib.dicomtools.PixelDataDecoder.DecodingResult;
import com.syrobex.lib.imaging.ImageSampleModel;
import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Objects;
import java.util.function.Consumer;

import kdu_jni.KduException;
import kdu_jni.Kdu_codestream;
import kdu_jni.Kdu_dims;
import kdu_jni.Kdu_simple_file_source;

public class Jpeg2000PixelDataDecoder implements PixelDataDecoder {

    /**
     * Executable path; it is the first element of the command and also appears in error messages
     * and as the name given to the stream gobblers.
     */
    private final String decoderPath;
    private final TempDirFactory tempDirFactory;

    public Jpeg2000PixelDataDecoder(String decoderPath, TempDirFactory tempDirFactory) {
        this.decoderPath = Objects.requireNonNull(decoderPath);
        this.tempDirFactory = Objects.requireNonNull(tempDirFactory);
    }

    @Override
    public DecodingResult decode(byte[] data) throws IOException {
        // A fresh directory inside the factory's directory, so files from concurrent decodes
        // cannot clash.
        Path sessionDir = Files.createTempDirectory(tempDirFactory.createTempDir(), null);
        try {
            return decodeStreams(data, sessionDir);
        } catch (KduException | DicomException | InterruptedException | FileNotFoundException e) {
            // Kakadu, DICOM, interrupt and missing-file failures are logged and wrapped in
            // IOException; other IOExceptions pass through without being logged here.
            DebugManager.getDefault().printException("Error while decoding jpeg2000", e);
            throw new IOException(e);
        } finally {
            // Runs in finally, so the codestream and raw files are removed even when decoding
            // throws.
            FileOperations.removeDirectory(sessionDir.toFile());
        }
    }

    private DecodingResult decodeStreams(byte[] data, Path sessionDir)
            throws DicomException, KduException, IOException, InterruptedException {
        Path sessionTempFile = writeTempCodestream(data, sessionDir);
        String tempFile = sessionTempFile.toFile().getAbsolutePath();

        ImageSampleModel sampleModel = readImageSampleModel(tempFile);
        // Validation comes before any raw file is created or the process is started, so
        // unsupported images fail fast.
        validateSampleModel(sampleModel);

        File[] filenames = createRawTempFiles(sampleModel, sessionDir);
        runDecoder(tempFile, filenames);
        return DecodingResult.createIntegralResult(readPixels(sampleModel, filenames));
    }

    private void runDecoder(String tempFile, File[] filenames) throws IOException, InterruptedException {
        // Joins File.toString paths with commas, e.g. "a.rawl,b.rawl,c.rawl" for three components;
        // the decoder writes component n to the nth path.
        String outPaths = Joiner.on(",").join(filenames);
        String[] cmd = buildCommand(tempFile, outPaths);
        Process decompressionProcess = startProcess(cmd);
        // Blocks until the decoder exits; its output streams are drained on separate threads, so a
        // full pipe cannot stall the process.
        int ret = decompressionProcess.waitFor();
        checkExitCode(ret);
    }

    @VisibleForTesting
    static void validateSampleModel(ImageSampleModel sampleModel) throws IOException {
        int numComp = sampleModel.getImageSamplesPerPixel();
        int bitDepth = sampleModel.getImageBitDepth();
        // Accepts one component at any bit depth, or three components at 8 bits; for example,
        // three components at 12 bits are rejected.
        if (numComp != 1 && numComp != 3) {
            throw new IOException("Unsupported number of components: " + numComp);
        }
        if (numComp == 3 && bitDepth != 8) {
            throw new IOException("Unsupported bit depth for color image: " + bitDepth);
        }
    }

    private static ImageSampleModel readImageSampleModel(String tempFile) throws KduException {
        Kdu_simple_file_source fileSource = new Kdu_simple_file_source(tempFile);
        Kdu_codestream kduCodestream = new Kdu_codestream();
        try (KduCloser closeSource1 = fileSource::Close) {
            // Nested resources close in reverse order: the codestream is destroyed before the file
            // source is closed.
            try (KduCloser closeCodeStream = kduCodestream::Destroy) {
                kduCodestream.Create(fileSource);
                Kdu_dims dims = new Kdu_dims();
                // The dimensions and bit depth come from component 0 only and stand for the whole
                // image.
                kduCodestream.Get_dims(0, dims);

                return new ImageSampleModel(dims.Access_size().Get_x(), dims.Access_size().Get_y(),
                        kduCodestream.Get_num_components(), kduCodestream.Get_bit_depth(0));
            }
        }
    }

    private static File[] createRawTempFiles(ImageSampleModel sampleModel, Path sessionDir)
            throws DicomException, IOException {
        int numComp = sampleModel.getImageSamplesPerPixel();
        File[] filenames = new File[numComp];
        for (int i = 0; i < numComp; i++) {
            // Each file gets a unique name in the session directory and exists, empty, before the
            // decoder writes to it.
            filenames[i] = Files.createTempFile(sessionDir, "rawPxl", ".rawl").toFile();
        }
        return filenames;
    }

    private void checkExitCode(int ret) throws IOException {
        // Any non-zero exit code raises an error.
        if (ret != 0) {
            throw new IOException("Error invoking " + decoderPath + ". Exit code: " + ret);
        }
    }

    private String[] buildCommand(String input, String output) {
        // @formatter:off
        return new String[] { decoderPath,
                              "-quiet",
                              "-precise",
                              "-i", input,
                              "-o", output
                              };
        // @formatter:on
    }

    private Process startProcess(String[] cmd) throws IOException {
        Process decompressionProcess = Runtime.getRuntime().exec(cmd);
        // The decoder is given no input, so its stdin is closed at once.
        decompressionProcess.getOutputStream().close();
        drainProcessStreams(decompressionProcess);
        return decompressionProcess;
    }

    private void drainProcessStreams(Process p) {
        drainStream(p.getInputStream());
        drainStream(p.getErrorStream());
    }

    private void drainStream(InputStream is) {
        // Each stream is consumed on its own started thread.
        new StreamGobbler(is, decoderPath, (Logger) null).start();
    }

    private Path writeTempCodestream(byte[] data, Path sessionDir) throws IOException {
        Path sessionTempFile = Files.createTempFile(sessionDir, "image", ".j2c");
        // The file was just created empty, so the data fills it from the start.
        Files.write(sessionTempFile, data, StandardOpenOption.CREATE);
        return sessionTempFile;
    }

    private static byte[] readPixels(ImageSampleModel sampleModel, File... filenames) throws IOException {
        // The count was already limited to 1 or 3 by validateSampleModel before the decoder ran.
        if (sampleModel.getImageSamplesPerPixel() == 1) {
            return readFileBytes(filenames[0]);
        } else if (sampleModel.getImageSamplesPerPixel() == 3) {
            return readInterleavedPixels(filenames[0], filenames[1], filenames[2]);
        } else {
            throw new IllegalStateException("Unsupported number of components: "
                    + sampleModel.getImageSamplesPerPixel());
        }
    }

    @VisibleForTesting
    static byte[] readFileBytes(File file) throws IOException {
        byte[] pixels = new byte[(int) file.length()];
        mapFileInto(file, pixels, map -> map.get(pixels));
        return pixels;
    }

    private static void mapFileInto(File file, byte[] pixels, Consumer<MappedByteBuffer> consumer)
            throws IOException, FileNotFoundException {
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r")) {
            try (FileChannel channel = randomAccessFile.getChannel()) {
                // Maps the whole file read-only; the buffer starts at position 0 and is drained by
                // the consumer.
                MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
                consumer.accept(map);
            }
        }
    }

    @VisibleForTesting
    static byte[] readInterleavedPixels(File redFile, File greenFile, File blueFile) throws IOException {
        // The size comes from the red file alone, so each component file must hold the same number
        // of bytes.
        byte[] pixels = new byte[(int) (redFile.length() * 3)];
        mapFileInto(redFile, pixels, map -> interleaveComponent(pixels, 0, map));
        mapFileInto(greenFile, pixels, map -> interleaveComponent(pixels, 1, map));
        mapFileInto(blueFile, pixels, map -> interleaveComponent(pixels, 2, map));
        return pixels;
    }

    private static void interleaveComponent(byte[] pixels, int component, ByteBuffer map) {
        int chunkSize = 4096;
        interleaveChunks(pixels, component, chunkSize, map);
    }

    @VisibleForTesting
    static void interleaveChunks(byte[] pixels, int component, int chunkSize, ByteBuffer map) {
        byte[] tmp = new byte[chunkSize];
        int i = component;
        while (map.hasRemaining()) {
            int chunk = Math.min(map.remaining(), chunkSize);
            map.get(tmp, 0, chunk);
            for (int j = 0; j < chunk; j++) {
                pixels[i] = tmp[j];
                i += 3;
            }
        }
    }
}
