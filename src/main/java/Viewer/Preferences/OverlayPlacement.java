/*
 * Defines three overlay placement choices (do not show, in front, behind) as type-safe enum
 * constants, and parses a display string back into one through the base class lookup.
 */
package Viewer.Preferences;

import com.syrobex.tools.lib.TypeSafeEnum;

public class OverlayPlacement extends TypeSafeEnum<OverlayPlacement> {
    public static OverlayPlacement DO_NOT_SHOW   = new OverlayPlacement("Do not show");
    public static OverlayPlacement SHOW_IN_FRONT = new OverlayPlacement("Show in front");
    public static OverlayPlacement SHOW_BEHIND   = new OverlayPlacement("Show behind");

    private OverlayPlacement(String value) {
        super(value);
    }

    public static OverlayPlacement parse(String value) {
        return TypeSafeEnum.fromString(OverlayPlacement.class, value);
    }
}
