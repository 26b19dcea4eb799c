/*
 * Holds a tree of preference groups and panes in one list of mixed children and runs whole-tree
 * operations by recursion: checking for locked panes, finding the first validation failure, saving
 * every pane and discarding edits. Children are visited depth first in insertion order. getChild
 * and getIndexOfChild expose that same order.
 */
package Viewer.Preferences;

import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * A group in the preferences tree. Its children are panes and further groups, in the order added.
 */
public class PreferenceNode
{
    private final String id;
    private final String uiString;
    /**
     * Holds only PreferencePane and PreferenceNode objects; the recursive methods cast anything
     * that is not a PreferenceNode to PreferencePane.
     */
    private final List<Object> children = new ArrayList<Object>();

    public PreferenceNode(String id, String uiString)
    {
        this.id = id;
        this.uiString = uiString;
    }

    public String getId()
    {
        return id;
    }

    public String getUiString()
    {
        return uiString;
    }

    public void add(PreferencePane pane)
    {
        children.add(pane);
    }

    public void add(PreferenceNode group)
    {
        children.add(group);
    }

    /**
     * Delegates to add, so both names behave the same.
     */
    public void addChild(PreferencePane pane)
    {
        add(pane);
    }

    public void addChild(PreferenceNode group)
    {
        add(group);
    }

    public Object getChild(int index)
    {
        return children.get(index);
    }

    public int getChildCount()
    {
        return children.size();
    }

    public int getIndexOfChild(Object child)
    {
        return children.indexOf(child);
    }

    public Enumeration<Object> children()
    {
        return Collections.enumeration(children);
    }

    /**
     * True when a pane anywhere below holds changes it cannot give up without saving.
     */
    public boolean hasUnsavedChanges()
    {
        // Only AbstractPreferencePane carries a lock flag, so other pane types never count as
        // unsaved here.
        for (Object child : children)
        {
            if (child instanceof PreferenceNode)
            {
                if (((PreferenceNode) child).hasUnsavedChanges())
                {
                    return true;
                }
            }
            else if (child instanceof AbstractPreferencePane && ((AbstractPreferencePane) child).isLocked())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * What is wrong with the first pane, in tree order, whose values cannot be saved; null when all
     * can.
     */
    public InvalidPreferencesMetadata getInvalidMetadata()
    {
        for (Object child : children)
        {
            // Groups are searched recursively before later siblings, so the first failure in
            // depth-first order is returned and the panes after it are not validated.
            InvalidPreferencesMetadata metadata = (child instanceof PreferenceNode)
                    ? ((PreferenceNode) child).getInvalidMetadata()
                    : ((PreferencePane) child).validatePreferences();
            if (metadata != null)
            {
                return metadata;
            }
        }
        return null;
    }

    /**
     * Saves every pane below, in tree order.
     */
    public void applyAll()
    {
        // Each AbstractPreferencePane in the tree skips saving when it was never initialized.
        for (Object child : children)
        {
            if (child instanceof PreferenceNode)
            {
                ((PreferenceNode) child).applyAll();
            }
            else
            {
                ((PreferencePane) child).save();
            }
        }
    }

    /**
     * Loads the stored values back into every pane below, dropping what was edited.
     */
    public void discardChanges()
    {
        // AbstractPreferencePane instances are cleared and rebuilt on their next init, while other
        // panes are reinitialised at once.
        for (Object child : children)
        {
            if (child instanceof PreferenceNode)
            {
                ((PreferenceNode) child).discardChanges();
            }
            else if (child instanceof AbstractPreferencePane)
            {
                ((AbstractPreferencePane) child).discardChanges();
            }
            else
            {
                ((PreferencePane) child).init();
            }
        }
    }

    @Override
    public String toString()
    {
        // toString gives the UI string, so anything that renders the node through toString shows
        // that label.
        return uiString;
    }
}
