/*
 * Maps an item to the icon shown beside it; a null result leaves the label without an icon.
 */
package MelvaVo;

import javax.swing.Icon;

import rx.functions.Func1;

public interface IconFunction<T> extends Func1<T, Icon>
{
}
