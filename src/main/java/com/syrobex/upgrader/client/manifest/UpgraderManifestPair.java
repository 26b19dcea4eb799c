/*
 * Immutable key and value of one manifest line, visible only inside the manifest package.
 */
package com.syrobex.upgrader.client.manifest;

/**
 * One "KEY: value" line of a manifest.
 */
class UpgraderManifestPair {

    private final String mKey;
    private final String mValue;

    UpgraderManifestPair(String key, String value) {
        mKey = key;
        mValue = value;
    }

    String getKey() {
        return mKey;
    }

    String getValue() {
        return mValue;
    }
}
