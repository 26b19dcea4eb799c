/*
 * Stateless target whose shared instance is exposed as ShortcutTarget.SECOND.
 */
package MelvaVo;

public class SecondShortcutTarget implements ShortcutTarget
{
}
