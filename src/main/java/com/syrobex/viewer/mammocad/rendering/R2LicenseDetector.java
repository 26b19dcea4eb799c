package com.syrobex.viewer.mammocad.rendering;

import MelvaVo.FindingNode;

public class R2LicenseDetector {
    public static R2License detect(FindingNode image) {
        R2LicenseVisitor visitor = new R2LicenseVisitor();
        visitor.traverse(image);

        R2License license = visitor.getLicense();
        // When no finding decided the license, the default is RIGHT_ON.
        return (license != null ? license : R2License.RIGHT_ON);
    }

    /** The R2 product that a report's findings come from; it decides how they are drawn. */
    public enum R2License {
        RIGHT_ON, PEER_VIEW
    }
}
