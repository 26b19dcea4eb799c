/*
 * Holds a parsed upgrade manifest and converts it to and from a line-based "KEY: value" text
 * format. The manifest is a header, holding the manifest version, component and component version,
 * followed by a list of file entries. Reading first turns every non-blank line with a colon after
 * its first character into a key/value pair. It then walks one ListIterator over those pairs:
 * readHeader consumes pairs until all three header keys are seen, and readFiles continues from
 * that position, grouping each OUTPUT_PATH with the keys after it into one entry. Writing emits
 * the header keys, a blank line, then each entry's five keys followed by a blank line.
 */
package com.syrobex.upgrader.client.manifest;

import DataStructures.CollectionUtilities;

import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry.UpgraderManifestEntryType;
import com.syrobex.upgrader.client.manifest.exception.ManifestParsingException;
import com.syrobex.upgrader.lib.UpgraderComponentVersion;
import com.syrobex.upgrader.lib.exception.UpgraderComponentVersionException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class UpgraderManifest {

    public final static String PACKAGE_EXTENSION = ".zip";

    /**
     * Lines are split only at the first colon, so values may contain colons; writeParam puts a
     * space after it, and trim removes that space on read.
     */
    private final static String SEPARATOR = ":";

    /**
     * Header keys; readHeader accepts them in any order.
     */
    private final static String MANIFEST_VERSION = "MANIFEST_VERSION";
    private final static String COMPONENT = "COMPONENT";
    private final static String COMPONENT_VERSION = "COMPONENT_VERSION";

    /**
     * Per-entry keys: OUTPUT_PATH starts a new entry, and the other four may follow it in any
     * order.
     */
    private final static String OUTPUT_PATH = "OUTPUT_PATH";
    private final static String HASH = "HASH";
    private final static String TYPE = "TYPE";
    private final static String SIZE = "SIZE";
    private final static String SIZE_ON_DISK = "SIZE_ON_DISK";

    private final UpgraderManifestHeader mHeader;
    private final List<UpgraderManifestEntry> mEntries;

    public UpgraderManifest(UpgraderManifestHeader header, List<UpgraderManifestEntry> entries) {
        mHeader = header;
        mEntries = entries;
    }

    /**
     * Closes the given stream whether parsing succeeds or fails, and requires all header keys to
     * appear before the first OUTPUT_PATH pair.
     */
    public static UpgraderManifest read(InputStream inputStream) throws ManifestParsingException, IOException {
        try {
            final List<UpgraderManifestPair> pairs = readAllPairs(inputStream);

            final ListIterator<UpgraderManifestPair> iter = pairs.listIterator();

            // Order matters: readHeader leaves the shared iterator just past the header, so
            // readFiles starts from the next pair.
            final UpgraderManifestHeader header = readHeader(iter);
            final List<UpgraderManifestEntry> entries = readFiles(iter);

            return new UpgraderManifest(header, entries);
        } finally {
            inputStream.close();
        }
    }

    /**
     * Closes the writer and with it the given stream, and like read uses the platform default
     * charset.
     */
    public void write(OutputStream outputStream) throws IOException {
        final Writer writer = new BufferedWriter(new OutputStreamWriter(outputStream));
        try {
            writeParam(MANIFEST_VERSION, mHeader.getManifestVersion(), writer);
            writeParam(COMPONENT, mHeader.getComponent(), writer);
            writeParam(COMPONENT_VERSION, mHeader.getComponentVersion().getVersionString(), writer);
            // Readers skip blank lines, so this separator only groups the text for people reading
            // it.
            writer.write("\n");

            for (UpgraderManifestEntry entry : mEntries) {
                writeParam(OUTPUT_PATH, entry.getOutputPath(), writer);
                writeParam(HASH, entry.getHash(), writer);
                writeParam(TYPE, entry.getType().toString(), writer);
                writeParam(SIZE, entry.getSize().toString(), writer);
                writeParam(SIZE_ON_DISK, entry.getSizeOnDisk().toString(), writer);
                writer.write("\n");
            }
        } finally {
            writer.close();
        }
    }

    public UpgraderManifestHeader getHeader() {
        return mHeader;
    }

    public List<UpgraderManifestEntry> getEntries() {
        return CollectionUtilities.finalList(mEntries);
    }

    /**
     * Removes by equals from the very list passed to the constructor, so that list must be mutable
     * and anyone else holding it sees the change.
     */
    public void removeEntries(List<UpgraderManifestEntry> entries) {
        mEntries.removeAll(entries);
    }

    @Override
    public String toString() {
        return mHeader + " - " + mEntries;
    }

    // PRIVATE METHODS

    private static List<UpgraderManifestPair> readAllPairs(InputStream inputStream) throws IOException {
        final List<UpgraderManifestPair> pairs = new ArrayList<UpgraderManifestPair>();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        UpgraderManifestPair pair = null;
        // Stops when readPair returns null at end of input.
        while ((pair = readPair(reader)) != null) {
            pairs.add(pair);
        }
        return pairs;
    }

    /**
     * Reads a Key:Value pair from the manifest file
     *
     * @return the next Key/Value pair or null if we are at the end of the file
     * @throws IOException
     */
    private final static UpgraderManifestPair readPair(BufferedReader reader) throws IOException {
        UpgraderManifestPair pair = null;
        String line = null;

        while ((line = getNextLine(reader)) != null) {
            final int index = line.indexOf(SEPARATOR);
            // index > 0 skips lines with no colon and lines whose key would be empty; for example
            // "HASH: a:b" gives key HASH and value "a:b".
            if (index > 0) {
                pair = new UpgraderManifestPair(line.substring(0, index).trim(), line.substring(index + 1).trim());
                break;
            }
        }

        return pair;
    }

    /**
     * Returns the next non empty line from the reader or null if it we are at the end.
     *
     * @throws IOException
     */
    private final static String getNextLine(BufferedReader reader) throws IOException {
        // we need to find the next non empty line in the file
        String result = null;

        String line = null;
        while ((line = reader.readLine()) != null) {
            if (line.trim().length() != 0) {
                result = line;
                break;
            }
        }

        return result;
    }

    private static UpgraderManifestHeader readHeader(ListIterator<UpgraderManifestPair> listIterator) throws ManifestParsingException {
        String manifestVersion = null;
        String component = null;
        UpgraderComponentVersion componentVersion = null;

        // Keys outside the header set are ignored here, and a repeated header key overwrites its
        // earlier value.
        while (listIterator.hasNext()) {
            final UpgraderManifestPair pair = listIterator.next();

            if (pair.getKey().equals(MANIFEST_VERSION)) {
                manifestVersion = pair.getValue();
            } else if (pair.getKey().equals(COMPONENT)) {
                component = pair.getValue();
            } else if (pair.getKey().equals(COMPONENT_VERSION)) {
                componentVersion = parseVersion(pair);
            } else if (pair.getKey().equals(OUTPUT_PATH)) {
                // An OUTPUT_PATH arriving before all three header keys means the file section
                // began too early, so parsing fails.
                throw new ManifestParsingException("Could not reader Manifest file header and got a file.");
            }

            // Returns as soon as the third key is found; any header key appearing later reaches
            // readFiles, which ignores it.
            if (manifestVersion != null && component != null && componentVersion != null) {
                return new UpgraderManifestHeader(manifestVersion, component, componentVersion);
            }
        }

        // Reached when the pairs run out before all three keys appear, including on empty input.
        throw new ManifestParsingException("Could not get full header.");
    }

    private static UpgraderComponentVersion parseVersion(UpgraderManifestPair pair) throws ManifestParsingException {
        try {
            // Version errors are rethrown as ManifestParsingException so read reports one parsing
            // exception type.
            return UpgraderComponentVersion.parseVersion(pair.getValue());
        } catch (final UpgraderComponentVersionException ex) {
            throw new ManifestParsingException("Failed to parse component version", ex);
        }
    }

    private static List<UpgraderManifestEntry> readFiles(ListIterator<UpgraderManifestPair> listIterator) throws ManifestParsingException {
        final List<UpgraderManifestEntry> files = new ArrayList<UpgraderManifestEntry>();

        while (listIterator.hasNext()) {
            final UpgraderManifestPair pair = listIterator.next();
            // readFile consumes every pair up to the next OUTPUT_PATH, so only pairs before the
            // first OUTPUT_PATH are skipped by this loop.
            if (pair.getKey().equals(OUTPUT_PATH)) {
                final UpgraderManifestEntry entry = readFile(pair.getValue(), listIterator);
                files.add(entry);
            }
        }

        return files;
    }

    private static UpgraderManifestEntry readFile(String fileName, ListIterator<UpgraderManifestPair> listIterator) throws ManifestParsingException {
        String hash = null;
        UpgraderManifestEntryType type = null;
        Long size = null;
        Long sizeOnDisk = null;

        while (listIterator.hasNext()) {
            final UpgraderManifestPair pair = listIterator.next();
            if (pair.getKey().equals(OUTPUT_PATH)) {
                // Steps back so readFiles sees this OUTPUT_PATH again and starts the next entry
                // from it.
                listIterator.previous();
                break;
            } else if (pair.getKey().equals(HASH)) {
                hash = pair.getValue();
            } else if (pair.getKey().equals(TYPE)) {
                type = getEntryTypeFromPair(pair);
            } else if (pair.getKey().equals(SIZE)) {
                // A non-numeric value makes new Long throw NumberFormatException, which escapes as
                // is rather than as a ManifestParsingException.
                size = new Long(pair.getValue());
            } else if (pair.getKey().equals(SIZE_ON_DISK)) {
                sizeOnDisk = new Long(pair.getValue());
            }
        }

        // All four fields are required; unknown keys are ignored and a repeated key keeps its last
        // value.
        if (hash != null && type != null && size != null && sizeOnDisk != null) {
            return new UpgraderManifestEntry(fileName, hash, type, size, sizeOnDisk);
        } else {
            throwInvalidFile(fileName, hash, type, size, sizeOnDisk);
        }
        // Never reached, since throwInvalidFile always throws; it only satisfies the compiler.
        return null;
    }

    private static UpgraderManifestEntryType getEntryTypeFromPair(UpgraderManifestPair pair) {
        try {
            // Matching is case-insensitive through upper-casing, and a value naming no constant
            // yields UNKNOWN, so any TYPE line counts as present.
            return UpgraderManifestEntryType.valueOf(pair.getValue().toUpperCase());
        } catch (final IllegalArgumentException e) {
            return UpgraderManifestEntryType.UNKNOWN;
        }
    }

    private final static void writeParam(String key, String value, Writer writer) throws IOException {
        writer.write(key);
        writer.write(": ");
        writer.write(value);
        writer.write("\n");
    }

    private static void throwInvalidFile(String fileName, String hash, UpgraderManifestEntryType type, Long size, Long sizeOnDisk) throws ManifestParsingException {
        // Collects every missing field; for example, a missing hash and size gives "Missing:
        // [hash] [size] ".
        String invalidFieldList = "";
        if (hash == null) {
            invalidFieldList += "[hash] ";
        }
        if (type == null) {
            invalidFieldList += "[type] ";
        }
        if (size == null) {
            invalidFieldList += "[size] ";
        }
        if (sizeOnDisk == null) {
            invalidFieldList += "[sizeOnDisk] ";
        }
        throw new ManifestParsingException(fileName + " definition is incomplete. Missing: " + invalidFieldList);
    }
}
