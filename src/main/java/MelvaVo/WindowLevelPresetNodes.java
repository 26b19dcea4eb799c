/*
 * Static helpers that persist viewer preferences in PreferenceNodeInterface nodes. Window-level
 * presets are encoded as separator-escaped strings and read back from index keys 0 to 9. The
 * default layout protocol is built from individual named keys and written back to them, with
 * createDefaultLayoutProtocol and storeDefaultLayoutProtocol sharing the same key names and
 * defaults. Any other layout protocol is stored under its name as gzip-compressed XML bytes, with
 * major and minor schema version keys beside it. The order of saved protocols is kept as one
 * joined string that mergeLayoutOrder reconciles with newly found names, and updateOverlayItems
 * edits the per-modality overlay lists in the session preferences.
 */
package MelvaVo;

import DataModels.SearchFramework.Operator;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;
import StringUtilities.StringEscape;
import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import Viewer.Imaging.SliceDisplay.OverlayAnnotation;
import Viewer.Layout.GridSize;
import Viewer.Layout.LayoutProtocol;
import Viewer.Layout.LayoutSeriesEntry;
import Viewer.Layout.ProtocolLayoutBuilder;
import Viewer.Layout.SeriesOperandLookup;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Preferences.SessionPreferences;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;
import Viewer.Util.ViewerRuntimeException;
import Viewer.Util.WindowLevelPreset;

import XmlSchema.MatchExpression.NamedMatch;
import XmlSchema.ViewerLayoutProtocol.ColourMapMode;
import XmlSchema.ViewerLayoutProtocol.DragInterpolation;
import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;
import XmlSchema.ViewerLayoutProtocol.ReferenceLineMode;
import XmlSchema.ViewerLayoutProtocol.WindowLevelSetting;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.transform.stream.StreamSource;

import org.apache.commons.collections.Transformer;

public class WindowLevelPresetNodes
{
    /**
     * storeDefaultLayoutProtocol writes this value to the "Version" key; nothing in this class
     * reads it back.
     */
    public static final int SCHEMA_VERSION = 3;
    public static final String DEFAULT_PROTOCOL_NAME = "Default Protocol";
    /**
     * Appended to a protocol's name to form the keys that hold its schema versions;
     * readLayoutProtocol reads the major key and defaults to 1.
     */
    public static final String SCHEMA_MINOR_SUFFIX = ":SchemaVersionMinor";
    public static final String SCHEMA_MAJOR_SUFFIX = ":SchemaVersionMajor";
    private static final String ENCODING = "UTF-8";
    /**
     * These defaults serve twice. createDefaultLayoutProtocol uses them when a key is missing, and
     * storeDefaultLayoutProtocol uses the same values when reading the previous value it passes to
     * put, so changing one affects both paths.
     */
    static final int DEFAULT_GRID_ROWS = 1;
    static final int DEFAULT_GRID_COLUMNS = 1;
    static final int DEFAULT_IMAGE_GRID_ROWS = 1;
    static final int DEFAULT_IMAGE_GRID_COLUMNS = 1;
    static final boolean DEFAULT_SHOW_REPORT = false;
    static final boolean DEFAULT_SHOW_OVERLAY = true;
    static final boolean DEFAULT_SHOW_ORIENTATION = true;
    static final boolean DEFAULT_SHOW_3D_CURSOR = false;
    static final boolean DEFAULT_SHOW_ANNOTATIONS = true;
    static final boolean DEFAULT_REFERENCE_LINES_ENABLED = false;
    static final ReferenceLineMode DEFAULT_REFERENCE_LINE_MODE = ReferenceLineMode.BOUNDS;
    public static final ColourMapMode DEFAULT_COLOUR_MAP_MODE = ColourMapMode.DICOM;
    public static final InitialCursorLocation DEFAULT_CURSOR_LOCATION = InitialCursorLocation.BEGINNING;
    static final DragInterpolation DEFAULT_DRAG_INTERPOLATION = DragInterpolation.SLOW;
    static final WindowLevelSetting DEFAULT_WINDOW_LEVEL = WindowLevelSetting.DICOM;
    static final WindowLevelSetting DEFAULT_FALLBACK_WINDOW_LEVEL = WindowLevelSetting.AUTO_MEDIUM;
    static final double DEFAULT_SCALE = 1.0;
    static final boolean DEFAULT_SHOW_SCROLLBAR = true;
    static final boolean DEFAULT_SHOW_PRESETS = false;
    static final boolean DEFAULT_SYNC_SCROLL = false;
    public static final boolean DEFAULT_SHOW_CROSSHAIR = true;
    static final boolean DEFAULT_SHOW_SLICE_NUMBER = false;
    static final boolean DEFAULT_SHOW_TOOLBAR = false;
    static final boolean DEFAULT_INVERT_IMAGE = false;
    static final boolean DEFAULT_AUTO_FIT = false;

