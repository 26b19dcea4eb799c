/*
 * Stateless target whose shared instance is exposed as ShortcutTarget.FIRST.
 */
package MelvaVo;

public class FirstShortcutTarget implements ShortcutTarget
{
}
