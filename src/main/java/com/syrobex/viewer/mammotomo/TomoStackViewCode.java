/*
 * Groups mammography view codes into the two tomosynthesis stack views, each with a string id, and
 * offers the reverse lookup from a view code to its stack view.
 */
package com.syrobex.viewer.mammotomo;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public enum TomoStackViewCode {
    MedioLateral("MedioLateral", MammographyViewCode.MLO),
    CranioCaudal("CranioCaudal", MammographyViewCode.CC),;

    private static final Map<MammographyViewCode, TomoStackViewCode> codesByViewCode;
    private final String persistentId;
    private final ImmutableSet<MammographyViewCode> mammographyViewCodes;

    static {
        // Enum constructors cannot touch static fields, so the reverse map is filled here after
        // every constant exists. A code listed under two constants would map to the one declared
        // later.
        codesByViewCode = new HashMap<>();
        for (TomoStackViewCode viewCode : EnumSet.allOf(TomoStackViewCode.class)) {
            for (MammographyViewCode mammographyViewCode : viewCode.getMammographyViewCodes()) {
                codesByViewCode.put(mammographyViewCode, viewCode);
            }
        }
    }

    TomoStackViewCode(String persistentId, MammographyViewCode... mammographyViewCodes) {
        this.mammographyViewCodes = ImmutableSet.copyOf(mammographyViewCodes);
        this.persistentId = persistentId;
    }

    public String getPersistentId() {
        return persistentId;
    }

    public ImmutableSet<MammographyViewCode> getMammographyViewCodes() {
        return mammographyViewCodes;
    }

    public static Optional<TomoStackViewCode> lookup(MammographyViewCode viewCode) {
        // MLO gives MedioLateral and CC gives CranioCaudal; any other code, or null, gives an
        // empty Optional.
        return Optional.ofNullable(codesByViewCode.get(viewCode));
    }
}
