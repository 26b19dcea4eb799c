package DataStructures;

/**
 * A choice that has a label to show in full and a short one.
 */
public interface LabeledEnum {
    String getUiLabel();

    String getShortLabel();
}
