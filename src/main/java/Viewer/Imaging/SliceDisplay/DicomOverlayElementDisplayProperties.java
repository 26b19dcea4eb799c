package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.dicomtools.CustomDDictEntries;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides information required to display DICOM tag elements as overlays. Uses the singleton pattern
 */
public enum DicomOverlayElementDisplayProperties {    
    INSTANCE;
    
    /**
     * Returns the properties for the DICOM tag.
     * 
     * @param tag The DICOM tag for which to return display properties.
     * 
     * @return the display properties associated with the DICOM tag
     */
    static public OverlayTextProperties lookup(int tag) {
        return INSTANCE.propertiesByTag.get(tag);
    }
    
    /**
     * Keys are unique: registering a key again replaces the earlier entry.
     */
    private final Map<Integer, OverlayTextProperties> propertiesByTag = new HashMap<Integer, OverlayTextProperties>();
    
    private static final String msUnit = "ms";
    
    private static final String secUnit = "sec";
    
    private static final String mmUnit = "mm";

    private static final String mlUnit = "mL";    
    
    private static final String degUnit = "deg";
    
    private static final String kvpUnit = "kVp";
    
    private static final String maUnit = "mA";
    
    private static final String masUnit = "mAs";
    
    private static final String kgUnit = "kg";
    
    private static final String teslaUnit = "T";
    
    private static final String hzUnit = "Hz";

    private static final String newtonUnit = "N";
    
    private static final String fpsUnit = "fps";
    
    private static final String mgyUnit = "mGy";

    private static final String dgyUnit = "dGy";


