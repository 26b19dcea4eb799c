/*
 * Stores measurement tools per image in a map, plus a separate shared list that getTools appends
 * to every image's list. Additions to one image call listener.onToolsChanged for that image, while
 * clear and removeTool call listener.reset. All reads return new lists, so callers never hold the
 * registry's own lists. Every listener call runs while the calling thread holds the registry's
 * lock.
 */
package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds per-image tool lists plus shared tools shown on every image. Every public method locks on
 * this registry.
 */
public class MeasurementRegistry
{
    /**
     * Values are only ever lists created by getOrCreateList, and a list may be empty.
     */
    private final Map<ImageId, List<MeasurementTool>> toolsByImage = new HashMap<ImageId, List<MeasurementTool>>();
    /**
     * Kept free of duplicates by addSharedTool, its only add path; removeTool also takes tools out
     * of it.
     */
    private final List<MeasurementTool> sharedTools = new ArrayList<MeasurementTool>();
    /**
     * Set before the constructor body runs, because clear() calls listener.reset() and needs a
     * non-null listener.
     */
    private MeasurementRegistryListener listener = createNoOpListener();
    
    public MeasurementRegistry()
    {
        // The collections already start empty, so the visible effect of this call is a reset sent
        // to the no-op listener.
        clear();
    }

    public synchronized void clear()
    {
        toolsByImage.clear();
        sharedTools.clear();
        // Reset is sent after both collections are emptied, so a listener that reads back sees an
        // empty registry.
        listener.reset();
    }
    
    public synchronized void setListener(MeasurementRegistryListener listener_)
    {
        // A null listener becomes a no-op, so listener is never null.
        if (listener_ == null)
        {
            listener = createNoOpListener();
        }
        else
        {
            listener = listener_;
        }
    }
    
    private static MeasurementRegistryListener createNoOpListener()
    {
        return new MeasurementRegistryListener()
        {
            @Override
            public void reset() {}
            @Override
            public void onToolsChanged(ImageId id) {}
        };
    }
    
    /**
     * Inserts an empty list for an unseen image, so plain reads can leave empty entries behind.
     * hasTools and getImageIdsWithTools skip such entries.
     */
    private List<MeasurementTool> getOrCreateList(final ImageId imageId)
    {
        if (!toolsByImage.containsKey(imageId))
        {
            toolsByImage.put(imageId, new ArrayList<MeasurementTool>());
        }
        return toolsByImage.get(imageId);
    }
    
    /**
     * Adds a tool to the list of tools that are drawn on a particular image.
     */
    public synchronized void addTool(final ImageId imageId, final MeasurementTool tool)
    {
        // Unlike addSharedTool there is no duplicate check here: adding the same tool twice lists
        // it twice for that image.
        getOrCreateList(imageId).add(tool);
        listener.onToolsChanged(imageId);
    }
    
    /**
     * Adds a tool that will appear for all images, unless it is already present.
     */
    public synchronized void addSharedTool(MeasurementTool newTool)
    {
        // Adding a shared tool does not notify the listener.
        if (!sharedTools.contains(newTool))
        {
            sharedTools.add(newTool);
        }
    }
    
    /**
     * Adds all the measurement tools in the given collection to the list of tools for the given image only.
     */
    public synchronized void addTools(final ImageId imageId, final Collection measurementTools)
    {
        // The listener fires once for the whole batch. It also fires for an empty collection,
        // which still leaves an empty entry behind.
        getOrCreateList(imageId).addAll(measurementTools);
        listener.onToolsChanged(imageId);
    }
    
    public synchronized void removeTool(final ImageId imageId, final MeasurementTool tool)
    {
        // Removes the tool from both the image list and the shared list, then signals a full reset
        // rather than a per-image change.
        getOrCreateList(imageId).remove(tool);
        sharedTools.remove(tool);
        listener.reset();
    }
    
    /**
     * Adds a copy of all the measurement tools from the given registry to this registry.
     */
    public synchronized void addAllFrom(MeasurementRegistry other)
    {
        for (Map.Entry<ImageId, List<MeasurementTool>> entry : other.toolsByImage.entrySet())
        {
            for (MeasurementTool originalTool : entry.getValue())
            {
                // Tools are added as the result of copy(), and the listener fires once for each
                // per-image tool.
                MeasurementTool newTool = originalTool.copy();
                final ImageId imageId = entry.getKey();
                // Calling the synchronized addTool works here because this thread already holds
                // the lock.
                addTool(imageId, newTool);
            }
        }
        
        for (MeasurementTool originalTool : other.sharedTools)
        {
            MeasurementTool newTool = originalTool.copy();
            addSharedTool(newTool);
        }
    }
    
    /**
     * Retrieves the tools that should be drawn for the given image, as a copied list.
     */
    public synchronized List<MeasurementTool> getTools(ImageId imageId)
    {
        return getToolsWithShared(imageId, true);
    }

    public synchronized List<MeasurementTool> getToolsWithShared(ImageId id, boolean includeSharedTools)
    {
        // Per-image tools come first, then shared ones. The result is a new list that the caller
        // may modify.
        List<MeasurementTool> tools = new ArrayList<MeasurementTool>(getOrCreateList(id));
        if (includeSharedTools)
        {
            tools.addAll(sharedTools);
        }
        return tools;        
    }
    
    /**
     * If any tools correspond to the given image
     */
    public synchronized boolean hasTools(ImageId id)
    {
        // Shared tools are not counted, so an image with only shared tools gives false.
        if (!toolsByImage.containsKey(id))
        {
            return false;
        }
        final List<MeasurementTool> list = toolsByImage.get(id);
        if (list == null)
        {
            return false;
        }
        return !list.isEmpty();
    }
    
    /**
     * Returns a list of the ImageIds that currently have measurement tools. The returned list contains
     * only those ImageIds with at least one measurement tool and the ordering is not guaranteed.
     */
    public synchronized List<ImageId> getImageIdsWithTools()
    {
        List<ImageId> ids = new ArrayList<ImageId>();
        for (Map.Entry<ImageId, List<MeasurementTool>> entry : toolsByImage.entrySet())
        {
            List<MeasurementTool> value = entry.getValue();
            // Skipping empty lists hides the entries that reads and removals leave behind.
            if (value == null || value.isEmpty()) continue;
            ids.add(entry.getKey());
        }
        return ids;
    }
    
    public synchronized List<MeasurementTool> getSharedTools()
    {
        // This is a copy, so callers may change it without touching the shared list.
        return new ArrayList<MeasurementTool>(sharedTools);
    }
}
