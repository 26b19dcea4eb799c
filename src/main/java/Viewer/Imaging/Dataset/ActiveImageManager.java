/*
 * Keeps, for each owner, a request made of image ids, a priority and a load-immediately flag, and
 * derives one ordered set of active images from all requests. Each register, unregister or clear
 * rebuilds that set. Every image of every request is paired with its priority, sorted by
 * SeriesPriority.PRIORITY_ORDER and then by the settable image comparator, and inserted into a
 * LinkedHashSet. Public methods synchronize on the manager, and readers get a copy of the rebuilt
 * set or a lookup in it.
 */
package Viewer.Imaging.Dataset;

import MelvaVo.SeriesPriority;

import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages the set of active images.
 */
public class ActiveImageManager
{
  /**
   * Priority values for active image list
   */
  public enum ActiveImagePriority
  {
    /** Series has keyboard focus and is actively being displayed */
    FOCUSED_SELECTED(SeriesPriority.FOCUSED_SELECTED_SERIES),
    
    /** Series has keyboard focus but is not actively being displayed */
    FOCUSED_NORMAL(SeriesPriority.FOCUSED_VISIBLE_SERIES),
    
    /** Series is actively being displayed but doesn't have keyboard focus */   
    SELECTED(SeriesPriority.SELECTED_SERIES),
    
    /** Series is not active */
    NORMAL(SeriesPriority.VISIBLE_AREA_SERIES); 
      
    private final SeriesPriority seriesPriority;
      
    ActiveImagePriority(SeriesPriority seriesPriority)
    {
      this.seriesPriority = seriesPriority; 
    }
    
    public SeriesPriority getSeriesPriority()
    {
      return seriesPriority;
    }
  }
  
  /**
   * The default order is ascending series header index.
   */
  private static Comparator<ImageId> seriesIndexComparator = new Comparator<ImageId>()
  {
    public int compare(ImageId image1, ImageId image2)
    {
      return image1.getSeriesHeaderIndex() - image2.getSeriesHeaderIndex();
    }
  };
  
  /**
   * Holds one request per owner, so registering again for the same owner replaces its earlier
   * request.
   */
  private final Map<Object,ActiveImageRequest> entriesByOwner = new HashMap<Object,ActiveImageRequest>();
  /**
   * The insertion order of this set is the sorted priority order produced by the last rebuild.
   */
  private final Set<ImageId> activeImages = new LinkedHashSet<ImageId>();
  Comparator<ImageId> comparator = seriesIndexComparator;

  /**
   * Sets the ordering comparator.
   */
  public synchronized void setComparator(Comparator<ImageId> comparator)
  {
    // The set is not re-sorted here; the new order applies from the next register, unregister or
    // clear.
    this.comparator = comparator;
  }

  /**
   * Removes all registered entries.
   */
  public synchronized void clear()
  {
    entriesByOwner.clear();
    rebuildActiveImages();
  }
  
  /**
   * An owner with no request matches only an empty image set. Otherwise both the ids and the
   * priority must equal the stored request, and the load flag is not compared.
   */
  synchronized boolean matches(Object owner, Set<ImageId> imageIds, ActiveImagePriority priority)
  {
    ActiveImageRequest entry = entriesByOwner.get(owner);
    if (entry == null)
    {
      return imageIds.size() == 0;
    }
    else
    {
      return entry.getImageIds().equals(imageIds) && entry.getPriority() == priority;
    }
  }

  /**
   * Adds the specified image list to the request set.
   */
  public synchronized void register(Object owner, Set<ImageId> imageIds, ActiveImagePriority priority, boolean loadImmediately)
  {
    entriesByOwner.put(owner, new ActiveImageRequest(imageIds,priority,loadImmediately));
    rebuildActiveImages();
  }

  /**
   * Removes all images registered by the specified owner.
   */
  public synchronized void unregister(Object owner)
  {
    entriesByOwner.remove(owner);
    rebuildActiveImages();
  }

  /**
   * Rebuilds the activeImages list.
   */
  private synchronized void rebuildActiveImages()
  {
    // Sorted by priority and then by the image comparator
    List<ImagePriorityEntry> keys = buildSortedList();

    // Adding in sorted order keeps the first, highest-priority position of an id listed by several
    // owners, because later duplicates do not move it in the LinkedHashSet.
    activeImages.clear();
    for(Iterator<ImagePriorityEntry> iter = keys.iterator(); iter.hasNext(); )
    {
      ImagePriorityEntry key = iter.next();
      activeImages.add(key.getImageId());
    }
  }

  private List<ImagePriorityEntry> buildSortedList()
  {
    List<ImagePriorityEntry> result = new ArrayList<ImagePriorityEntry>();
    for (Iterator<ActiveImageRequest> i = entriesByOwner.values().iterator(); i.hasNext(); )
    {
      ActiveImageRequest entry = i.next();
      ActiveImagePriority priority = entry.getPriority();
      Set<ImageId> imageIds = entry.getImageIds();

      for (Iterator<ImageId> j = imageIds.iterator(); j.hasNext(); )
      {
        ImageId image = j.next();
        result.add(new ImagePriorityEntry(image, priority)); 
      }
    }

    Collections.sort(result,getPriorityComparator());
    return result;
  }
  
  public Comparator<ImagePriorityEntry> getPriorityComparator() {
    return new Comparator<ImagePriorityEntry>()
    {
      public int compare(ImagePriorityEntry pri1, ImagePriorityEntry pri2)
      {
        SeriesPriority priority1 = pri1.getPriority().getSeriesPriority();
        SeriesPriority priority2 = pri2.getPriority().getSeriesPriority();
        // Ties in priority fall back to the comparator field, which is read each time compare
        // runs.
        int result = SeriesPriority.PRIORITY_ORDER.compare(priority1, priority2);
  
        if (result == 0)
        {
          result = comparator.compare(pri1.getImageId(), pri2.getImageId());
        }
        return result;
      }
    };
  }

  public synchronized List<ImageId> getActiveImages()
  {
    // Returns a copy, so callers can iterate or change it without affecting the manager.
    return new ArrayList<ImageId>(activeImages);
  }

  public synchronized boolean isActive(ImageId imageId)
  {
    return activeImages.contains(imageId);
  }

  /**
   * Returns true if the specified image belongs to a request that is loaded
   * immediately.
   */
  public synchronized boolean isPinned(ImageId imageId)
  {
    for (Iterator<ActiveImageRequest> i = entriesByOwner.values().iterator(); i.hasNext(); )
    {
      ActiveImageRequest entry = i.next();
      // Only requests registered with loadImmediately count. An image is still pinned when any one
      // of its requests is, even if others are not.
      if (entry.isLoadImmediately() && entry.getImageIds().contains(imageId))
        return true;
    }

    return false;
  }

  public synchronized int minDistance(ImageId imageId, ImageIdComparator comparator)
  {
    // Starts at 2^30 − 1 = 1073741823, which is returned unchanged when no images are active.
    int result = 1024 * 1024 * 1024 - 1;

    for (Iterator<ImageId> i = activeImages.iterator(); i.hasNext(); )
    {
      ImageId activeImageId = i.next();
      // The comparator result is treated as a distance, and the smallest value over all active
      // images wins.
      int distance = comparator.compare(imageId, activeImageId);
      if (distance < result)
      {
        result = distance;
      }
    }

    return result;
  }
}
