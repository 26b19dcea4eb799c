/*
 * Exposes one shared instance of each of the three stateless target classes.
 */
package MelvaVo;

public interface ShortcutTarget
{
    FirstShortcutTarget FIRST = new FirstShortcutTarget();
    SecondShortcutTarget SECOND = new SecondShortcutTarget();
    ThirdShortcutTarget THIRD = new ThirdShortcutTarget();
}
