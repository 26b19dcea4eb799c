package Viewer.Imaging.Dataset;

import com.google.common.collect.Maps;

import java.util.Map;

public class ImageFlags {
    private final Map<FlagType, Boolean> flags = Maps.newHashMap();

    public void setFlag(FlagType flag, boolean value) {
        // PRINT_COMPOSER is never stored, so getFlag always reads false for it.
        if (flag != FlagType.PRINT_COMPOSER) {
            flags.put(flag, value);
        }
    }

    public boolean getFlag(FlagType flag) {
        Boolean value = flags.get(flag);
        // Flags never set read as false.
        return value == null ? false : value;
    }

    /**
     * The marks an image can carry: key image, teaching case, viewed, and shown in the print
     * composer.
     */
    public enum FlagType {
        KEY_IMAGE,
        TEACHING_CASE,
        VIEWED_STATUS,
        PRINT_COMPOSER
    }
}
