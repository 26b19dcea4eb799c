package MelvaVo;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;

import Viewer.Layout.LayoutProtocol;

import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

/**
 * Registry of the layout protocols stored in the user preference node.
 * <p>
 * This class does not override Object.hashCode() and Object.equals(...).
 * <p>
 * The list of layouts is reloaded after the user preference node changes,
 * and is saved back to the preferences after each modification.
 */
class LayoutRegistry {
    private List layouts;

    /**
     * Volatile because the preference listener may set it from a thread other than the one reading
     * the layouts.
     */
    volatile boolean stale = false;

    private PreferenceNodeManager nodeManager;

    /**
     * Constructs a layout registry and loads the layouts stored in the
     * preferences.
     * 
     * @param manager
     *            Manager for preference node management.
     */
    public LayoutRegistry(PreferenceNodeManager manager) {
        this.nodeManager = manager;
        PreferenceChangeListener listener = new PreferenceChangeListener() {
            @Override
            public void preferenceChange(PreferenceChangeEvent event) {
                // The listener only sets a flag. The reload waits until the next read.
                stale = true;
            }
        };
        // The listener is registered before the first load, so a change made during that load
        // marks the registry stale.
        nodeManager.getUserNode().addPreferenceChangeListener(listener);
        this.layouts = loadLayouts();
    }
    
    /**
     * Marks this registry "stale", so that its content is refreshed next time
     * we try to read an entry.
     */
    void markStale() {
        stale = true;
    }

    /**
     * Returns a copy of the list of the layout protocols in the system.
     * 
     * @return A list of the layouts.
     */
    List getLayouts()
    {
        refreshIfStale();
        // A copy, so callers cannot change the registry's list.
        return new ArrayList( layouts );
    }

    /**
     * Removes the layout with the given name.
     * 
     * @param name
     *            Name of the layout.
     */
    void removeLayoutNamed( String name )
    {
        refreshIfStale();

        // Every layout with this name is removed, not just the first.
        for ( Iterator iter = layouts.iterator(); iter.hasNext(); ) {
            LayoutProtocol layout = (LayoutProtocol)iter.next();
            if ( layout.getName().equals( name ) ) {
                iter.remove();
                removeKey( name );
            }
        }
        // The order is saved even when no layout matched.
        saveLayouts();
    }

    /**
     * Adds the given layout. If one with the same name already exists, it is
     * replaced
     * 
     * @param layout
     *            Layout to add.
     */
    void addLayout( LayoutProtocol layout )
    {
        refreshIfStale();

        // Replacing removes the old entry first, so a replaced layout moves to the end of the
        // order.
        removeLayoutNamed( layout.getName() );
        layouts.add( layout );
        WindowLevelPresetNodes.writeLayoutProtocol( nodeManager, layout);
        saveLayouts();
    }

    /**
     * Replaces the layouts in this registry.
     * 
     * @param list
     *            New list of registry objects. This list must contain
     *            LayoutProtocol objects.
     */
    void replaceLayouts(List list)
    {
        // Keys are pruned against the new list before the in-memory list is cleared.
        removeStaleKeys( list );
        layouts.clear();

        for (Iterator iter = list.iterator(); iter.hasNext();) {
            LayoutProtocol proto = (LayoutProtocol)iter.next();

            layouts.add(proto);
            WindowLevelPresetNodes.writeLayoutProtocol(nodeManager, proto);
        }
        saveLayouts();
    }
    
    /**
     * Empties the list of layouts and removes all their keys.
     */
    public void clearLayouts()
    {
    	layouts.clear();
    	removeStaleKeys( Collections.EMPTY_LIST );
    }

    /**
     * Returns the preferences object underlying this registry.
     * 
     * @return Preferences object.
     */
    public Preferences getPreferences()
    {
        return nodeManager.getUserNode();
    }

