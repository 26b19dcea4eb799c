/*
 * Immutable value holding one manifest file's install path, content hash, type and two sizes, with
 * equality over all five fields. The sizes are boxed Longs, so either may be null, and equals and
 * hashCode treat null fields as ordinary values through Objects.
 */
package com.syrobex.upgrader.client.manifest;

import java.util.Objects;

/**
 * One file of a manifest: where it goes under the installation root, its content hash, its type,
 * its size and the space it takes once installed.
 */
public class UpgraderManifestEntry {

    public enum UpgraderManifestEntryType {
        FILE, PACKAGE, UNKNOWN
    }

    private final String mOutputPath;
    private final String mHash;
    private final UpgraderManifestEntryType mType;
    /**
     * Boxed, so a missing size is null rather than zero; 0L and null make two different entries
     * under equals.
     */
    private final Long mSize;
    private final Long mSizeOnDisk;

    public UpgraderManifestEntry(String outputPath, String hash, UpgraderManifestEntryType type, Long size,
                                 Long sizeOnDisk) {
        mOutputPath = outputPath;
        mHash = hash;
        mType = type;
        mSize = size;
        mSizeOnDisk = sizeOnDisk;
    }

    public String getOutputPath() {
        return mOutputPath;
    }

    public String getHash() {
        return mHash;
    }

    public UpgraderManifestEntryType getType() {
        return mType;
    }

    public Long getSize() {
        return mSize;
    }

    public Long getSizeOnDisk() {
        return mSizeOnDisk;
    }

    @Override
    public boolean equals(Object obj) {
        // Also rejects null, since instanceof is false for null; an instance of a subclass can
        // still compare equal.
        if (!(obj instanceof UpgraderManifestEntry)) {
            return false;
        }
        UpgraderManifestEntry other = (UpgraderManifestEntry) obj;
        // Type is compared with == because enum constants are singletons; the other fields go
        // through Objects.equals, which treats two nulls as equal.
        return Objects.equals(mOutputPath, other.mOutputPath) && Objects.equals(mHash, other.mHash)
                && mType == other.mType && Objects.equals(mSize, other.mSize)
                && Objects.equals(mSizeOnDisk, other.mSizeOnDisk);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal entries always get equal
        // hashes.
        return Objects.hash(mOutputPath, mHash, mType, mSize, mSizeOnDisk);
    }

    @Override
    public String toString() {
        // Leaves out type and sizes, so two unequal entries can print the same text.
        return mOutputPath + " [" + mHash + "]";
    }
}
