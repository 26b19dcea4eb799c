package MelvaVo;

/**
 * ShortcutConflictCancel
 *
 * Result emitted by the shortcut conflict dialog when its message button is pressed.
 */
public class ShortcutConflictCancel implements ChronologyMarker
{

}
