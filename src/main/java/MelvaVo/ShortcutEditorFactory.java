/*
 * Creates an editor bound to a typed shortcut binding with the same value type.
 */
package MelvaVo;

public interface ShortcutEditorFactory<T>
{
    ShortcutEditor<T> createShortcutEditor(TypedShortcutBinding<T> binding);
}
