package GuiUtilities.Dialog;

/**
 * Checks a value typed by the user.
 */
public interface ValueValidator {

    /**
     * @return null (or an empty text) when the value is valid, else the message that says what is wrong.
     */
    String validateValue(String value);
}
