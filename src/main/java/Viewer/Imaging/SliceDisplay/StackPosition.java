/*
 * Wraps an integer index into an image stack as an immutable value, with offsetting, signed
 * distance, and equality and hashing based only on the index.
 */
package Viewer.Imaging.SliceDisplay;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class StackPosition {        
    private final int index;
    public StackPosition(int index) {
        this.index = index;
    }
    public StackPosition(StackPosition sp) {
        this(sp.index);
    }
    public int getIndex() {
        return index;
    }    
    public StackPosition offset(int o) {
        return new StackPosition(index+o);
    }
    /**
     * The result is signed, this minus that: from index 7 to index 3 gives 4, and the reverse
     * gives -4.
     */
    public int distanceTo(StackPosition that) {
        return this.index-that.index;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StackPosition)) {
            return false;
        }
        StackPosition r = (StackPosition)o;
        return this.index == r.index;        
    }    
    @Override
    public int hashCode() {
        // The hash uses only index, matching equals, so equal positions hash alike in maps and
        // sets.
        return new HashCodeBuilder(323, 75).append(index).toHashCode();
    }
    @Override
    public String toString() {
        return new ToStringBuilder(this).append("StackPositionIndex", this.index).toString();
    }    
}