    /**
     * Return the profile node holding information about the layouts.
     * 
     * @return The layout list node.
     */
    private Preferences getProfileNode()
    {
        return nodeManager.getUserNode();
    }

    /**
     * Loads a list of all the entries in the registry, in order.
     * 
     * @return A list of LayoutProtocol objects.
     */
    private List loadLayouts()
    {
        return WindowLevelPresetNodes.readLayoutProtocols( nodeManager, computeLayouts() );
    }

    private List computeLayouts() {
        // With no saved order the committed order is used as it stands. Otherwise the two are
        // merged over the known protocol names.
        List savedOrder = WindowLevelPresetNodes.splitLayoutOrder( getProfileNode().get( "Layout Protocol Order", null ) );
        List committedLayouts = WindowLevelPresetNodes.loadLayoutOrder( nodeManager );

        if ( savedOrder.isEmpty() ) {
            return committedLayouts;
        } else {
            return WindowLevelPresetNodes.mergeLayoutOrder( committedLayouts, savedOrder, WindowLevelPresetNodes.getLayoutProtocolNames( nodeManager ) );
        }
    }

    /**
     * If the registry was marked stale, this does the refresh.
     */
    private void refreshIfStale()
    {
        if ( stale ) {
            // The flag is cleared before loading, so a change arriving during the load triggers
            // another reload later.
            stale = false;
            this.layouts = loadLayouts();
        }
    }

    /**
     * Saves this registry to the Java preferences.
     */
    private void saveLayouts()
    {
        WindowLevelPresetNodes.saveLayoutOrder( nodeManager, layouts);
    }

    /**
     * Removes every preference key of this registry that does not belong to
     * one of the given layouts.
     * 
     * @param list List of layout protocols to use as the definitive list. Any
     * keys not contained in one of these list elements is removed.
     */
    private void removeStaleKeys(List list)
    {
        // Construct a set of the names of the layouts given
        final Set layoutSet = new HashSet(CollectionUtilities.collect(list, WindowLevelPresetNodes.NAME_TRANSFORMER));

        // Now iterate over the keys present
        final List keys = getKeys();
        for (Iterator iter = keys.iterator(); iter.hasNext();) {
            String keyFromRegistry = (String)iter.next();

            if (isLayoutKeyIn(layoutSet, keyFromRegistry) == false)
                removeKey(keyFromRegistry);
        }
    }

    private boolean isLayoutKeyIn(final Set layoutSet, String keyFromRegistry) 
    {
        String layoutName = keyFromRegistry;
        
        // Keys can carry a schema version suffix, so strip it out
        if (keyFromRegistry.endsWith(":SchemaVersionMajor")) {
            // Example: "Chest:SchemaVersionMajor" is checked as "Chest". Only one suffix is
            // stripped.
            layoutName = keyFromRegistry.substring(0, keyFromRegistry.length() - ":SchemaVersionMajor".length() );
        }
        if (keyFromRegistry.endsWith(":SchemaVersionMinor")) {
            layoutName = keyFromRegistry.substring(0, keyFromRegistry.length() - ":SchemaVersionMinor".length());
        }

        return layoutSet.contains(layoutName);
    }
    
    /**
     * Remove the given key from this registry entry, IF IT HAS NOT ALREADY BEEN REMOVED.
     * 
     * @param key The key to remove.
     */
    private void removeKey(String key) {
        // Removal takes two steps. The first call writes an empty value as a marker; a second call
        // on an empty or missing value removes the protocol itself.
        if ( StringCheck.isStringEmpty(getProfileNode().get( key, null)) == false) {
            nodeManager.put(key, "", null);  // Put an empty value as the removal marker
        } else {
            // Entry already marked for removal, remove it entirely now
            WindowLevelPresetNodes.removeLayoutProtocol(nodeManager, key);
        }
    }
    
    /**
     * Return the list of keys in the registry.
     * 
     * @return List of keys.
     */
    private List getKeys()
    {
        return Arrays.asList(nodeManager.keys());
    }
}
