/*
 * Holds, for each logical modality, which overlay annotations are displayed, shown in the overlay,
 * excluded, or left available. Each instance starts from its own copies of the shared default
 * arrays. Its populateItems hook then appends modality-specific entries, and the constructor
 * registers the instance in a static map. forModality reads that map and falls back to the
 * unknown-modality default. The four instances are built in the static block when the class loads,
 * and getAvailableItems derives the remaining items by subtracting the three assigned lists from
 * the master list.
 */
package MelvaVo;

import Viewer.Imaging.SliceDisplay.OverlayElements;
import Viewer.Imaging.SliceDisplay.OverlayAnnotation;
import Viewer.Util.LogicalModality;

import com.archimed.dicom.DDict;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ModalityDisplayConfig {

    /* Error messages */
    private static final String TARGET_LIST_ERROR = "targetList must not be mMasterList";

    /**
     * Only the constructor fills this map, keyed by modality, and a later instance for the same
     * modality replaces the earlier one. It is declared above the static block because static
     * initializers run in textual order; this way it already exists when the four configurations
     * below register themselves.
     */
    private static Map INSTANCES_BY_MODALITY = new HashMap();

    /**
     * Starting contents of every instance's displayed list. The constructor copies them into a
     * fresh ArrayList, so additions made by one configuration do not leak into another.
     */
    private static final OverlayAnnotation[] DEFAULT_DISPLAYED_ITEMS = new OverlayAnnotation[] {
            OverlayElements.findElement( DDict.getDescription( 95 ) ),
            OverlayElements.findElement( DDict.getDescription( 97 ) ),
            OverlayElements.projectionElement,
            OverlayElements.layoutViewElement,
            OverlayElements.seriesDateTimeElement,
            OverlayElements.findElement( DDict.getDescription( 77 ) ),
            OverlayElements.datasetDescriptionElement,
            OverlayElements.imageCountsElement
    };

    /**
     * Starting contents of each instance's overlay list, copied per instance in the same way as
     * the displayed defaults.
     */
    private static final OverlayAnnotation[] DEFAULT_OVERLAY_ITEMS = new OverlayAnnotation[] {
            OverlayElements.findElement( DDict.getDescription( 85 ) ),
            OverlayElements.findElement( DDict.getDescription( 147 ) ),
            OverlayElements.patientBirthdateElement,
            OverlayElements.patientInfoElement,
            OverlayElements.findElement( DDict.getDescription( 148 ) ),
    };

    /**
     * Starting contents of each excluded list; getAvailableItems subtracts everything in the
     * excluded list, so these items never appear among the available ones.
     */
    private static final OverlayAnnotation[] DEFAULT_EXCLUDED_ITEMS = new OverlayAnnotation[] {
            OverlayElements.imageSizeElement,
            OverlayElements.zoomFactorElement,
            OverlayElements.compressionElement,
            OverlayElements.windowLevelElement
    };

    /**
     * Registered under LogicalModality.UNKNOWN, and also returned by forModality for any modality
     * that has no registered instance.
     */
    public static final ModalityDisplayConfig DEFAULT_CONFIG;
    public static final ModalityDisplayConfig SECOND_CONFIG;
    public static final ModalityDisplayConfig THIRD_CONFIG;
    public static final ModalityDisplayConfig FOURTH_CONFIG;
    static {
        /* Default: */
        DEFAULT_CONFIG = new ModalityDisplayConfig( LogicalModality.UNKNOWN ) {
            // Leaves the copied defaults unchanged.
            protected void populateItems() {
                // use default settings
            }
        };

        /* MR: */
        SECOND_CONFIG = new ModalityDisplayConfig( LogicalModality.MAGNETIC_RESONANCE ) {
            protected void populateItems() {
                // add MR-specific items after the defaults:
                addItem( displayedItems, OverlayElements.findElement( DDict.getDescription( 224 ) ) );
                addItem( displayedItems, OverlayElements.findElement( DDict.getDescription( 213 ) ) );
                addItem( displayedItems, OverlayElements.findElement( DDict.getDescription( 214 ) ) );

                // Entries added to excludedItems are subtracted from the available items together
                // with the four default exclusions.
                addItem( excludedItems, OverlayElements.findElement( DDict.getDescription( 451 ) ) );
                addItem( excludedItems, OverlayElements.sliceThicknessSpacingElement );
            }
        };

        /* CT: */
        THIRD_CONFIG = new ModalityDisplayConfig( LogicalModality.COMPUTED_TOMOGRAPHY ) {
            // Appends three computed-tomography entries after the default displayed items and
            // extends the exclusions in the same way as the magnetic-resonance configuration.
            protected void populateItems() {
                addItem( displayedItems, OverlayElements.findElement( DDict.getDescription( 206 ) ) );
                addItem( displayedItems, OverlayElements.findElement( DDict.getDescription( 299 ) ) );
                addItem( displayedItems, OverlayElements.findElement( DDict.getDescription( 280 ) ) );

                addItem( excludedItems, OverlayElements.findElement( DDict.getDescription( 451 ) ));
                addItem( excludedItems, OverlayElements.sliceThicknessSpacingElement );
            }
        };

        /* NM: */
        FOURTH_CONFIG = new ModalityDisplayConfig( LogicalModality.NUCLEAR_MEDICINE ) {
            // Only the displayed list grows here; the overlay and excluded lists keep their
            // defaults.
            protected void populateItems() {
                addItem( displayedItems, OverlayElements.findElement( DDict.getDescription( 195 ) ) );
                addItem( displayedItems, OverlayElements.findElement( DDict.getDescription( 320 ) ) );
                addItem( displayedItems, OverlayElements.findElement( DDict.getDescription( 207 ) ) );
                addItem( displayedItems, OverlayElements.findElement( DDict.getDescription( 321 ) ) );
            }
        };
    }

    protected LogicalModality modality;
    /**
     * Full catalogue copied from OverlayElements.allElements. The add, insert and remove helpers
     * refuse to modify it, so it remains the universe that getAvailableItems subtracts from.
     */
    protected List masterItems;
    protected List displayedItems;
    protected List overlayItems;
    protected List excludedItems;

    /**
     * Calls populateItems after the four lists are filled and before registration, so the hook can
     * append to or reorder the defaults. The hook runs inside this superclass constructor, before
     * any field declared in an anonymous subclass has been set.
     */
    protected ModalityDisplayConfig( final LogicalModality modality )
    {
        this.modality = modality;

        this.masterItems = new ArrayList( Arrays.asList( OverlayElements.allElements ));

        this.displayedItems = new ArrayList( Arrays.asList( DEFAULT_DISPLAYED_ITEMS ) );
        this.overlayItems = new ArrayList( Arrays.asList( DEFAULT_OVERLAY_ITEMS ) );
        this.excludedItems = new ArrayList( Arrays.asList( DEFAULT_EXCLUDED_ITEMS ) );

        // allow subclasses to override/extend/insert items.
        populateItems();

        INSTANCES_BY_MODALITY.put( modality, this );
    }

    /**
     * Example: asking for a modality other than the four registered here yields DEFAULT_CONFIG.
     */
    public static ModalityDisplayConfig forModality( final LogicalModality modality )
    {
        final ModalityDisplayConfig result = (ModalityDisplayConfig) INSTANCES_BY_MODALITY.get( modality );
        if ( null != result ) {
            return result;
        }
        return DEFAULT_CONFIG;
    }

    public LogicalModality getModality() {
        return modality;
    }

    public List getMasterItems() {
        return masterItems;
    }

    /**
     * The subtraction uses a HashSet, which loses the master order and collapses duplicates, so
     * the result is re-sorted by the items' natural ordering. Example: master {a, b, c, d},
     * displayed {a}, overlay {b} and excluded {} give [c, d].
     */
    public List getAvailableItems() {
        final Set set = new HashSet( masterItems );
        set.removeAll( displayedItems );
        set.removeAll( overlayItems );
        set.removeAll( excludedItems );
        final ArrayList result = new ArrayList( Arrays.asList( set.toArray() ) );
        Collections.sort( result );
        return result;
    }

    /**
     * Returns the live list rather than a copy, so a caller that modifies it changes this shared
     * configuration.
     */
    public List getDisplayedItems() {
        return displayedItems;
    }

    public List getOverlayItems() {
        return overlayItems;
    }

    public List getExcludedItems() {
        return excludedItems;
    }

    protected abstract void populateItems();

    /**
     * Appends without checking for duplicates or for the same item in another list; passing
     * masterItems throws IllegalArgumentException.
     */
    protected void addItem( final List targetList, final OverlayAnnotation resource )
    {
        if ( targetList == masterItems ) {
            throw new IllegalArgumentException( TARGET_LIST_ERROR );
        }
        targetList.add( resource );
    }

    /**
     * An index equal to the list size appends at the end; an index below zero or above the size is
     * rejected with IllegalArgumentException before List.add is reached.
     */
    protected void insertItem( final List targetList, final OverlayElements resource, final int index )
    {
        if ( targetList == masterItems ) {
            throw new IllegalArgumentException( TARGET_LIST_ERROR );
        }
        if ( index < 0 || index > targetList.size() ) {
            throw new IllegalArgumentException( "index must not be out of range of targetList" );
        }
        targetList.add( index, resource );
    }

    /**
     * List.remove drops only the first matching occurrence, and an absent element leaves the list
     * unchanged.
     */
    protected void removeItem( final List sourceList, final OverlayElements resource )
    {
        if ( sourceList == masterItems ) {
            throw new IllegalArgumentException( "sourceList must not be mMasterList" );
        }
        sourceList.remove( resource );
    }
}
