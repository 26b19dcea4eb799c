/*
 * Holds shortcut bindings per action category and tracks which shortcuts differ from their
 * defaults. The public constructor wraps each descriptor of the category map in a
 * TypedShortcutBinding and indexes the bindings by action id. Provider shortcuts whose actions are
 * not in the registry are kept in two separate id-to-shortcut maps, one bound and one default.
 * setBoundShortcut and setDefaultShortcut update the binding when the id is indexed and the
 * matching map otherwise, and hasChanges checks both sources. transformedCopy rebuilds the
 * bindings through a value function while sharing the two maps with the original.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.syrobex.lib.guiutilities.actions.ActionCategory;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.guiutilities.actions.ShortcutProvider;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Container for all ActionCategories. Handles mapping between bound and default shortcuts. Permits lookup of
 * arbitrarily-typed shortcuts using a raw value function.
 *
 * @param <T> Type of the shortcut key
 */
public class ShortcutConfiguration<T> extends ActionCategorySet
{
    // TRANSFORMATIONS
    private final Function<TypedShortcutBinding<T>, T> valueFunction = TypedShortcutBinding::getResolvedShortcut;
    /**
     * Extracts the action id that keys every map built from bindings in this class.
     */
    private final Function<TypedShortcutBinding<T>, String> actionIdFunction =
        binding -> binding.getActionDescriptor().getActionId();

    // FILTERS
    private final Predicate<TypedShortcutBinding<T>> enabledFilter =
        binding -> !binding.getCurrentShortcut().equals(binding.getResolvedShortcut());

    // STATE
    private final Multimap<ActionCategory, TypedShortcutBinding<T>> entriesByCategory;
    /**
     * The same binding objects as entriesByCategory, keyed by action id; updates go to these
     * objects, so both views see them.
     */
    private final Map<String, TypedShortcutBinding<T>> entriesById;
    /**
     * Default shortcuts for action ids without a binding; starts as a copy of the unregistered
     * provider shortcuts.
     */
    private final Map<String, T> defaultShortcuts;
    /**
     * Bound shortcuts for action ids without a binding; starts equal to defaultShortcuts, so
     * differenceOf reports nothing until an entry is changed.
     */
    private final Map<String, T> boundShortcuts;

    public ShortcutConfiguration(final ListMultimap<ActionCategory, ActionDescriptor> categoryMap,
        final ActionRegistry actionRegistry, final ShortcutProvider<T> shortcutProvider)
    {
        // The category map's keys become the superclass's category set; a null map fails here
        // before any other work.
        super(Preconditions.checkNotNull(categoryMap).keySet());
        Preconditions.checkNotNull(shortcutProvider);
        // Multimaps.transformValues is a lazy view, so copying it into an ArrayListMultimap
        // creates each binding once and keeps those same instances for entriesById.
        entriesByCategory =
            ArrayListMultimap.<ActionCategory, TypedShortcutBinding<T>> create(Multimaps.transformValues(categoryMap,
                descriptor -> new TypedShortcutBinding<T>(descriptor, shortcutProvider)));
        entriesById = indexById(entriesByCategory.values());
        // The provider maps shortcut to action id; filterUnregistered turns that into id to
        // shortcut and keeps only actions the registry does not know.
        Map<String, T> registeredShortcuts = filterUnregistered(actionRegistry,
            shortcutProvider.getAllShortcuts());
        // Two separate maps, so later puts to the bound map leave the defaults untouched.
        boundShortcuts = Maps.newHashMap(registeredShortcuts);
        defaultShortcuts = Maps.newHashMap(registeredShortcuts);
    }

    /**
     * Unlike Guava's lazy transformValues, applies the function eagerly once per value, keeping
     * each key's values in order in a new list multimap.
     */
    private static <K, V> Multimap<K, V> transformValues(final Multimap<K, V> multimap,
        final Function<V, V> function)
    {
        ListMultimap<K, V> listMultimap = ArrayListMultimap.create();
        for (K entry : multimap.keySet())
        {
            multimap.get(entry)
                .forEach(value -> listMultimap.put(entry, function.apply(value)));
        }
        return listMultimap;
    }

    private ShortcutConfiguration(final ShortcutConfiguration<T> original, final Function<T, T> transformFunction)
    {
        super(original);
        // Each binding is rebuilt by a TypedShortcutBinding constructor that takes the transform,
        // so the copy holds new binding objects.
        Function<TypedShortcutBinding<T>, TypedShortcutBinding<T>> bindingTransform =
            binding -> new TypedShortcutBinding<T>(binding, transformFunction);
        entriesByCategory = transformValues(original.entriesByCategory, bindingTransform);
        entriesById = indexById(entriesByCategory.values());
        // The bound and default maps are shared with the original, so updates to unindexed ids
        // through either configuration show in both.
        boundShortcuts = original.boundShortcuts;
        defaultShortcuts = original.defaultShortcuts;
    }

    List<TypedShortcutBinding<T>> entriesFor(final ActionCategory category)
    {
        // Returns a new list, so callers may change it without affecting the multimap; a category
        // with no bindings gives an empty list.
        return Lists.newArrayList(entriesByCategory.get(category));
    }

    public Map<String, T> getShortcutValues()
    {
        // Maps each indexed action id to its binding's resolved shortcut; the bound and default
        // maps for unindexed ids are not included.
        return Maps.newHashMap(
            CollectionUtilities.createImmutableMap(entriesById.values(), actionIdFunction, valueFunction));
    }

