/*
 * Stores one modality's layout protocols in preferences and builds its default layout from that
 * modality's settings and window-level presets. The constructor resolves a per-modality node and
 * two child nodes, one for layouts and one for presets. Adding or removing a layout reads the
 * stored list, edits it in memory, writes or deletes the protocol entry and then saves the new
 * order. getCurrentLayout builds a new default layout on every call, and removeLayout stores a
 * renamed copy of the given layout as the default, rewriting the presets node through a callback.
 */
package MelvaVo;

import Viewer.Layout.LayoutProtocol;
import Viewer.Util.LogicalModality;
import Viewer.Util.WindowLevelPreset;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.util.Iterator;
import java.util.List;

public class ModalityLayoutStore extends AbstractViewerSettings
{

    /**
     * Despite its name, this holds the window-level presets node: getCurrentLayout reads presets
     * from it and the callback in removeLayout rewrites it.
     */
    final PreferenceNodeInterface protocolNode;
    /**
     * Despite its name, this holds the layout protocols node, where each protocol and the saved
     * layout order are written.
     */
    final private PreferenceNodeInterface modalityNode;

    public ModalityLayoutStore(PreferenceNodeInterface node, LogicalModality modality)
    {
        // The superclass gets the per-modality child node, so getPreferences() returns that node
        // and both nodes below are looked up under it.
        super(createModalityNode(node, modality), modality);

        this.modalityNode = WindowLevelPresetNodes.getLayoutProtocolsNode(getPreferences());
        this.protocolNode = WindowLevelPresetNodes.getWindowLevelPresetsNode(getPreferences());

    }

    private static PreferenceNodeInterface createModalityNode(PreferenceNodeInterface node, LogicalModality modality)
    {
        // Returns the child node whose path is built from "Modality" and the modality's key.
        return node.preferenceNodeInterface(PreferenceNodeManager.createNodePath("Modality",
            WindowLevelPresetNodes.getModalityKey(modality),
            null,
            null));
    }

    @Override
    public void addLayout(LayoutProtocol layout)
    {
        // Works on a list freshly read from storage; dropping any entry with the same name first
        // means re-adding a name replaces it and moves it to the end of the order.
        List order = getLayouts();
        removeByName(order, layout.getName());
        order.add(layout);
        // The protocol is written before the order is saved, so the saved order refers to a layout
        // already written.
        WindowLevelPresetNodes.writeLayoutProtocol(this.modalityNode, layout);
        WindowLevelPresetNodes.saveLayoutOrder(this.modalityNode, order);
    }

    /**
     * Removes every entry with an equal name, not just the first, by going through the iterator so
     * the list can change during the walk.
     */
    private void removeByName(List order, String name)
    {
        Iterator i = order.iterator();

        while (i.hasNext())
        {
            if (((LayoutProtocol) i.next()).getName().equals(name))
            {
                i.remove();
            }
        }
    }

    @Override
    public List getLayouts()
    {
        // The list reflects storage at call time; changes to it persist only when a caller saves
        // the order.
        return WindowLevelPresetNodes.readLayoutProtocols(this.modalityNode,
            WindowLevelPresetNodes.loadLayoutOrder(this.modalityNode));
    }

    @Override
    public LayoutProtocol getCurrentLayout()
    {
        // Nothing is cached: the default is rebuilt from the settings node, the modality and the
        // presets currently stored under protocolNode.
        return WindowLevelPresetNodes.createDefaultLayoutProtocol(getPreferences(),
            getModality(),
            WindowLevelPresetNodes.getPresets(this.protocolNode));
    }

    @Override
    public void removeLayoutNamed(String name)
    {
        List order = getLayouts();
        removeByName(order, name);
        WindowLevelPresetNodes.removeLayoutProtocol(modalityNode, name);
        WindowLevelPresetNodes.saveLayoutOrder(this.modalityNode, order);
    }

    @Override
    public void clearLayouts()
    {
        this.modalityNode.clear();
    }

    @Override
    public void setLayouts(List layouts)
    {
        // Clearing first keeps layouts absent from the new list from surviving; the order is then
        // saved in the list's own sequence.
        this.modalityNode.clear();
        Iterator i = layouts.iterator();

        while (i.hasNext())
        {
            WindowLevelPresetNodes.writeLayoutProtocol(this.modalityNode, (LayoutProtocol) i.next());
        }

        WindowLevelPresetNodes.saveLayoutOrder(this.modalityNode, layouts);
    }

    @Override
    public void invalidateLayouts()
    {
        WindowLevelPresetNodes.removeDefaultLayoutProtocol(getPreferences());
    }

    @Override
    public void removeLayout(LayoutProtocol layout)
    {
        // When called, this replaces every preset under protocolNode with the layout's presets
        // keyed by list index, so a layout with three presets writes them at positions 0, 1 and 2.
        PresetStorage store = new PresetStorage()
        {

            @Override
            public void accept(LayoutProtocol layout)
            {
                List presets = layout.getWindowLevelPresets();
                protocolNode.clear();

                for (int i = 0; i < presets.size(); i++)
                {
                    WindowLevelPresetNodes.putPreset(protocolNode, (WindowLevelPreset) presets.get(i), i);
                }
            }
        };

        // Storing a renamed copy leaves the caller's layout with its own name.
        LayoutProtocol copy = new LayoutProtocol(layout);
        copy.setName("Default Protocol");
        WindowLevelPresetNodes.storeDefaultLayoutProtocol(getPreferences(), copy, store);
    }
}