    /**
     * Shared by the preset encoding and the layout-order string. presetFromString splits with the
     * same separator and escape character, so the two must change together.
     */
    private static final char SEPARATOR = '|';
    private static final char ESCAPE_CHAR = '\\';
    /**
     * Upper bound on the preset index scanned by getPresets and presetsDiffer, so only keys 0
     * through 9 are read.
     */
    public static final int MAX_WINDOW_LEVEL_PRESETS = 10;

    /**
     * Maps a LayoutProtocol to its name for joinLayoutNames; an element that is not a
     * LayoutProtocol fails here with ClassCastException.
     */
    static final Transformer NAME_TRANSFORMER = new Transformer() {
        public Object transform( final Object o ) {
            return ( (LayoutProtocol) o ).getName();
        }
    };

    /**
     * The unknown modality maps to an empty key, and every other modality uses its modality code.
     */
    static String getModalityKey( final LogicalModality modality )
    {
        if ( modality == LogicalModality.UNKNOWN ) {
            return "";
        }
        return modality.getModalityCode();
    }

    /**
     * For the unknown modality the protocol matches any study. Otherwise it matches studies whose
     * StudyModality equals the modality code, under the name "Study Modality " plus the display
     * name.
     */
    static NamedMatch createStudyModalityMatch( final LogicalModality modality )
    {
        if ( modality == LogicalModality.UNKNOWN ) {
            return ProtocolLayoutBuilder.createTrueMatch( "Any Study" );
        }
        return ProtocolLayoutBuilder.createNamedMatch( "Study Modality " + modality.getDisplayName(),
                "StudyModality",
                Operator.EQUALS,
                modality.getModalityCode() );
    }

    /**
     * Same pattern as the study match, but on the series preset attribute. The name of this match
     * becomes the series-match name that configureLayoutViews writes into each grid cell.
     */
    static NamedMatch createSeriesModalityMatch( final LogicalModality modality )
    {
        if ( modality == LogicalModality.UNKNOWN ) {
            return ProtocolLayoutBuilder.createTrueMatch( "Any Series" );
        }
        return ProtocolLayoutBuilder.createNamedMatch( "Series Modality " + modality.getDisplayName(),
                SeriesOperandLookup.PRESET_ATTRIBUTE,
                Operator.EQUALS,
                modality.getModalityCode() );
    }

    /**
     * Points every grid cell at the one series match and at view description 0, which is the
     * single SeriesViewDescription added by createDefaultLayoutProtocol. Each cell is marked
     * optional and non-prior.
     */
    static void configureLayoutViews( final List gridCells,
                                      final String seriesMatcher )
    {
        for ( final Iterator i = gridCells.iterator(); i.hasNext(); ) {
            final LayoutSeriesEntry lsd = (LayoutSeriesEntry) i.next();
            lsd.setSeriesMatchName( seriesMatcher );
            lsd.setViewDescriptionIndex( 0 );
            lsd.setPrior( false );
            lsd.setOptional( true );
        }
    }

    /**
     * Reads the currently stored string first and passes it to put as the third argument,
     * alongside the new encoding.
     */
    static void putPreset( final PreferenceNodeInterface node,
                           final WindowLevelPreset preset,
                           final int index )
    {
        final String key = presetKey( index );
        final String value = presetToString( preset );
        final String oldValue = getPresetString( node, index );
        node.put( key, value, oldValue );
    }

    /**
     * Returns null when the key is missing or its value cannot be parsed.
     */
    static WindowLevelPreset getPreset( final PreferenceNodeInterface node,
                                        final int index )
    {
        final String value = getPresetString( node, index );
        return presetFromString( value );
    }