    public Map<String, T> getBoundShortcuts()
    {
        // A copy of the bound map only, covering action ids without a binding.
        return Maps.newHashMap(boundShortcuts);
    }

    public boolean hasChanges()
    {
        return !getChangedShortcuts().isEmpty();
    }

    public Map<String, T> getShortcutMap()
    {
        return Maps.newHashMap(
            CollectionUtilities.createImmutableMap(entriesById.values(), actionIdFunction, valueFunction));
    }

    public void setDefaultShortcut(final String actionId, final T shortcut)
    {
        // A null shortcut is rejected before any lookup; a null action id fails later in
        // findEntry.
        Preconditions.checkNotNull(shortcut);
        // For an indexed action this sets the binding's current shortcut; otherwise it stores the
        // entry in the default map.
        updateShortcut(actionId, Optional.<T> absent(), Optional.of(shortcut));
    }

    public void setBoundShortcut(final String actionId, final T shortcut)
    {
        Preconditions.checkNotNull(shortcut);
        // For an indexed action this sets the binding's resolved shortcut; otherwise it stores the
        // entry in the bound map.
        updateShortcut(actionId, Optional.of(shortcut), Optional.<T> absent());
    }

    // Obtains a map of action IDs to shortcuts that differ from their defaults.
    private Map<String, T> getChangedShortcuts()
    {
        // Starts from bindings whose current and resolved shortcuts differ, then adds unindexed
        // ids whose bound value differs from the default or has none; enabledShortcuts returns a
        // mutable HashMap, so putAll works.
        final Map<String, T> changed = enabledShortcuts(entriesById.values());
        changed.putAll(differenceOf(boundShortcuts, defaultShortcuts));
        return changed;
    }

    private void updateShortcut(final String actionId, final Optional<T> boundShortcut,
        final Optional<T> defaultShortcut)
    {
        final TypedShortcutBinding<T> entry = findEntry(actionId);

        if (entry == null) // the action has no entry in the tree
        {
            if (boundShortcut.isPresent())
            {
                boundShortcuts.put(actionId, boundShortcut.get());
            }
            if (defaultShortcut.isPresent())
            {
                defaultShortcuts.put(actionId, defaultShortcut.get());
            }
        }
        else
        {
            if (boundShortcut.isPresent())
            {
                entry.setResolvedShortcut(boundShortcut.get());
            }
            if (defaultShortcut.isPresent())
            {
                entry.setCurrentShortcut(defaultShortcut.get());
            }
        }
    }

    private TypedShortcutBinding<T> findEntry(String actionId)
    {
        // A null id throws NullPointerException; an id without a binding returns null, which sends
        // updateShortcut to the plain maps.
        return entriesById.get(Preconditions.checkNotNull(actionId));
    }

    // Indexes action/shortcut pairs by action IDs
    @VisibleForTesting
    Map<String, TypedShortcutBinding<T>> indexById(Collection<TypedShortcutBinding<T>> entries)
    {
        // Keys each binding by its action id with the binding itself as value, wrapped in a
        // HashMap so the result is mutable.
        return Maps.newHashMap(
            CollectionUtilities.createImmutableMap(entries, actionIdFunction, Functions.<TypedShortcutBinding<T>> identity()));
    }

    @VisibleForTesting
    Map<String, T> enabledShortcuts(final Collection<TypedShortcutBinding<T>> bindings)
    {
        // Example: a binding with current Ctrl+A and resolved Ctrl+B passes the filter and
        // contributes id to Ctrl+B; a binding whose two shortcuts are equal is left out.
        return Maps.newHashMap(
            CollectionUtilities.createImmutableMap(CollectionUtilities.filter(bindings, enabledFilter), actionIdFunction,
            valueFunction));
    }

    // Returns the bindings of the first map that are missing from the second map or have a different value there.
    @VisibleForTesting
    static <T> Map<String, T> differenceOf(Map<String, T> boundShortcuts, Map<String, T> defaultShortcuts)
    {
        Map<String, T> unshared = Maps.newHashMap();
        for (String key : boundShortcuts.keySet())
        {
            T valueOnLeft = boundShortcuts.get(key);
            // Example: bound {a=1, b=2, c=3} and default {a=1, b=5} give {b=2, c=3}, since a
            // matches, b differs and c has no default.
            if (defaultShortcuts.containsKey(key))
            {
                if (!valueOnLeft.equals(defaultShortcuts.get(key)))
                {
                    unshared.put(key, valueOnLeft);
                }
            }
            else
            {
                unshared.put(key, valueOnLeft);
            }
        }
        return unshared;
    }

    // Keeps only the shortcuts whose actions are not registered, keyed by action ID.
    private static <T> Map<String, T> filterUnregistered(final ActionRegistry actionRegistry,
        final Map<T, String> actions)
    {
        // Collectors.toMap throws IllegalStateException if two shortcuts name the same action id,
        // and NullPointerException for a null shortcut.
        return actions.entrySet()
            .stream()
            .filter(entry -> !actionRegistry.isRegistered(entry.getValue()))
            .collect(Collectors.toMap(Map.Entry::getValue, Map.Entry::getKey));
    }

    public ShortcutConfiguration<T> transformedCopy(final Function<T, T> function)
    {
        // Returns a new configuration; this one's bindings and category multimap are left as they
        // are.
        return new ShortcutConfiguration<T>(this, function);
    }

}
