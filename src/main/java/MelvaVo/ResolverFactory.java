/*
 * A function type that builds a ShortcutResolver from a ShortcutTreeController for the same
 * shortcut type.
 */
package MelvaVo;

import java.util.function.Function;

public interface ResolverFactory<T> extends Function<ShortcutTreeController<T>, ShortcutResolver<T>> {

}
