/*
 * Stateless target whose shared instance is exposed as ShortcutTarget.THIRD.
 */
package MelvaVo;

public class ThirdShortcutTarget implements ShortcutTarget
{
}
