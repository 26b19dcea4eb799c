/*
 * Declares the hooks through which the search framework checks which attributes and values a kind
 * of item allows, and reads their text for comparison.
 */
package DataModels.SearchFramework;

/**
 * Tells the search framework which attributes and values a kind of item supports, and reads an
 * attribute of an item and the operand of a value as the text the operators compare.
 */
public interface OperandLookup {
    boolean isSupportedAttribute(String attribute);

    boolean isSupportedValue(String attribute, String value);

    /** The text of the attribute of the item, or null where it has none. */
    String lookupAttribute(String attribute, Object item);

    /** The text the value stands for as an operand of the attribute, or null. */
    String lookupValue(String attribute, String value);
}
