/*
 * Immutable pairing of a pixel display value mapping function, a window level and an optional
 * explanation. The constructor null-checks all three and throws NullPointerException if any is
 * missing.
 */
package com.syrobex.lib.rendering;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.WindowLevel;

public class VoiLutTransform {

    private final PixelDisplayValueMappingFunction mMappingFunction;
    private final WindowLevel mWindowLevel;
    private final Optional<String> mExplanation;

    public VoiLutTransform(PixelDisplayValueMappingFunction mappingFunction,
            WindowLevel windowLevel, Optional<String> explanation) {
        mMappingFunction = Preconditions.checkNotNull(mappingFunction);
        mWindowLevel = Preconditions.checkNotNull(windowLevel);
        mExplanation = Preconditions.checkNotNull(explanation);
    }

    public PixelDisplayValueMappingFunction getMappingFunction() {
        return mMappingFunction;
    }

    public WindowLevel getWindowLevel() {
        return mWindowLevel;
    }

    public Optional<String> getExplanation() {
        return mExplanation;
    }
}
