/*
 * Declares an empty public class with no fields or methods.
 */
package MelvaVo;

public class PlaceholderHolder {
}
