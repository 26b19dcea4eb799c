/*
 * A contract for resolving a shortcut target, directly or by name; each method takes a conflict
 * function and returns an optional PositionedDialog.
 */
package MelvaVo;

import java.util.Optional;

public interface ShortcutResolver<T> {

    Optional<PositionedDialog> resolve(T shortcutTarget, KeyConflictFunction onConflict);

    Optional<PositionedDialog> resolveNamed(T shortcutTarget, String name, ConflictFunction3<T> onConflict);
}