    /**
     * All entries are registered here, once, when INSTANCE is initialised. Adding a tag needs only
     * one more call; registering an existing key overwrites it, and keys from CustomDDictEntries
     * share the same key space as the literal ones.
     */
    DicomOverlayElementDisplayProperties() {
        addDisplayProperties(77, "Acc #");
        // Entries that pass "" as units show the value with no unit, wrapped in the given prefix
        // and suffix.
        addDisplayProperties(0x00000093, "[ ", "", " ]");
        addDisplayProperties(0x00000094, "[ ", "", " ]");
        addDisplayProperties(154, "Alt Pat ID: ");
        addDisplayProperties(0x0000009f, "[ ", kgUnit, " ]");
        addDisplayProperties(1419, "Place Order #: ");
        addDisplayProperties(219, "Echo #");
        addDisplayProperties(464, "# of Frames: ");
        addDisplayProperties(179, "Contrast Agent: ");
        addDisplayProperties(241, "Contrast Volume: ", mlUnit);
        addDisplayProperties(0x000000E0, "ET: ");
        addDisplayProperties(0x000000B6, "Body Part: ");
        addDisplayProperties(0x0000017C, "Pat Pos: ");
        addDisplayProperties(0x000001CB, "Img Comments: ");
        addDisplayProperties(88, "Ref Phys: ");
        addDisplayProperties(195, "RadioPhm: ");
        addDisplayProperties(0x000000cd, "", mmUnit, " thk");
        addDisplayProperties(0x000000dd, "", mmUnit, " sep");
        addDisplayProperties(0x000000d6, "TE: ", msUnit);
        addDisplayProperties(0x000000d7, "TI: ", msUnit);
        addDisplayProperties(0x000000d5, "TR: ", msUnit);
        addDisplayProperties(0x0000014c, "Flip: ", degUnit);
        addDisplayProperties(0x000000ce, "", kvpUnit);
        addDisplayProperties(0x0000012b, "", maUnit);
        addDisplayProperties(0x0000012a, "Exp Time: ", msUnit);
        addDisplayProperties(0x0000012c, "Exp: ", masUnit);
        addDisplayProperties(CustomDDictEntries.SPIRAL_PITCH_FACTOR.getKey(), "Spiral Pitch Factor: ");
        addDisplayProperties(0x00000118, "Tilt: ", degUnit);
        addDisplayProperties(0x00000114, "Recon Diam: ", mmUnit);
        // The only entry with an explicit format: one decimal place, so a value of 12.345 prints
        // as 12.3.
        addDisplayProperties(0x000001c3,"Slice Loc: ", mmUnit,"", "%.1f");
        addDisplayProperties(0x000001b8, "Im Pos: " );
        addDisplayProperties(0x000001b9, "Im Orient: " );
        addDisplayProperties(0x000001b4, "Pat Orient: ");
        addDisplayProperties(0x00000140, "Duration: ", msUnit);
        // Here the units argument carries " counts/" and the suffix carries the time unit, so both
        // pieces appear around the value.
        addDisplayProperties(0x00000141, "", " counts/", secUnit); //Rate
        addDisplayProperties(0x000000CF, "Counts: ");
        addDisplayProperties(0x000000DC, "Field Strength: ", teslaUnit);
        addDisplayProperties(0x00000115, "Src-Det: ", mmUnit);
        addDisplayProperties(0x00000116, "Src-Pat: ", mmUnit);
        addDisplayProperties(0x00000054, "Mfr: ");
        addDisplayProperties(0x00000066, "Operator: ");
        addDisplayProperties(0x0000007a, "Derivation: ");
        addDisplayProperties(0x00000064, "Performing Physician's Name: ");
        addDisplayProperties(0x000000ef, "Protocol: ");
        addDisplayProperties(0x0000017d, "View Pos: ");
        addDisplayProperties(0x000004b7, "PPS Desc: ");
        addDisplayProperties(0x00000155, "Relative X-Ray Exposure: ");
        addDisplayProperties(0x00000180, "Sensitivity: ");
        addDisplayProperties(0x00000143, "Receive Coil Name: ");
        addDisplayProperties(0x000000b9, "Scan Options: ");
        addDisplayProperties(0x000000d8, "Number of Averages: ");
        addDisplayProperties(0x000000e1, "Sampling: ", "", "%");
        addDisplayProperties(0x000000e2, "Phase Field of View: ", "", "%");
        addDisplayProperties(0x000001bd, "# of Temporal Positions: ");
        addDisplayProperties(0x000001bc, "Temporal Position Identifer: ");
        addDisplayProperties(0x000000e3, "Pixel Bandwidth: ", hzUnit);
        addDisplayProperties(0x000000ad, "Patient History: ");
        addDisplayProperties(0x00000065, "Physician(s) Reading Study: ");
        addDisplayProperties(0x000001ba, "Frame of Reference UID: ");
        addDisplayProperties(0x000001c2, "Position Reference Indicator: ");
        addDisplayProperties(0x000004ef, "Anode Target Material: ");
        addDisplayProperties(0x000004f0, "Body Part Thickness: ", mmUnit);
        addDisplayProperties(0x000004f1, "Compression Force: ", newtonUnit);
        addDisplayProperties(0x0000013f, "Convolution Kernel: ");
        addDisplayProperties(0x00000515, "Filter Material: ");
        addDisplayProperties(0x000001ae, "Instance Number: ");
        addDisplayProperties(0x000001ad, "Acquisition Number: ");
        addDisplayProperties(0x000000b1, "Patient Comments: ");
        addDisplayProperties(0x000000bb, "Sequence Name: ");
        addDisplayProperties(0x00000086, "Recommended Display Frame Rate: ", fpsUnit);
        addDisplayProperties(0x000000cc, "Cine Rate: ", fpsUnit);
        addDisplayProperties(0x000000e5, "Plate ID: ");
        addDisplayProperties(0x000000fe, "Frame Time: ", msUnit);
        addDisplayProperties(0x0000021d, "Requesting Service: ");
        // Keys need not be positive; these negative keys are stored and looked up like any other.
        addDisplayProperties(-1, "Src AE: ");
        addDisplayProperties(-2, "Institution: ");
        addDisplayProperties(0x00000056, "Inst. Address: ");
        addDisplayProperties(0x00000069, "Mfr Model Name: ");
        addDisplayProperties(0x000000e4, "Device Serial Number: ");
        addDisplayProperties(0x000004FD, "Detector ID: ");
        addDisplayProperties(0x0000005e, "Station Name: ");
        addDisplayProperties(0x000000ec, "Software Version: ");
        addDisplayProperties(0x000003CD, "Gantry Angle: ", degUnit);
        // Two different keys share this prefix but carry different dose units.
        addDisplayProperties(0x000004C3, "Entrance Dose: ", dgyUnit);
        addDisplayProperties(0x0000061C, "Entrance Dose: ", mgyUnit);
        addDisplayProperties(0x00000525, "Organ Dose: ", dgyUnit);
        addDisplayProperties(0x0000015a, "Positioner Primary Angle: ", degUnit);
        addDisplayProperties(0x000001cd, "Samples per Pixel: ");
        addDisplayProperties(0x000001db, "Bits Allocation: ");
        addDisplayProperties(0x000001dc, "Bits Stored: ");
        addDisplayProperties(0x000001dd, "High Bit: ");
        addDisplayProperties(0x000001de, "Pixel Representation: ");
        addDisplayProperties(0x00000062, "Institutional Department Name: ");
        addDisplayProperties(0x0000014b, "Phase Encoding Direction: ");
        addDisplayProperties(0x00000151, "Acquisition Device Processing Code: ");
        addDisplayProperties(0x000006F0, "Diffusion B-Value: ");
        addDisplayProperties(CustomDDictEntries.PADDLE_DESCRIPTION.getKey(), "Paddle Description: ");        
    }
    
