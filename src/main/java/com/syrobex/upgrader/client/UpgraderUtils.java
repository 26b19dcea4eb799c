package com.syrobex.upgrader.client;

import com.google.common.collect.Collections2;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.upgrader.client.manifest.UpgraderManifest;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Contains static methods that can be used for migrations or current upgrader-stack operations.
 */
public class UpgraderUtils {
    public static String computeSHA(File inputFile)
            throws IOException, NoSuchAlgorithmException {
        // "SHA" is the standard Java name for SHA-1, which gives a 20-byte digest.
        MessageDigest md = MessageDigest.getInstance("SHA");
        DigestInputStream dis = null;
        try {
            dis = new DigestInputStream(
                    new BufferedInputStream(
                            new FileInputStream(inputFile)), md);
            byte[] buffer = new byte[1024];

            //just read the input stream. The MessageDigest takes care
            //of the calculation itself.
            while (dis.read(buffer) != -1) ;
            byte[] digest = md.digest();
            // Signum 1 keeps the digest positive; %040x pads with leading zeros to exactly 40 hex
            // digits, which is 20 bytes.
            return String.format("%1$040x", new BigInteger(1, digest));
        }
        finally {
            if (null != dis) {
                dis.close();
            }
        }
    }

    /**
     * Compares two manifests.
     * <p>
     * An entry of the available manifest is to be installed when its hash is not in the installed manifest, or when its
     * hash is installed under another output path. N.B. The available version may actually be lower than the installed
     * version.<br>
     * <br>
     * An entry of the installed manifest is to be deleted when it was not matched by an entry of the available manifest
     * and its output path is not replaced by an entry to install.
     */
    static UpgraderDiff compareManifests(final UpgraderManifest installedManifest,
                                                final UpgraderManifest availableManifest) {
        DebugUtilities.printDebug("Upgrader is comparing installed: \n  " + installedManifest + " vs target \n  "
                + availableManifest);
        // Keyed by hash: when two installed entries share a hash, only the last one is kept.
        final Map< String, UpgraderManifestEntry > installedManifestfilHashMap = new HashMap<>();
        final List< UpgraderManifestEntry > installFiles = new ArrayList<>();
        final List< UpgraderManifestEntry > upDatedNeedToDeleteIfInstall = new ArrayList<>();

        Map< String, UpgraderManifestEntry > compareManifest = new HashMap<>();
        if (null != installedManifest) {
            for (UpgraderManifestEntry i : installedManifest.getEntries()) {
                installedManifestfilHashMap.put(i.getHash(), i);
            }
            // Unmatched entries left in this copy become the delete candidates.
            compareManifest = new HashMap<>(installedManifestfilHashMap);
        }

        for (UpgraderManifestEntry i : availableManifest.getEntries()) {
            final UpgraderManifestEntry oldEntry = compareManifest.remove(i.getHash());

            if (oldEntry == null) {
                installFiles.add(i);
            }
            else {
                // Same content at a new path: install at the new path and put the old entry back,
                // so its old path is deleted. For example, hash h moving from a/x to b/x installs
                // b/x and deletes a/x.
                if (!oldEntry.getOutputPath().equals(i.getOutputPath())) {
                    installFiles.add(i);
                    compareManifest.put(i.getHash(), oldEntry);
                }
            }
        }

        // Delete candidates whose output path is also being installed are kept, because the
        // install overwrites them. Installed (h1, lib/a.jar) against available (h2, lib/a.jar)
        // installs h2 and deletes nothing.
        upDatedNeedToDeleteIfInstall.addAll(filterUpdate(compareManifest.values(), listOutputPath(installFiles)));

        return new UpgraderDiff(installFiles, upDatedNeedToDeleteIfInstall);
    }

    private static Collection< UpgraderManifestEntry > filterUpdate(
                                                                    Collection< UpgraderManifestEntry > remainFile,
                                                                    Collection< String > potentialUpdates) {
        // Collections2.filter returns a live view; the caller copies it with addAll.
        return Collections2.filter(remainFile, new UpgraderUtilsOutputPathFilter(potentialUpdates));
    }

    private static Collection< String > listOutputPath(final Collection< UpgraderManifestEntry > installFiles) {
        final Collection< String > transform =
                Collections2.transform(installFiles, new UpgraderUtilsOutputPathFunction());

        // A set, so that each contains() lookup in the filter is a hash lookup.
        return new HashSet<String>(transform);
    }

    public static List< String > toHashList(final List< UpgraderManifestEntry > entries) {
        final Collection< String > hashList =
                Collections2.transform(entries, new UpgraderUtilsHashFunction());

        final ArrayList< String > output = new ArrayList<>(hashList);
        return output;
    }
}
