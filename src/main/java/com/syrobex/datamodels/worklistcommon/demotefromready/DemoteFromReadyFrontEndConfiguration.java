/*
 * Immutable value holding whether the demote-from-ready action is enabled, plus its button label
 * and tooltip text. The constructor turns null text into empty strings, so the getters never
 * return null, and equals and hashCode compare all three fields.
 */
package com.syrobex.datamodels.worklistcommon.demotefromready;

public class DemoteFromReadyFrontEndConfiguration {
    private final boolean mIsEnabled;
    private final String mButtonLabel;
    private final String mTooltip;

    public DemoteFromReadyFrontEndConfiguration(boolean isEnabled, String buttonLabel, String tooltip) {
        mIsEnabled = isEnabled;
        // Because null becomes an empty string here, a null label and an empty label build equal
        // objects with equal hash codes.
        mButtonLabel = emptyStringIfNull(buttonLabel);
        mTooltip = emptyStringIfNull(tooltip);
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public String getButtonLabel() {
        return mButtonLabel;
    }

    public String getTooltip() {
        return mTooltip;
    }

    private static String emptyStringIfNull(String input) {
        return input == null ? "" : input;
    }

    @Override
    public int hashCode() {
        // The result is built by multiplying by 31 and adding each field's hash, so the label,
        // flag and tooltip all affect it in that order.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mButtonLabel == null) ? 0 : mButtonLabel.hashCode());
        // 1231 and 1237 are the same constants Boolean.hashCode uses for true and false.
        result = prime * result + (mIsEnabled ? 1231 : 1237);
        result = prime * result + ((mTooltip == null) ? 0 : mTooltip.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // This needs an exact class match, so an instance of a subclass never equals an instance
        // of this class, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }

        DemoteFromReadyFrontEndConfiguration other = (DemoteFromReadyFrontEndConfiguration) obj;

        if (mButtonLabel == null) {
            if (other.mButtonLabel != null) {
                return false;
            }
        }
        else {
            if (!mButtonLabel.equals(other.mButtonLabel)) {
                return false;
            }
        }
        if (mIsEnabled != other.mIsEnabled) {
            return false;
        }
        if (mTooltip == null) {
            if (other.mTooltip != null) {
                return false;
            }
        }
        else {
            if (!mTooltip.equals(other.mTooltip)) {
                return false;
            }
        }
        return true;
    }
}