    private static String getPresetString( final PreferenceNodeInterface node,
                                           final int index )
    {
        final String key = presetKey( index );
        return node.get( key, "" );
    }

    /**
     * Example: index 3 becomes the key "3".
     */
    public static String presetKey( final int index )
    {
        return String.valueOf( index );
    }

    /**
     * The fields are ordered index, name, width, centre, and presetFromString reads them back by
     * position, so the order must match. Example: index 2, width 400.0 and centre 40.0 give the
     * components "2", the name, "400.0" and "40.0".
     */
    public static String presetToString( final WindowLevelPreset preset )
    {
        final String[] components = new String[] { String.valueOf( preset.getIndex() ),
                preset.getName(),
                String.valueOf( preset.getWidth() ),
                String.valueOf( preset.getCentre() ) };
        return StringEscape.createEscapedSeparatedString( components, SEPARATOR, ESCAPE_CHAR );
    }

    /**
     * Returns null for empty input, for fewer than four components, or for a non-numeric index,
     * width or centre. The last two cases also log a warning with the raw value.
     */
    public static WindowLevelPreset presetFromString( final String wlValue )
    {
        if ( StringCheck.isStringEmpty( wlValue ) ) {
            return null;
        }
        final String[] components = StringEscape.splitAndUnescapeString( wlValue, SEPARATOR, ESCAPE_CHAR );
        try {
            return new WindowLevelPreset( Integer.parseInt( components[0] ),
                    components[1],
                    Double.parseDouble( components[2] ),
                    Double.parseDouble( components[3] ) );
        }
        catch ( final NumberFormatException ex ) {
            Log.warning( "Error parsing window level preset values ( bad value ): " + wlValue );
        }
        catch ( final ArrayIndexOutOfBoundsException ex ) {
            Log.warning( "Error parsing window level preset values ( missing value ): " + wlValue );
        }
        return null;
    }

    /**
     * Gaps are skipped, so the list comes back compacted: presets stored at keys 0 and 3 return as
     * a two-element list.
     */
    public static List getPresets( final PreferenceNodeInterface node )
    {
        final List result = new ArrayList();
        for ( int i = 0; i < MAX_WINDOW_LEVEL_PRESETS; ++i ) {
            final WindowLevelPreset current = getPreset( node, i );
            if ( null != current ) {
                result.add( current );
            }
        }
        return result;
    }

