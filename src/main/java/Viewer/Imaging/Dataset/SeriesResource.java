/*
 * Keeps a series' image grids in two sorted lists. One list is ordered by the instance comparator
 * and the other by the acquisition comparator, both applied to each grid's image id through the
 * series header. Each added grid is binary-inserted into both lists. While grids are added,
 * instance numbers are checked against their UIDs, and the first clash switches permanently to
 * acquisition order, which then decides the list callers get. The sorter methods synchronize on
 * the instance.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.series.DatasetImageAquisitionComparator;
import com.syrobex.lib.imaging.series.DatasetImageComparator;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.ImageSorter;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.collections.comparators.TransformingComparator;

public class SeriesResource implements ImageSorter {
	private final SeriesHeader header;
	private final List gridsByInstance = new ArrayList();
	private final List gridsByAcquisition = new ArrayList();
	private final Comparator acquisitionComparator;
	private final Comparator instanceComparator;
	/**
	 * Maps instance number to UID; it is filled only until acquisition order is switched on.
	 */
	private final Map instanceNumbers = new HashMap();
	/**
	 * Volatile; once set to true it is never reset.
	 */
	private volatile boolean useAcquisitionOrder = false;

	private static final Transformer IMAGE_ID_TRANSFORMER = new Transformer() {
		@Override
		public Object transform(Object input) {
			ImageGrid grid = (ImageGrid) input;
			return grid.getImageId();
		}

	};

	public SeriesResource(SeriesHeader header) {
		this.header = header;
		instanceComparator = new TransformingComparator(IMAGE_ID_TRANSFORMER, new DatasetImageComparator(this.header));
		acquisitionComparator = new TransformingComparator(IMAGE_ID_TRANSFORMER,
				new DatasetImageAquisitionComparator(this.header));
	}

	@Override
	public synchronized void addImageGrid(ImageGrid grid) {
		// The first grid needs no search because both lists are empty. Instance numbers are
		// tracked in both branches before insertion.
		if (getNumberOfImages() == 0) {
			trackInstanceNumber(grid);
			gridsByInstance.add(grid);
			gridsByAcquisition.add(grid);
		} else {
			trackInstanceNumber(grid);
			insertSorted(gridsByInstance, instanceComparator, grid);
			insertSorted(gridsByAcquisition, acquisitionComparator, grid);
		}
	}

	@Override
	public synchronized List getSortedImageIds() {
		// Copies the current order and then replaces each grid by its image id, so the caller gets
		// its own list.
		ArrayList newList = new ArrayList(getImageGridListById());
		CollectionUtils.transform(newList, IMAGE_ID_TRANSFORMER);
		return newList;
	}

	@Override
	public synchronized List getImageGridListById() {
		// The unmodifiable view wraps the live list, so it shows later inserts.
		return Collections.unmodifiableList(useAcquisitionOrder ? gridsByAcquisition : gridsByInstance);
	}

	@Override
	public synchronized int getNumberOfImages() {
		return gridsByAcquisition.size();
	}

	/**
	 * A comparator-equal grid with the same image id is rejected. An equal grid with another id
	 * goes in at the found index, ahead of the match. When nothing is found, binarySearch returns
	 * -(insertion point) - 1, so -result - 1 recovers the index; for example, -3 gives 2.
	 */
	private int insertSorted(List list, Comparator comparator, ImageGrid grid) {
		int result = Collections.binarySearch(list, grid, comparator);
		if (result >= 0) {
			if (((ImageGrid) list.get(result)).getImageId().equals(grid.getImageId())) {
				throw new IllegalArgumentException("Cannot insert duplicate ImageGrid");
			}
			list.add(result, grid);
			return result;
		} else {
			int insert = -result - 1;
			list.add(insert, grid);
			return insert;
		}
	}

    private void trackInstanceNumber(ImageGrid grid)
    {
        if (useAcquisitionOrder)
        {
            return;
        }
        
        // A missing value falls back to an empty UID and to instance number 0.
        String uid = (String)header.getElementValue(grid.getImageId(), 63, "");
        Integer instanceNumber = (Integer)header.getElementValue(grid.getImageId(), 430, new Integer(0));
        
        // A repeated instance number with the same UID is ignored. A different UID switches the
        // ordering, and the message is logged only once because later calls return early.
        String existingUID = (String)instanceNumbers.get(instanceNumber);
        if (existingUID == null)
        {
            instanceNumbers.put(instanceNumber, uid);
        }
        else if (!existingUID.equals(uid))
        {
            if(!useAcquisitionOrder)
            {
                DebugManager.getDefault().printAlways("Found duplicate InstanceNumber: " + instanceNumber +
                                                      " for SopInstanceUid: " + uid +
                                                      ", use AquisitionNumber also in Image sorting.");
            }
            
            useAcquisitionOrder = true;
	    }
    }
}
