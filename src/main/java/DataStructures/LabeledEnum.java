/*
 * Declares a full label and a short label for a choice. The nested static helpers read either
 * label and give null, instead of throwing, when the choice itself is null. This lets callers pass
 * optional choices straight through to display code.
 */
package DataStructures;

/**
 * A choice that has a label to show in full and a short one.
 */
public interface LabeledEnum {
    String getUiLabel();

    String getShortLabel();

    /**
     * Null-safe access to the labels.
     */
    final class LabeledEnumUtils {
        private LabeledEnumUtils() {
        }

        /** @return the short label, or null for a null choice */
        public static String getShortLabel(LabeledEnum labeledEnum) {
            return labeledEnum == null ? null : labeledEnum.getShortLabel();
        }

        /** @return the full label, or null for a null choice */
        public static String getUiLabel(LabeledEnum labeledEnum) {
            return labeledEnum == null ? null : labeledEnum.getUiLabel();
        }
    }
}
