/*
 * Builds, from a list of key-image frames, a map from each frame's key to the reslice descriptors
 * stored in its presentation bins, and applies it to the viewer as a PresentationAction. apply
 * creates one FoviaAssociator per key, remembers it in presentations and associates that key's
 * descriptors. unapply removes each remembered associator and calls unassociateAll on it. The
 * presentations map is the only mutable state, and it makes a repeated apply skip keys that are
 * already shown.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.KeyImage.KeyImageReader;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.syrobex.viewer.presentation.PresentationAction;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class KeyImagePresentation implements PresentationAction
{
	/**
	 * Fixed at construction; apply and unapply both walk its key set, so they visit the same keys
	 * in the same order.
	 */
	private final ImmutableMap<String, ImmutableSet<ResliceDescriptor>> keyImageGroups;
	/**
	 * Associators currently applied, by key; an entry exists from just before associate until
	 * unapply removes it.
	 */
	private final Map<String, FoviaAssociator> presentations = Maps.newHashMap();
	private final ViewingFrame mainFrame;

	public static KeyImagePresentation create(ViewingFrame mainFrame, ImmutableList<DicomObject> frames) throws DicomException
	{
		ImmutableMap<String, ImmutableSet<ResliceDescriptor>> keyImageGroups = buildKeyImageMap(frames);

		return new KeyImagePresentation(mainFrame, keyImageGroups);
	}

	private KeyImagePresentation(
		final ViewingFrame mainFrame,
		final ImmutableMap<String, ImmutableSet<ResliceDescriptor>> keyImageGroups)
	{
		this.mainFrame = mainFrame;
		this.keyImageGroups = keyImageGroups;
	}

	@Override 
	public void apply(SeriesView seriesView) throws Exception
	{
		Iterator<String> seriesUidIterator = keyImageGroups.keySet().iterator();
		while (seriesUidIterator.hasNext())
		{
			String seriesInstanceUid = seriesUidIterator.next();
			
			if (presentations.containsKey(seriesInstanceUid))
			{
				continue;
			}
			
			FoviaAssociator associator = new FoviaAssociator(seriesInstanceUid, mainFrame);
			ImmutableSet<ResliceDescriptor> descriptors = keyImageGroups.get(seriesInstanceUid);
			// Recorded before associate runs, so if associate throws, the key stays marked: a
			// later apply skips it and unapply still calls unassociateAll on it.
			presentations.put(seriesInstanceUid, associator);
			
			associator.associate(descriptors);
		}
	}
	
	@Override 
	public void unapply(final SeriesView seriesView) throws Exception
	{
		Iterator<String> seriesUidIterator = keyImageGroups.keySet().iterator();
		while (seriesUidIterator.hasNext())
		{	
			String seriesInstanceUid = seriesUidIterator.next();
			
			// Keys never applied have no entry and are skipped, so unapply before apply, or twice
			// in a row, does nothing for them.
			FoviaAssociator associator = presentations.remove(seriesInstanceUid);
			if (associator != null)
			{
				associator.unassociateAll();
			}
		}
	}

	/**
	 * The map keeps insertion order, so apply visits series in frame order. Key images with the
	 * same key have their descriptors merged into one set under that key.
	 */
	private static ImmutableMap<String, ImmutableSet<ResliceDescriptor>> buildKeyImageMap(ImmutableList<DicomObject> frames)
            throws DicomException
    {
	    Map<String, ImmutableSet<ResliceDescriptor>> keyImageGroups = Maps.newLinkedHashMap();
		for (DicomObject imageObject : frames)
		{
			// Frames without presentation bins contribute nothing, so a list made only of such
			// frames gives an empty map and apply does no work.
			if (FoviaDatasetUtils.hasPresentationBins(imageObject))
			{
				String seriesInstanceUart = new KeyImageReader(imageObject, false).getKey();
				ImmutableSet<ResliceDescriptor> added = buildPresentationSet(seriesInstanceUart, imageObject);
				ImmutableSet<ResliceDescriptor> existing = keyImageGroups.get(seriesInstanceUart);
				// For example, two frames with the same key carrying 2 and 3 distinct descriptors
				// end as one entry of 5. Equal descriptors count once, because ImmutableSet drops
				// duplicates.
				keyImageGroups.put(seriesInstanceUart, existing == null ? added
					: ImmutableSet.<ResliceDescriptor>builder().addAll(existing).addAll(added).build());
				
			}
		}
		return ImmutableMap.copyOf(keyImageGroups);
    }
	
	private static ImmutableSet<ResliceDescriptor> buildPresentationSet(String sourceSeriesUid, DicomObject imageObject) throws DicomException
    {
		AdvancedVisualizationAttributes attributes = new AdvancedVisualizationAttributes(imageObject);
	    List<DicomObject> presentationBins = attributes.getPresentationBins();
	    ImmutableSet.Builder<ResliceDescriptor> builder = ImmutableSet.builder();
		for (DicomObject presentationBin : presentationBins)
		{
			// Every descriptor from this frame gets the frame's key as its source series UID, one
			// descriptor per presentation bin.
			ResliceDescriptor descriptor = FoviaDatasetUtils.createDescriptor(sourceSeriesUid, presentationBin);
			builder.add(descriptor);
		}
		return builder.build();
    }
}
