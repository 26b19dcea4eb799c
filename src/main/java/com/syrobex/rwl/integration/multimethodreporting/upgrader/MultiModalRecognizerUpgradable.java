/*
 * Describes one language's recognizer package to the upgrader client through the Upgradable
 * interface. The constructor derives every per-language value from the language code: the install
 * root under MMODAL_HOME/extraLanguageRecognizer, the manifest file inside that root, and the
 * component name. The version to fetch comes from a fixed map keyed by language code, with 1.0 as
 * the fallback for codes missing from it. A static check lets callers test a code before building
 * an instance.
 */
package com.syrobex.rwl.integration.multimethodreporting.upgrader;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.DictatingLanguage;
import com.syrobex.rwl.integration.multimethodreporting.MmrUtils;
import com.syrobex.upgrader.client.Upgradable;
import com.syrobex.upgrader.lib.UpgraderComponentVersion;

import java.io.File;

public class MultiModalRecognizerUpgradable implements Upgradable {

    /**
     * Version 1.0, shared by en-ca and returned for any code absent from the map.
     */
    private static final UpgraderComponentVersion DEFAULT_UPGRADER_COMPONENT_VERSION = new UpgraderComponentVersion(1,
            0);
    private static final String LANGUAGE_RECOGNIZER_PREFIX = "MModalRecognizer-";
    private static final File EXTRA_LANGUAGE_RECOGNIZER = new File(MmrUtils.MMODAL_HOME,
            "extraLanguageRecognizer");

    /**
     * The upgrader component versions of the supported recognizer languages, keyed by language code.
     */
    private static final ImmutableMap<String, UpgraderComponentVersion> LANGUAGE_CODE_VERSION_MAP = ImmutableMap.of(
            "en-au", new UpgraderComponentVersion(2, 0),
            "en-ca", DEFAULT_UPGRADER_COMPONENT_VERSION,
            "en-gb", new UpgraderComponentVersion(3, 0));

    private final File mLanguageRecognizerHome;
    private final String mLanguageCode;
    private final String mComponentName;

    /**
     * Throws NullPointerException on a null language; for code "en-gb" the root becomes
     * MMODAL_HOME/extraLanguageRecognizer/en-gb and the component name MModalRecognizer-en-gb.
     */
    public MultiModalRecognizerUpgradable(DictatingLanguage language) {
        Preconditions.checkNotNull(language);
        this.mLanguageCode = language.getLanguageCode();
        this.mLanguageRecognizerHome = new File(EXTRA_LANGUAGE_RECOGNIZER, mLanguageCode);
        this.mComponentName = LANGUAGE_RECOGNIZER_PREFIX + mLanguageCode;
    }

    @Override
    public File getInstalledManifestFile() {
        return new File(mLanguageRecognizerHome, "mmrInstalledRecognizer.mf");
    }

    @Override
    public File getRoot() {
        return mLanguageRecognizerHome;
    }

    @Override
    public String getComponentName() {
        return mComponentName;
    }

    @Override
    public String toString() {
        return "M*Modal Recognizer Package for " + mLanguageCode;
    }

    /**
     * Return the version of the component on the upgrader for the language
     */
    @Override
    public UpgraderComponentVersion getComponentVersion() {
        // Lookup is an exact string match, so "en-au" gives 2.0, while an unlisted code such as
        // "fr-fr" logs a warning and falls through to 1.0.
        if (LANGUAGE_CODE_VERSION_MAP.containsKey(mLanguageCode)) {
            return LANGUAGE_CODE_VERSION_MAP.get(mLanguageCode);
        } else {
            DebugUtilities.printWarning("Unsupported language "
                    + mLanguageCode
                    + " we will attempt to look for version "
                    + DEFAULT_UPGRADER_COMPONENT_VERSION.getVersionString()
                    + " of this language on the server.");
            return DEFAULT_UPGRADER_COMPONENT_VERSION;
        }
    }

    @Override
    public boolean isInstallFromScratchSupported() {
        return true;
    }

    /**
     * Checks if the language is supported by our Upgrader
     *
     * @param languageCode
     *            The language to check
     * @return true if the language is supported
     */
    public static boolean isDictatingLanguageSupported(String languageCode) {
        // en-us is accepted here although it has no map entry, so an instance built for it takes
        // the fallback version 1.0 with a warning.
        if ("en-us".equals(languageCode)) {
            return true;
        }
        return LANGUAGE_CODE_VERSION_MAP.keySet().contains(languageCode);
    }
}