    /**
     * Compares list position i with stored key i, so a compacted list can differ from what is
     * stored. With presets at keys 0 and 3, passing the result of getPresets compares its second
     * element against the empty key 1 and returns true. List entries beyond the tenth are ignored.
     */
    public static boolean presetsDiffer( final PreferenceNodeInterface node, final List presets )
    {
        for ( int i = 0; i < MAX_WINDOW_LEVEL_PRESETS; ++i ) {
            final WindowLevelPreset expected = i < presets.size() ? (WindowLevelPreset) presets.get( i ) : null;
            final WindowLevelPreset stored = getPreset( node, i );
            // A missing stored preset matches only a missing expected one; otherwise the
            // comparison uses WindowLevelPreset.equals.
            if ( stored == null ? expected != null : !stored.equals( expected ) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * High level method which uses the stored preferences to create a default layout protocol
     *
     * @param node            the preference node
     * @return a layout protocol object which can be serialized for storage
     */
    public static LayoutProtocol createDefaultLayoutProtocol( final PreferenceNodeInterface node,
                                                              final LogicalModality studyModality,
                                                              final List viewDescriptions )
    {
        // Builds one protocol with a single series view. The study and series matches are derived
        // from the modality, and every setting falls back to its DEFAULT_* constant when its key
        // is absent.
        final LayoutProtocol defaultProtocol = new LayoutProtocol( DEFAULT_PROTOCOL_NAME );
        final SeriesViewDescription svd = new SeriesViewDescription( defaultProtocol );
        defaultProtocol.setStudyMatch( createStudyModalityMatch( studyModality ) );
        final NamedMatch seriesMatch = createSeriesModalityMatch( studyModality );
        defaultProtocol.addSeriesMatch( seriesMatch );

        final boolean showReport = node.getBoolean( "Show Report", DEFAULT_SHOW_REPORT );
        defaultProtocol.setShowReport( showReport );
        final int seriesRows = node.getInt( "Series View Rows", DEFAULT_GRID_ROWS );
        final int seriesColumns = node.getInt( "Series View Columns", DEFAULT_GRID_COLUMNS );
        final GridSize seriesGrid = new GridSize( seriesRows, seriesColumns );
        // The series grid is resized here so that getGridCells, called at the end, returns cells
        // for these rows and columns.
        defaultProtocol.resizeGrid( seriesGrid );
        final int imageRows = node.getInt( "Image View Rows", DEFAULT_IMAGE_GRID_ROWS );
        final int imageColumns = node.getInt( "Image View Columns", DEFAULT_IMAGE_GRID_COLUMNS );
        final GridSize imageGrid = new GridSize( imageRows, imageColumns );
        svd.setGridSize( imageGrid );

        final boolean showOverlay = node.getBoolean( "Show Overlay", DEFAULT_SHOW_OVERLAY );
        svd.setShowOverlay( showOverlay );
        final boolean showOrientation =
                node.getBoolean( "Show Orientation", DEFAULT_SHOW_ORIENTATION );
        svd.setShowOrientation( showOrientation );
        final boolean show3DCursor = node.getBoolean( "Show 3D Cursor", DEFAULT_SHOW_3D_CURSOR );
        svd.setShow3DCursor( show3DCursor );
        final boolean referenceLinesEnabled =
                node.getBoolean( "Reference Lines Enabled", DEFAULT_REFERENCE_LINES_ENABLED );
        svd.setReferenceLinesEnabled( referenceLinesEnabled );
        // Stored names are turned back into enumeration instances with getInstance; the defaults
        // are supplied as names so the same lookup handles them.
        final ReferenceLineMode refMode =
                ReferenceLineMode.getInstance( node.get( "Reference Line Mode",
                        DEFAULT_REFERENCE_LINE_MODE.getName() ) );
        svd.setReferenceLineMode( refMode );
        final ColourMapMode colourMapMode =
                ColourMapMode.getInstance( node.get( "Color Map Mode", DEFAULT_COLOUR_MAP_MODE.getName() ) );
        svd.setColourMapMode( colourMapMode );
        final InitialCursorLocation initialCursorLocation =
                InitialCursorLocation.getInstance( node.get(
                        "Initial Cursor Location",
                        DEFAULT_CURSOR_LOCATION.getName() ) );
        svd.setInitialCursorLocation( initialCursorLocation );

        final DragInterpolation dragInterpolation =
                DragInterpolation.getInstance( node
                        .get( "Drag Interpolation", DEFAULT_DRAG_INTERPOLATION.getName() ) );
        svd.setDragInterpolation( dragInterpolation );
        // compact layout
        final boolean compactLayout = node.getBoolean( "Compact Image View Layout", false );
        svd.setCompactLayout( compactLayout );

        // fallback window level setting
        final WindowLevelSetting fallbackWindowLevelSetting =
                WindowLevelSetting.getInstance( node.get( "Fallback Window Level",
                        DEFAULT_FALLBACK_WINDOW_LEVEL.getName() ) );
        svd.setFallbackWindowLevelSetting( fallbackWindowLevelSetting );

        // window level presets
        defaultProtocol.addWindowLevelPresets( viewDescriptions );

        defaultProtocol.addSeriesView( svd );

        final String wlName = node.get( "Window Level", DEFAULT_WINDOW_LEVEL.getName() );
        // if the window level isn't one of the automatic/presets, then
        // set it to a preset
        final WindowLevelSetting wls = WindowLevelSetting.getInstance( wlName );
        if ( null != wls ) {
            svd.setWindowLevelSetting( wls );
        }
        else {
            // Reached when getInstance returns null for the stored name. The lookup searches the
            // presets added from viewDescriptions above, so addWindowLevelPresets has to run
            // before this.
            final WindowLevelPreset wl = defaultProtocol.getWindowLevelPreset( wlName );
            svd.setWindowLevel( wl );
        }

        // Runs last, after resizeGrid, so every cell of the final grid receives the series match.
        configureLayoutViews( defaultProtocol.getGridCells(), seriesMatch.getName() );

        return defaultProtocol;
    }

    /**
     * High-level method which stores the layout protocol to the preferences
     */
    public static void storeDefaultLayoutProtocol( final PreferenceNodeInterface node,
                                                   final LayoutProtocol defaultProtocol,
                                                   final PresetStorage showOverlaysCallback )
    {
        // Validates before touching the node, so an invalid protocol leaves all stored keys
        // unchanged.
        if ( defaultProtocol == null ) {
            throw new NullPointerException( "LayoutProtocol defaultLayoutProtocol cannot be null!" );
        }
        if ( defaultProtocol.getSeriesViewCount() == 0 ) {
            throw new IllegalArgumentException( "LayoutProtocol shall have at least one SeriesViewDescription." );
        }
        // Only the first series view is persisted; this method ignores any further views.
        final SeriesViewDescription initialSvd = defaultProtocol.getSeriesView( 0 );
        // Every setting below follows the same pattern: read the current value with the same
        // default that createDefaultLayoutProtocol uses, then put the new value together with that
        // previous value.
        final int initialVersion = node.getInt( "Version", -1 );
        node.putInt( "Version", SCHEMA_VERSION, initialVersion );
        final GridSize seriesGridSize = defaultProtocol.getGrid().getGridSize();
        final int initialRows = node.getInt( "Series View Rows", DEFAULT_GRID_ROWS );
        node.putInt( "Series View Rows", seriesGridSize.getRows(), initialRows );
        final int initialColumns = node.getInt( "Series View Columns", DEFAULT_GRID_COLUMNS );
        node.putInt( "Series View Columns", seriesGridSize.getColumns(), initialColumns );
        final int initialImageRows = node.getInt( "Image View Rows", DEFAULT_IMAGE_GRID_ROWS );
        node.putInt( "Image View Rows", initialSvd.getNumberOfRows(), initialImageRows );
        final int initialImageColumns = node.getInt( "Image View Columns", DEFAULT_IMAGE_GRID_COLUMNS );
        node.putInt( "Image View Columns", initialSvd.getNumberOfColumns(), initialImageColumns );
        final boolean initialShowReport = node.getBoolean( "Show Report", DEFAULT_SHOW_REPORT );
        node.putBoolean( "Show Report", defaultProtocol.isShowReport(), initialShowReport );
        final boolean initialShowOverlay = node.getBoolean( "Show Overlay", DEFAULT_SHOW_OVERLAY );
        final boolean showOverlay = initialSvd.isShowOverlay();
        node.putBoolean( "Show Overlay", showOverlay, initialShowOverlay );
        final boolean initialShowOrientation =
                node.getBoolean( "Show Orientation", DEFAULT_SHOW_ORIENTATION );
        final boolean showOrientation = initialSvd.isShowOrientation();
        node.putBoolean( "Show Orientation", showOrientation, initialShowOrientation );
        final boolean initialShow3DCursor = node.getBoolean( "Show 3D Cursor", DEFAULT_SHOW_3D_CURSOR );
        final boolean show3DCursor = initialSvd.isShow3DCursor();
        node.putBoolean( "Show 3D Cursor", show3DCursor, initialShow3DCursor );
        final boolean initialReferenceLinesEnabled =
                node.getBoolean( "Reference Lines Enabled", DEFAULT_REFERENCE_LINES_ENABLED );
        final boolean referenceLinesEnabled = initialSvd.isReferenceLinesEnabled();
        node
                .putBoolean( "Reference Lines Enabled",
                        referenceLinesEnabled,
                        initialReferenceLinesEnabled );
        final String initialRefMode =
                node.get( "Reference Line Mode", DEFAULT_REFERENCE_LINE_MODE.getName() );
        final String refMode = initialSvd.getReferenceLineMode().getName();
        node.put( "Reference Line Mode", refMode, initialRefMode );
        final String initialColourMapMode =
                node.get( "Color Map Mode", DEFAULT_COLOUR_MAP_MODE.getName() );
        final String colourMapMode = initialSvd.getColourMapMode().getName();
        node.put( "Color Map Mode", colourMapMode, initialColourMapMode );
        final String initialCursorLocation =
                node.get( "Initial Cursor Location", DEFAULT_CURSOR_LOCATION.getName() );
        final String cursorLocation = initialSvd.getInitialCursorLocation().getName();
        node.put( "Initial Cursor Location", cursorLocation, initialCursorLocation );
        final String initialDragInterpolation =
                node.get( "Drag Interpolation", DEFAULT_DRAG_INTERPOLATION.getName() );
        final String dragInterpolation = initialSvd.getDragInterpolation().getName();
        node.put( "Drag Interpolation", dragInterpolation, initialDragInterpolation );
        final String initialWindowLevel = node.get( "Window Level", DEFAULT_WINDOW_LEVEL.getName() );
        // Stores the setting name when a setting is present and otherwise the preset name;
        // createDefaultLayoutProtocol accepts either form.
        node.put( "Window Level", windowLevelString( initialSvd ), initialWindowLevel );
        // compact layout
        final boolean initialCompactLayout = node.getBoolean( "Compact Image View Layout", false );
        final boolean compactLayout = initialSvd.isCompactLayout();
        node.putBoolean( "Compact Image View Layout", compactLayout, initialCompactLayout );
        // fallback window level setting
        final WindowLevelSetting initialFallbackWindowLevel = initialSvd.getFallbackWindowLevelSetting();
        if ( null != initialFallbackWindowLevel ) {
            final String fallbackWindowLevelValue = initialFallbackWindowLevel.getName();
            final String oldFallbackWindowLevelValue =
                    node.get( "Fallback Window Level",
                            DEFAULT_FALLBACK_WINDOW_LEVEL.getName() );
            node.put( "Fallback Window Level",
                    fallbackWindowLevelValue,
                    oldFallbackWindowLevelValue );
        }
        // Called only after every key has been written, so a null callback throws
        // NullPointerException at this point, once the node is already updated.
        showOverlaysCallback.accept( defaultProtocol );
    }

    /**
     * With no window level setting on svd, a preset must be set there, because its name is read
     * directly.
     */
    private static String windowLevelString( final SeriesViewDescription svd )
    {
        final WindowLevelSetting wls = svd.getWindowLevelSetting();
        if ( null != wls ) {
            return wls.getName();
        } else {
            return svd.getWindowLevel().getName();
        }
    }

    /**
     * Removes the entry under the default protocol name and then each listed key, leaving any
     * other keys in the node untouched.
     */
    public static void removeDefaultLayoutProtocol( final PreferenceNodeInterface node )
    {
        node.remove( DEFAULT_PROTOCOL_NAME );
        // The keys storeDefaultLayoutProtocol writes.
        for ( final String key : new String[] { "Version", "Series View Rows", "Series View Columns",
                "Image View Rows", "Image View Columns", "Show Report", "Show Overlay", "Show Orientation",
                "Show 3D Cursor", "Reference Lines Enabled", "Reference Line Mode", "Color Map Mode",
                "Initial Cursor Location", "Drag Interpolation", "Window Level", "Compact Image View Layout",
                "Fallback Window Level" } ) {
            node.remove( key );
        }
    }

    /**
     * Returns null for a missing or empty entry and for data that cannot be decompressed or
     * parsed; the last two cases are also logged.
     */
    public static LayoutProtocol readLayoutProtocol( final PreferenceNodeInterface node,
                                                     final String layoutId )
    {
        final byte[] content = node.getByteArray( layoutId, null );
        if ( null == content || 0 == content.length ) {
            return null;
        }
        try {
            final ByteArrayInputStream bais = new ByteArrayInputStream( content );
            // The GZIPInputStream constructor reads the gzip header, so bytes that are not gzip
            // data fail with an IOException and end up in the first catch.
            final GZIPInputStream gis = new GZIPInputStream( bais );
            final StreamSource ss = new StreamSource( gis );
            final LayoutProtocol result = new LayoutProtocol( layoutId );
            // A missing version key defaults to major version 1, so an entry saved without version
            // information is parsed with the version-1 schema.
            result.loadProtocolForVersion( ss, getSchemaMajorVersion( node, layoutId ) );
            bais.close();
            return result;
        }
        catch ( final IOException e ) {
            Log.logException( "IO error.  Cannot read layout protocol " + layoutId, e );
        }
        catch ( final IllegalArgumentException e ) {
            Log.logException( "Invalid XML.  Cannot read layout protocol " + layoutId, e );
        }
        return null;
    }

    private static int getSchemaMajorVersion( final PreferenceNodeInterface node, final String layoutId )
    {
        return node.getInt( layoutId + SCHEMA_MAJOR_SUFFIX, 1 );
    }

    /**
     * High level method which stores an arbitrary layout to the preferences
     */
    public static void writeLayoutProtocol( final PreferenceNodeInterface node,
                                            final LayoutProtocol layout )
    {
        try {
            final byte[] serialized = serializeLayoutProtocol( layout );
            final byte[] oldProtocol = node.getByteArray( layout.getName(), null );
            // Arrays.equals returns false when nothing is stored yet, so the first save always
            // writes. An unchanged protocol is not rewritten, and its version keys stay as they
            // are.
            if ( !Arrays.equals( serialized, oldProtocol ) ) {
                Log.trace( "Saving Layout Protocol " + layout.getName()
                        + " (" + serialized.length + " bytes before storing in preferences)" );
                node.putByteArray( layout.getName(), serialized, null );
                // The version keys are written in the same step as the bytes, so
                // readLayoutProtocol picks the schema that matches this serialization.
                node.putInt( layout.getName() + SCHEMA_MAJOR_SUFFIX,
                        layout.getMajorVersion(),
                        -1 );
                node.putInt( layout.getName() + SCHEMA_MINOR_SUFFIX,
                        layout.getMinorVersion(),
                        -1 );
                // Reads the entry back as a string only to log how much space it occupies in the
                // node.
                final int stored = node.get( layout.getName(), "" ).length();
                Log.trace( "Saved Layout Protocol " + layout.getName()
                        + " (occupies " + stored + " bytes in preferences node)" );
            }
        }
        catch ( final IOException e ) {
            // The checked IOException is rethrown unchecked, so failure reaches callers as an
            // exception rather than a return value.
            throw new ViewerRuntimeException( e );
        }
    }

    public static byte[] serializeLayoutProtocol( final LayoutProtocol layout )
            throws IOException
    {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final GZIPOutputStream gos = new GZIPOutputStream( baos );
        final Writer writer = new OutputStreamWriter( gos, ENCODING );
        layout.writeToWriter( writer );
        // Closing the writer flushes it and finishes the gzip stream, which writes the trailer
        // into baos; reading the array before this would give incomplete data.
        writer.close();
        return baos.toByteArray();
    }

    static void removeLayoutProtocol( final PreferenceNodeInterface node,
                                      final String name )
    {
        node.remove( name );
    }

    /**
     * Every key in the node except the layout-order key is returned as a name.
     */
    public static Set getLayoutProtocolNames( final PreferenceNodeInterface node )
    {
        final String[] names = node.keys();
        return toNameSet( names );
    }

    public static List splitLayoutOrder( final String encodedOrder )
    {
        return StringSplit.split( encodedOrder, String.valueOf( SEPARATOR ) );
    }

    public static String joinLayoutOrder( final List layoutNames )
    {
        return StringJoin.listJoin( layoutNames, String.valueOf( SEPARATOR ) );
    }

    /**
     * Despite the parameter name, this expects LayoutProtocol objects, whose names are extracted
     * with NAME_TRANSFORMER; an empty list is stored as an empty string.
     */
    public static void saveLayoutOrder( final PreferenceNodeInterface node, final List layoutNames )
    {
        node.put( "Layout Protocol Order", joinLayoutNames( layoutNames ), null );
    }

    private static String joinLayoutNames( final List layouts )
    {
        if ( layouts.isEmpty() ) {
            return "";
        }
        final List layoutNames = CollectionUtilities.collect( layouts, NAME_TRANSFORMER );
        return joinLayoutOrder( layoutNames );
    }

    public static List loadLayoutOrder( final PreferenceNodeInterface node )
    {
        // Passes null on to splitLayoutOrder when no order has been saved.
        final String encodedNames = node.get( "Layout Protocol Order", null );
        return splitLayoutOrder( encodedNames );
    }

    /**
     * Keeps the requested order and silently drops names whose entry is missing or unreadable.
     */
    public static List readLayoutProtocols( final PreferenceNodeInterface node, final List layoutNames )
    {
        final List result = new ArrayList();
        for ( final Iterator i = layoutNames.iterator(); i.hasNext(); ) {
            final String layoutName = (String) i.next();
            final LayoutProtocol layout = readLayoutProtocol( node, layoutName );
            if ( null != layout ) {
                result.add( layout );
            }
        }
        return result;
    }

    public static Set toNameSet( final String[] names )
    {
        final Set nameSet = new HashSet( names.length );
        for ( int i = 0; i < names.length; ++i ) {
            // The order key lives in the same node as the protocols, so it is left out of the name
            // set.
            if ( !"Layout Protocol Order".equals( names[i] ) ) {
                nameSet.add( names[i] );
            }
        }
        return nameSet;
    }

    /**
     * Example: old [A, B, C] and append [X, B, Y], all present. The reversed append list is [Y, B,
     * X] and mark starts at 3. Y is inserted at 3, giving [A, B, C, Y]. B is found at 1, so mark
     * becomes 1. X is then inserted at 1, giving [A, X, B, C, Y]. A new name thus lands just
     * before the next known name that follows it in append, or at the end if none follows.
     */
    public static List mergeLayoutOrder( final List old,
                                         final List append,
                                         final Set presentKeys )
    {
        // Names missing from presentKeys are dropped from both lists before merging.
        final List result = filterByNames( old, presentKeys );
        final List filtered = filterByNames( append, presentKeys );
        Collections.reverse( filtered );
        int mark = result.size();
        for ( final Iterator i = filtered.iterator(); i.hasNext(); ) {
            final String name = (String) i.next();
            final int oldIndex = result.indexOf( name );
            if ( oldIndex >= 0 ) {
                mark = oldIndex;
            }
            else {
                result.add( mark, name );
            }
        }
        return result;
    }

    /**
     * Keeps the input order and any duplicates.
     */
    public static List filterByNames( final List names, final Set validName )
    {
        final List result = new ArrayList( names.size() );
        for ( final Iterator i = names.iterator(); i.hasNext(); ) {
            final String name = (String) i.next();
            if ( validName.contains( name ) ) {
                result.add( name );
            }
        }
        return result;
    }

    public static PreferenceNodeInterface getWindowLevelPresetsNode( final PreferenceNodeInterface root )
    {
        return root.preferenceNodeInterface( "Window Level Presets" );
    }

    public static PreferenceNodeInterface getLayoutProtocolsNode( final PreferenceNodeInterface root )
    {
        return root.preferenceNodeInterface( "Layout Protocols" );
    }

    /*
     * Adds to the overlay list stored under the given key those values that are not
     * already in the top left, top right or lower right overlay lists.
     */
    public static void updateOverlayItems( final SessionPreferences vp, final LogicalModality modality,
                                           final String key, final Collection<OverlayAnnotation> values )
    {
        // Without session preferences nothing is changed.
        if ( null == vp ) {
            return;
        }
        final ProtocolLayoutStore store = vp.getDisplayPreferences( modality );
        // The display store for the modality must also be a ViewerSettings, or the cast
        // throws ClassCastException.
        final ViewerSettings overlayStore = (ViewerSettings) store;
        // Collects the items already placed in the three corner lists so that they are not added
        // again.
        final Collection flattenedCombined = CollectionUtilities.flattenArray(
                overlayStore.getOverlayList( "Overlay Top Left" ),
                overlayStore.getOverlayList( "Overlay Top Right" ),
                overlayStore.getOverlayList( "Overlay Lower Right" ) );
        // Only values absent from all three lists survive, and these are then combined with the
        // current list stored under key.
        final Collection newItems = CollectionUtilities.removeAll( values, flattenedCombined );
        final Collection combinedList = overlayStore.getOverlayList( key );
        final Collection newCombinedList = CollectionUtilities.union( combinedList, newItems );
        // Writes through store, which is the same object as overlayStore, passing a fresh
        // ArrayList.
        store.setOverlayList( key, new java.util.ArrayList( newCombinedList ) );
    }
}