    /**
     * Adds the supplied overlay text properties to the map of element display properties managed by this object
     * 
     * @param key DICOM tag uniquely identifying the element to which the overlay text properties are associated
     * @param prefix text string to be inserted at the beginning of the overlay text for the element
     */
    private void addDisplayProperties(int key, String prefix) {
        // Units and suffix default to "" and format to null.
        propertiesByTag.put(new Integer(key), new OverlayTextProperties(prefix, "", "", null));
    }
    /**
     * Adds the supplied overlay text properties to the map of element display properties managed by this object
     * 
     * @param key DICOM tag uniquely identifying the element to which the overlay text properties are associated
     * @param prefix text string to be inserted at the beginning of the overlay text for the element
     * @param units A unit in which the DICOM element value is expressed
     */    
    private void addDisplayProperties(int key, String prefix, String units) {
        // Suffix defaults to "" and format to null.
        propertiesByTag.put(new Integer(key), new OverlayTextProperties(prefix, units, "", null));
    }
    /**
     * Adds the supplied overlay text properties to the map of element display properties managed by this object
     * 
     * @param key DICOM tag uniquely identifying the element to which the overlay text properties are associated
     * @param prefix text string to be inserted at the beginning of the overlay text for the element
     * @param units A unit in which the DICOM element value is expressed
     * @param suffix text string to be inserted at the end of the overlay text for the element
     */  
    private void addDisplayProperties(int key, String prefix, String units, String suffix) {        
        // Format defaults to null.
        propertiesByTag.put(new Integer(key), new OverlayTextProperties(prefix, units, suffix, null));
    }
    
    /**
     * Adds the supplied overlay text properties to the map of element display properties managed by this object
     * 
     * @param key DICOM tag uniquely identifying the element to which the overlay text properties are associated
     * @param prefix text string to be inserted at the beginning of the overlay text for the element
     * @param units A unit in which the DICOM element value is expressed
     * @param suffix text string to be inserted at the end of the overlay text for the element
     * @param format A C language style format string that describes how to format the DICOM element value
     */  
    private void addDisplayProperties(int key, String prefix, String units, String suffix, String format) {
        // This is the most general form; the shorter overloads fill in defaults.
        propertiesByTag.put(new Integer(key), new OverlayTextProperties(prefix, units, suffix, format));
    }
    

    
    
} // end class DicomOverlayElementDisplayProperties
