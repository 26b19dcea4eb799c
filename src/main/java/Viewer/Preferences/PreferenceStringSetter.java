package Viewer.Preferences;

/**
 * Operation applied to a string preference value.
 */
public interface PreferenceStringSetter
{
    /**
     * Applies the operation to the given value.
     * 
     * @param value to process
     */
	void apply(String value);
}
