package MelvaVo;

/**
 * ShortcutConflictOk
 *
 * Result emitted by the shortcut conflict dialog when its cancel button is pressed.
 */
public class ShortcutConflictOk implements ChronologyMarker
{

}
