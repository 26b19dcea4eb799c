/*
 * Presents a list of LayoutProtocol entries to a Swing list, and lets callers add, insert,
 * replace, remove, swap and look up entries by position or name. The list passed to the
 * constructor is kept as the backing store, so getComponents and every change made here act on the
 * caller's list. Every notification goes through contentsChanged, even for added and removed
 * ranges, with the event type set to match.
 */
package Viewer.Preferences;

import Viewer.Layout.LayoutProtocol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class ComponentListModel implements ListModel
{
    /**
     * Backing list supplied by the caller; each element is cast to LayoutProtocol, so the list
     * must hold only those.
     */
    private List components;
    private List listeners;

    public ComponentListModel(PreferencesStore aThis, List components)
    {
        owner = aThis;
        listeners = new ArrayList();
        this.components = components;
    }

    /**
     * Used only in replaceComponent, whose event takes owner.listModel as its source.
     */
    final PreferencesStore owner;

    public void addListDataListener(ListDataListener l)
    {
        listeners.add(l);
    }

    public void removeListDataListener(ListDataListener l)
    {
        listeners.remove(l);
    }

    public Object getElementAt(int index)
    {
        return components.get(index);
    }

    public int getSize()
    {
        return components.size();
    }

    /**
     * Returns the names in list order; duplicate names are kept.
     */
    public List getComponentNames()
    {
        List names = new ArrayList();
        for (Iterator iter = components.iterator(); iter.hasNext();)
        {
            LayoutProtocol component = (LayoutProtocol) iter.next();
            names.add(component.getName());
        }
        return names;
    }

    public int indexOfComponent(LayoutProtocol component)
    {
        return components.indexOf(component);
    }

    public LayoutProtocol getComponentAt(int i)
    {
        return (LayoutProtocol) getElementAt(i);
    }

    /**
     * Returns the first entry whose name equals the argument, or null when none matches.
     */
    public LayoutProtocol findComponentByName(String modality)
    {
        for (Iterator iter = components.iterator(); iter.hasNext();)
        {
            LayoutProtocol component = (LayoutProtocol) iter.next();
            if (component.getName().equals(modality))
            {
                return component;
            }
        }
        return null;
    }

    public List getComponents()
    {
        return components;
    }

    /**
     * Does nothing when the entry is absent. Otherwise it removes the first occurrence and reports
     * its old index as the removed range.
     */
    public void removeComponent(LayoutProtocol layoutToRemove)
    {
        int existingModalitySelectedIndex = components.indexOf(layoutToRemove);
        if (existingModalitySelectedIndex > -1)
        {
            components.remove(layoutToRemove);
            fireContentsChanged(new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, existingModalitySelectedIndex, existingModalitySelectedIndex));
        }
    }

    public void replaceComponent(LayoutProtocol oldLayout, LayoutProtocol newLayout)
    {
        int existingModalitySelectedIndex = components.indexOf(oldLayout);
        components.set(existingModalitySelectedIndex, newLayout);
        fireContentsChanged(new ListDataEvent(owner.listModel, ListDataEvent.CONTENTS_CHANGED, existingModalitySelectedIndex, existingModalitySelectedIndex));
    }

    /**
     * Inserts right after index, except that -1 or the last index appends instead. For a list of
     * size 3, index 0 inserts at 1 and reports 1..3, while index 2 appends at 3 and reports 3..3.
     * Returns the new entry's position.
     */
    public int insertComponentAfter(int index, LayoutProtocol newModality)
    {
        int indexOfLastAddedComponent;
        if (index != -1 && index != getSize() - 1)
        {
            components.add(index + 1, newModality);
            indexOfLastAddedComponent = index + 1;
        }
        else
        {
            components.add(newModality);
            indexOfLastAddedComponent = components.size() - 1;
        }
        fireContentsChanged(new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, indexOfLastAddedComponent, components.size() - 1));
        return indexOfLastAddedComponent;
    }

    public int addComponent(LayoutProtocol newModality)
    {
        return insertComponentAfter(-1, newModality);
    }

    /**
     * Replaces the entry without notifying listeners and returns index unchanged.
     */
    public int setComponentAt(int index, LayoutProtocol newModality)
    {
        components.set(index, newModality);
        return index;
    }

    /**
     * Exchanges the two entries and reports the range from upIndex to downIndex as changed.
     */
    public void swapComponents(int upIndex, int downIndex)
    {
        if (downIndex < upIndex)
        {
            swapComponents(downIndex, downIndex);
        }
        LayoutProtocol upComponent = getComponentAt(upIndex);
        LayoutProtocol downComponent = getComponentAt(downIndex);
        components.set(upIndex, downComponent);
        components.set(downIndex, upComponent);

        fireContentsChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, upIndex, downIndex));
    }

    /**
     * Calls listeners in registration order. Iteration runs over the listener list directly, so
     * listeners must not add or remove listeners during the call.
     */
    private void fireContentsChanged(ListDataEvent e)
    {
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            ListDataListener listener = (ListDataListener) iterator.next();
            listener.contentsChanged(e);
        }
    }
}
