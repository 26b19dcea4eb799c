/*
 * Keeps placed labels with their coordinates: a map gives each label's position and a list keeps
 * insertion order, so getLastLabel returns the earliest-placed label's latest successor. getLabels
 * hands out an immutable snapshot that callers may iterate while labels are removed.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.List;
import java.util.Map;

public abstract class SpineLabelStore {
	
	private final Map<SpineSchemeLabel, Coordinate4D> positions = Maps.newHashMap();
	/**
	 * putPosition appends only for labels the map lacks, so re-placing a label keeps its original
	 * place in this list.
	 */
	private final List<SpineSchemeLabel> labels = Lists.newArrayList();

	protected SpineLabelStore() {
	}
	
    /**
     * Copies both collections; the label and coordinate objects themselves are shared with the
     * other store.
     */
    protected SpineLabelStore(SpineLabelStore other) {
        positions.putAll(other.positions);
        labels.addAll(other.labels);
    }

	protected synchronized void putPosition(SpineSchemeLabel label, Coordinate4D location) {
		if (!positions.containsKey(label)) {
			labels.add(label);
		}
		
		positions.put(label, location);
	}

	public synchronized boolean removeLabel(SpineSchemeLabel label) {
        positions.remove(label);
        return labels.remove(label);
    }
    
	public synchronized Coordinate4D getPosition(SpineSchemeLabel label) {
		return positions.get(label);
	}
	
    public synchronized ImmutableList<SpineSchemeLabel> getLabels() {
        return ImmutableList.copyOf(labels);
    }
	
	public int getLabelCount() {
		return labels.size();
	}

	public synchronized void replaceLabel(SpineSchemeLabel newLabel, SpineSchemeLabel oldLabel) {
		// The old label's coordinate moves to the new key, and the list swap keeps the index: [A,
		// B, C] with B replaced by D gives [A, D, C].
		positions.put(newLabel, positions.remove(oldLabel));
		
		int position = labels.indexOf(oldLabel);
		if (position >= 0) {
			labels.add(position, newLabel);
			labels.remove(position + 1);
		}
	}
	
	public synchronized SpineSchemeLabel getLastLabel() {
		if (labels.size() > 0) {
			return labels.get(labels.size() - 1);
		}
		
		// An empty store yields NO_LABEL rather than null.
		return SpineLabelingScheme.NO_LABEL;
	}
	
	public synchronized void updatePosition(SpineSchemeLabel label, Coordinate4D location) {
		updateIfPresent(positions, label, location);
	}
	
	protected static void updateIfPresent(Map<SpineSchemeLabel, Coordinate4D> map,
			SpineSchemeLabel label, Coordinate4D location) {
		//only labels already present in the map are updated
		if (map.containsKey(label)) {
			map.put(label, location);
		}
	}

	public boolean isEmpty() {
		return labels.isEmpty();
	}

}
