package com.syrobex.viewer.mammocad.rendering;

import MelvaVo.CadFindingComposite;

public class R2LicenseDetector {
    public static R2License detect(CadFindingComposite image) {
        R2LicenseVisitor visitor = new R2LicenseVisitor();
        visitor.traverse(image);

        R2License license = visitor.getLicense();
        // When no finding decided the license, the default is RIGHT_ON.
        return (license != null ? license : R2License.RIGHT_ON);
    }
}
