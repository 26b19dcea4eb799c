/*
 * Stand-in for the org.dcm4che2 DICOM toolkit (data): the value representations the callers name. Values
 * are kept by the com.archimed.dicom stand-in, which types them by the data dictionary.
 */
package org.dcm4che2.data;

public final class VR {

    public static final VR AE = new VR("AE"), AS = new VR("AS"), AT = new VR("AT"), CS = new VR("CS"), DA = new VR("DA"),
        DS = new VR("DS"), DT = new VR("DT"), FD = new VR("FD"), FL = new VR("FL"), IS = new VR("IS"), LO = new VR("LO"),
        LT = new VR("LT"), OB = new VR("OB"), OF = new VR("OF"), OW = new VR("OW"), PN = new VR("PN"), SH = new VR("SH"),
        SL = new VR("SL"), SQ = new VR("SQ"), SS = new VR("SS"), ST = new VR("ST"), TM = new VR("TM"), UI = new VR("UI"),
        UL = new VR("UL"), UN = new VR("UN"), US = new VR("US"), UT = new VR("UT");

    private final String mName;

    private VR(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
