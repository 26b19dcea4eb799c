/*
 * An RxJava function type that maps two strings to a PositionedDialog.
 */
package MelvaVo;

import rx.functions.Func2;

public interface KeyConflictFunction extends Func2<String, String, PositionedDialog> {
}
