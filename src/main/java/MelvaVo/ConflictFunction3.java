/*
 * An RxJava function type that takes a component, a name and an optional keyed target, and returns
 * a PositionedDialog.
 */
package MelvaVo;

import java.util.Optional;

import javax.swing.JComponent;

import rx.functions.Func3;

public interface ConflictFunction3<T> extends Func3<JComponent, String, Optional<KeyedShortcutTarget<T>>, PositionedDialog> {
}
