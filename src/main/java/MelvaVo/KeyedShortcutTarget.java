/*
 * Shortcut target that pairs an arbitrary value with a string key; both fields are public and
 * fixed at construction.
 */
package MelvaVo;

public class KeyedShortcutTarget<T> implements ShortcutTarget
{
    public final String key;
    public final T value;

    public KeyedShortcutTarget(String key, T value)
    {
        this.key = key;
        this.value = value;
    }
}
