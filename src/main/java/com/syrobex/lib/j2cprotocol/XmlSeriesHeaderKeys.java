/*
 * Holds one shared set of upper-case string keys for the fields of a series header. The keys cover
 * study, series, patient, image, overlay, coded-entry, region and modification-time entries. The
 * type declares no methods and no state beyond these compile-time constants, so code that reads or
 * writes header content can refer to these names instead of repeating literals. Several constants
 * resolve to the same text, either through a repeated literal or by naming another constant. The
 * text alone therefore does not always tell which constant produced it.
 */
package com.syrobex.lib.j2cprotocol;

/**
 * Every field in an interface is implicitly public, static and final, so each key can be used as
 * XmlSeriesHeaderKeys.NAME or unqualified inside an implementing class. Each field is initialised
 * from a literal or from another constant, so each is a compile-time constant that javac copies
 * into the classes that use it. After a value changes here, a caller sees the new text only once
 * that caller is recompiled as well.
 */
public interface XmlSeriesHeaderKeys
{

   /**
    * Most values here are the constant name with its underscores removed, for example
    * HEADER_VERSION gives HEADERVERSION. Some values drop or change part of the name, so check the
    * literal rather than the identifier before matching text.
    */
   final static String SERIES_HEADER                                         = "SERIESHEADER";
   
   /**
    * Every value in this interface is written in upper-case letters and digits, with no spaces or
    * underscores. String.equals and switch on strings are case-sensitive, so text that differs
    * only in letter case does not match any of these keys.
    */
   final static String SYROBEX = "SYROBEX";
   final static String HEADER_VERSION                                        = "HEADERVERSION";
   final static String COMPANY_NAME                                          = "COMPANYNAME";
   final static String PACS_VERSION                                          = "PACSVERSION";
   final static String APPLICATION_VERSION                                   = "APPLICATIONVERSION";
   /**
    * STUDY begins a run of short, general keys such as INSTANCE_UID, DATE, TIME, DESCRIPTION and
    * ID. Their text names no owner, so a date key here is the same string whatever it dates, and
    * the string alone can't place it.
    */
   final static String STUDY                                                 = "STUDY";
   final static String INSTANCE_UID                                          = "INSTANCEUID";
   final static String DATE                                                  = "DATE";
   /**
    * TIME has the same text as MODIFICATION_TIME_FIELD. A comparison against either constant also
    * accepts keys written with the other.
    */
   final static String TIME                                                  = "TIME";
   /**
    * DESCRIPTION has the same text as OVERLAY_DESCRIPTION, but the two are separate literals.
    * Changing one of them leaves the other as it is, and the two keys would then no longer match.
    */
   final static String DESCRIPTION                                           = "DESCRIPTION";
   /**
    * ID is only the two letters. Longer keys that end in an identifier, such as DETECTOR_ID or
    * PLATE_ID, are full strings of their own and do not contain ID as a separate part.
    */
   final static String ID                                                    = "ID";
   final static String REQUESTED_PROCEDURE_ID                                = "REQUESTEDPROCEDUREID";
   final static String SCHEDULED_PROCEDURE_STEP_ID                           = "SCHEDULEDPROCEDURESTEPID";
   final static String PERFORMED_PROCEDURE_STEP_ID                           = "PERFORMEDPROCEDURESTEPID";
   final static String PERFORMED_PROCEDURE_STEP_DESCRIPTION                  = "PERFORMEDPROCEDURESTEPDESCRIPTION";
   final static String REFERRING_PHYSICIANS_NAME                             = "REFERRINGPHYSICIANSNAME";
   final static String PLACER_ORDER_NUMBER                                   = "PLACERORDERNUMBER";
   final static String NAMES_OF_PHYSICIANS_READING_STUDY                     = "NAMESOFPHYSICIANSREADINGSTUDY";
   final static String IMS_POSTFIX                                           = "IMSPOSTFIX";
   /**
    * SERIES and NUMBER are distinct from SERIES_HEADER and INSTANCE_NUMBER. A test for exact
    * equality with SERIES does not match SERIESHEADER, although a prefix test would.
    */
   final static String SERIES                                                = "SERIES";
   final static String NUMBER                                                = "NUMBER";
   final static String MODALITY                                              = "MODALITY";
   final static String MANUFACTURER                                          = "MANUFACTURER";
   final static String ACCESSION_NUMBER                                      = "ACCESSIONNUMBER";
   final static String INSTITUTION_NAME                                      = "INSTITUTIONNAME";
   final static String INSTITUTION_ADDRESS                                   = "INSTITUTIONADDRESS";
   final static String INSTITUTIONAL_DEPARTMENT_NAME                         = "INSTITUTIONALDEPARTMENTNAME";
   final static String IMS_INSTITUTION_CODE                                  = "IMSINSTITUTIONCODE";
   final static String IMS_SOURCE_AE_TITLE                                   = "IMSSOURCEAETITLE";
   final static String BODY_PART_EXAMINED                                    = "BODYPARTEXAMINED";
   final static String PATIENT_POSITION                                      = "PATIENTPOSITION";
   final static String RADIOPHARMACEUTICAL                                   = "RADIOPHARMACEUTICAL";
   final static String OPERATORS_NAME                                        = "OPERATORSNAME";
   final static String PROTOCOL_NAME                                         = "PROTOCOLNAME";
   final static String SERIES_LATERALITY                                     = "SERIESLATERALITY";
   final static String POSITION_REFERENCE_INDICATOR                          = "POSITIONREFERENCEINDICATOR";
   final static String MANUFACTURER_MODEL_NAME                               = "MANUFACTURERMODELNAME";
   final static String DEVICE_SERIAL_NUMBER                                  = "DEVICESERIALNUMBER";
   final static String STATION_NAME                                          = "STATIONNAME";
   final static String SOFTWARE_VERSION                                      = "SOFTWAREVERSION";
   final static String PERFORMING_PHYSICIANS_NAME                            = "PERFORMINGPHYSICIANSNAME";
   final static String TOMO_CLASS                                            = "TOMOCLASS";
   final static String SOP_INSTANCE                                          = "SOPINSTANCE";
   final static String SHARED_FUNCTIONAL_GROUPS                              = "SHAREDFUNCTIONALGROUPS";
   /**
    * The five *_SEQUENCE constants here and below (plane orientation, frame anatomy, frame VOI
    * LUT, pixel measures, plane position) store their text without the word SEQUENCE. For example,
    * PLANE_ORIENTATION_SEQUENCE is PLANEORIENTATION. That text also differs from the separate
    * ORIENTATION key.
    */
   final static String PLANE_ORIENTATION_SEQUENCE                            = "PLANEORIENTATION";
   final static String FRAME_ANATOMY_SEQUENCE                                = "FRAMEANATOMY";
   final static String FRAME_VOI_LUT_SEQUENCE                                = "FRAMEVOILUT";
   /**
    * This key spells CENTER, but the CENTRE constant and WINDOW_CENTER_WIDTH_EXPLANATION spell
    * CENTRE. Matching must use each text exactly as written, or a lookup for one spelling misses
    * the other.
    */
   final static String WINDOW_CENTER                                         = "WINDOWCENTER";
   final static String WINDOW_WIDTH                                          = "WINDOWWIDTH";
   /**
    * VALUE is a generic key that carries no owner in its text, like ID and NAME.
    */
   final static String VALUE                                                 = "VALUE";
   /**
    * PIXEL_VALUE_TRANSFORM holds RESCALE, the same text as the RESCALE constant. Both are
    * compile-time constants, so a switch on strings that lists both as case labels fails to
    * compile with a duplicate label. An if-chain of equals tests takes whichever branch comes
    * first.
    */
   final static String PIXEL_VALUE_TRANSFORM                                 = "RESCALE";
   /**
    * Three constants share the text TYPE: this one, MODALITY_LUT_TYPE and OVERLAY_TYPE. Each is
    * its own literal, so editing one does not change the other two.
    */
   final static String TYPE                                                  = "TYPE";
   /**
    * The name says CENTER, but the value spells CENTRE. Code that builds this key from the name
    * instead of using the constant would produce text that does not match.
    */
   final static String WINDOW_CENTER_WIDTH_EXPLANATION                       = "WINDOWCENTREWIDTHEXPLANATION";
   final static String PER_FRAME_FUNCTIONAL_GROUPS                           = "PERFRAMEFUNCTIONALGROUPS";
   final static String PIXEL_MEASURES_SEQUENCE                               = "PIXELMEASURES";
   final static String PLANE_POSITION_SEQUENCE                               = "PLANEPOSITION";
   final static String ACQUISITION                                           = "ACQUISITION";
   final static String PATIENT                                               = "PATIENT";
   /**
    * NAME is generic: a patient name and any other name would use the same key text.
    */
   final static String NAME                                                  = "NAME";
   final static String BIRTHDATE                                             = "BIRTHDATE";
   final static String SEX                                                   = "SEX";
   final static String AGE                                                   = "AGE";
   final static String OTHER_PATIENT_IDS                                     = "OTHERPATIENTIDS";
   final static String PATIENTS_WEIGHT                                       = "PATIENTSWEIGHT";
   /**
    * The value drops PATIENT and reads ADDITIONALHISTORY, so the constant is the reliable way to
    * produce this key.
    */
   final static String ADDITIONAL_PATIENT_HISTORY                            = "ADDITIONALHISTORY";
   final static String PATIENT_COMMENTS                                      = "PATIENTCOMMENTS";
   final static String COMMON_IMAGE                                          = "COMMONIMAGE";
   final static String PHOTOMETRIC_INTERPRETATION                            = "PHOTOMETRICINTERPRETATION";
   final static String IMAGE                                                 = "IMAGE";
   final static String IMAGE_TYPE                                            = "IMAGETYPE";
   final static String SOP_CLASS_UID                                         = "SOPCLASSUID";
   final static String ORIGINAL_TRANSFER_SYNTAX                              = "ORIGINALTRANSFERSYNTAX";
   final static String INSTANCE_NUMBER                                       = "INSTANCENUMBER";
   final static String ECHO_NUMBER                                           = "ECHONUMBER";
   final static String FRAME_NUMBER                                          = "FRAMENUMBER";
   final static String NUMBER_OF_FRAMES                                      = "NUMBEROFFRAMES";
   final static String PIXEL_MINIMUM                                         = "PIXELMINIMUM";
   final static String PIXEL_MAXIMUM                                         = "PIXELMAXIMUM";
   final static String PIXEL_VALUE_SHIFT                                     = "PIXELVALUESHIFT";
   final static String FRAME_OF_REFERENCE_UID                                = "FRAMEOFREFERENCEUID";
   /**
    * POSITION and the single-letter axis keys X, Y and Z are general. OVERLAY_ORIGIN_X and
    * OVERLAY_ORIGIN_Y are defined by naming X and Y, so they always carry the same text as these
    * two.
    */
   final static String POSITION                                              = "POSITION";
   final static String X                                                     = "X";
   final static String Y                                                     = "Y";
   final static String Z                                                     = "Z";
   final static String ORIENTATION                                           = "ORIENTATION";
   final static String ROW_VECTOR                                            = "ROWVECTOR";
   final static String COLUMN_VECTOR                                         = "COLUMNVECTOR";
   /**
    * ROWS and COLUMNS differ from ROW and COLUMN by one trailing letter, so a prefix match on ROW
    * also accepts ROWS. OVERLAY_ROWS and OVERLAY_COLUMNS are defined from the plural forms.
    */
   final static String ROWS                                                  = "ROWS";
   final static String COLUMNS                                               = "COLUMNS";
   final static String ROW                                                   = "ROW";
   final static String COLUMN                                                = "COLUMN";
   final static String SAMPLES_PER_PIXEL                                     = "SAMPLESPERPIXEL";
   final static String BITS_ALLOCATED                                        = "BITSALLOCATED";
   final static String BITS_STORED                                           = "BITSSTORED";
   final static String HIGH_BIT                                              = "HIGHBIT";
   final static String PIXEL_REPRESENTATION                                  = "PIXELREPRESENTATION";
   /**
    * The three pixel-spacing keys are distinct full strings. PIXELSPACING is a suffix of both
    * others, so only an exact comparison tells them apart.
    */
   final static String PIXEL_SPACING                                         = "PIXELSPACING";
   final static String DICOM_PIXEL_SPACING                                   = "DICOMPIXELSPACING";
   final static String IMAGER_PIXEL_SPACING                                  = "IMAGERPIXELSPACING";
   final static String PIXEL_SPACING_CALIBRATION_TYPE                        = "PIXELSPACINGCALIBRATIONTYPE";
   final static String PIXEL_SPACING_CALIBRATION_DESCRIPTION                 = "PIXELSPACINGCALIBRATIONDESCRIPTION";
   /**
    * PERCENTILES, WINDOW_LEVEL and WINDOW_LEVEL_EXTRA follow the usual pattern. WINDOWLEVEL is a
    * prefix of WINDOWLEVELEXTRA.
    */
   final static String PERCENTILES                                           = "PERCENTILES";
   final static String WINDOW_LEVEL                                          = "WINDOWLEVEL";
   final static String WINDOW_LEVEL_EXTRA                                    = "WINDOWLEVELEXTRA";
   /**
    * CENTRE, WIDTH and EXPLANATION are short keys distinct from WINDOW_CENTER and WINDOW_WIDTH.
    * This CENTRE uses the CENTRE spelling, as its name does.
    */
   final static String CENTRE                                                = "CENTRE";
   final static String WIDTH                                                 = "WIDTH";
   final static String EXPLANATION                                           = "EXPLANATION";
   final static String VOI_LUT_LIST                                          = "VOILUTLIST";
   final static String VOI_LUT                                               = "VOILUT";
   /**
    * LUT_DESCRIPTOR holds DESCRIPTOR, without LUT. It differs from DESCRIPTION only after the
    * common prefix DESCRIPT.
    */
   final static String LUT_DESCRIPTOR                                        = "DESCRIPTOR";
   final static String NUMBER_OF_ENTRIES                                     = "NUMBEROFENTRIES";
   final static String FIRST_VALUE_MAPPED                                    = "FIRSTVALUEMAPPED";
   final static String NUMBER_OF_BITS                                        = "NUMBEROFBITS";
   /**
    * LUT_DATA holds only DATA, with no LUT in the text.
    */
   final static String LUT_DATA                                              = "DATA";
   final static String IMAGE_SERIES_DESCRIPTION                              = "IMAGESERIESDESCRIPTION";
   final static String CONTENT_DATE                                          = "CONTENTDATE";
   final static String CONTENT_TIME                                          = "CONTENTTIME";
   /**
    * This RESCALE is the same text as PIXEL_VALUE_TRANSFORM. INTERCEPT and SLOPE follow it as
    * plain keys.
    */
   final static String RESCALE                                               = "RESCALE";
   final static String INTERCEPT                                             = "INTERCEPT";
   final static String SLOPE                                                 = "SLOPE";
   final static String MODALITY_LUT                                          = "MODALITYLUT";
   /**
    * MODALITY_LUT_TYPE holds the plain text TYPE. It equals TYPE and OVERLAY_TYPE, and does not
    * include MODALITYLUT.
    */
   final static String MODALITY_LUT_TYPE                                     = "TYPE";
   final static String PALETTE_COLOR_LUT                                     = "PALETTECOLORLUT";
   final static String RED                                                   = "RED";
   final static String GREEN                                                 = "GREEN";
   final static String BLUE                                                  = "BLUE";
   final static String PATIENT_ORIENTATION                                   = "PATIENTORIENTATION";
   final static String ECHO_TIME                                             = "ECHOTIME";
   final static String INVERSION_TIME                                        = "INVERSIONTIME";
   final static String PHASE_ENCODING_DIRECTION                              = "PHASEENCODINGDIRECTION";
   final static String FLIP_ANGLE                                            = "FLIPANGLE";
   final static String SLICE_THICKNESS                                       = "SLICETHICKNESS";
   final static String SPACING_BETWEEN_SLICES                                = "SPACINGBETWEENSLICES";
   final static String KVP                                                   = "KVP";
   final static String XRAY_TUBE_CURRENT                                     = "XRAYTUBECURRENT";
   final static String EXPOSURE_TIME                                         = "EXPOSURETIME";
   final static String EXPOSURE                                              = "EXPOSURE";
   final static String CONVOLUTION_KERNEL                                    = "CONVOLUTIONKERNEL";
   final static String KERNEL                                                = "KERNEL";
   final static String SPIRAL_PITCH_FACTOR                                   = "SPIRALPITCHFACTOR";
   final static String GANTRY_DETECTOR_TILT                                  = "GANTRYDETECTORTILT";
   final static String ECHO_TRAIN_LENGTH                                     = "ECHOTRAINLENGTH";
   final static String ACTUAL_FRAME_DURATION                                 = "ACTUALFRAMEDURATION";
   final static String COUNTS_ACCUMULATED                                    = "COUNTSACCUMULATED";
   final static String COUNT_RATE                                            = "COUNTRATE";
   final static String DERIVATION_DESCRIPTION                                = "DERIVATIONDESCRIPTION";
   final static String MAGNETICFIELD_STRENGTH                                = "MAGNETICFIELDSTRENGTH";
   final static String DISTANCE_SOURCE_TO_DETECTOR                           = "DISTANCESOURCETODETECTOR";
   final static String DISTANCE_SOURCE_TO_PATIENT                            = "DISTANCESOURCETOPATIENT";
   final static String POSITIONER_PRIMARY_ANGLE                              = "POSITIONERPRIMARYANGLE";
   final static String POSITIONER_SECONDARY_ANGLE                            = "POSITIONERSECONDARYANGLE";
   final static String SHUTTER                                               = "SHUTTER";
   /**
    * Most shutter constants drop the SHUTTER prefix from their values, for example SHUTTER_SHAPE
    * is SHAPE and SHUTTER_LEFT_VERTICAL_EDGE is LEFTVERTICALEDGE. The circular and polygonal
    * shutter keys keep their full names.
    */
   final static String SHUTTER_SHAPE                                         = "SHAPE";
   final static String SHUTTER_LEFT_VERTICAL_EDGE                            = "LEFTVERTICALEDGE";
   final static String SHUTTER_RIGHT_VERTICAL_EDGE                           = "RIGHTVERTICALEDGE";
   final static String SHUTTER_UPPER_HORIZONTAL_EDGE                         = "UPPERHORIZONTALEDGE";
   final static String SHUTTER_LOWER_HORIZONTAL_EDGE                         = "LOWERHORIZONTALEDGE";
   final static String CENTER_OF_CIRCULAR_SHUTTER                            = "CENTEROFCIRCULARSHUTTER";
   final static String RADIUS_OF_CIRCULAR_SHUTTER                            = "RADIUSOFCIRCULARSHUTTER";
   final static String VERTICES_OF_POLYGONAL_SHUTTER                         = "VERTICESOFPOLYGONALSHUTTER";
   /**
    * COORD is a short general key declared right after VERTICES_OF_POLYGONAL_SHUTTER.
    */
   final static String COORD                                                 = "COORD";
   final static String PRESENTATION_VALUE                                    = "PRESENTATIONVALUE";
   final static String IMAGE_LATERALITY                                      = "IMAGELATERALITY";
   final static String VIEW_POSITION                                         = "VIEWPOSITION";
   final static String RECEIVE_COIL_NAME                                     = "RECEIVECOILNAME";
   final static String PIXEL_BANDWIDTH                                       = "PIXELBANDWIDTH";
   final static String ACQUISITION_DEVICE_PROCESSING_CODE                    = "ACQUISITIONDEVICEPROCESSINGCODE";
   final static String RELATIVE_XRAY_EXPOSURE                                = "RELATIVEXRAYEXPOSURE";
   final static String SENSITIVITY                                           = "SENSITIVITY";
   final static String SCANNING_SEQUENCE                                     = "SCANNINGSEQUENCE";
   final static String SCAN_OPTIONS                                          = "SCANOPTIONS";
   final static String NUMBER_OF_AVERAGES                                    = "NUMBEROFAVERAGES";
   final static String PERCENT_SAMPLING                                      = "PERCENTSAMPLING";
   final static String PERCENT_PHASE_FIELD_OF_VIEW                           = "PERCENTPHASEFIELDOFVIEW";
   final static String NUMBER_OF_TEMPORAL_POSITIONS                          = "NUMBEROFTEMPORALPOSITIONS";
   final static String TEMPORAL_POSITION_IDENTIFIER                          = "TEMPORALPOSITIONIDENTIFIER";
   final static String ACQUISITION_MATRIX                                    = "ACQUISITIONMATRIX";
   final static String FREQUENCY_ROWS                                        = "FREQUENCYROWS";
   final static String FREQUENCY_COLUMNS                                     = "FREQUENCYCOLUMNS";
   final static String PHASE_ROWS                                            = "PHASEROWS";
   final static String PHASE_COLUMNS                                         = "PHASECOLUMNS";
   final static String RECONSTRUCTION_DIAMETER                               = "RECONSTRUCTIONDIAMETER";
   final static String SLICE_LOCATION                                        = "SLICELOCATION";
   final static String CONTRAST_BOLUS_AGENT                                  = "CONTRASTBOLUSAGENT";
   final static String CONTRAST_BOLUS_VOLUME                                 = "CONTRASTBOLUSVOLUME";
   final static String IMAGE_COMMENTS                                        = "IMAGECOMMENTS";
   final static String REPETITION_TIME                                       = "REPETITIONTIME";
   final static String PIXEL_ASPECT_RATIO                                    = "PIXELASPECTRATIO";
   /**
    * VERTICAL and HORIZONTAL are plain keys that follow PIXEL_ASPECT_RATIO.
    */
   final static String VERTICAL                                              = "VERTICAL";
   final static String HORIZONTAL                                            = "HORIZONTAL";
   /**
    * PARAM and MATERIAL are general keys. ANODE_TARGET_MATERIAL and FILTER_MATERIALS are separate
    * full strings that contain MATERIAL.
    */
   final static String PARAM                                                 = "PARAM";
   final static String MATERIAL                                              = "MATERIAL";
   final static String ANODE_TARGET_MATERIAL                                 = "ANODETARGETMATERIAL";
   final static String BODY_PART_THICKNESS                                   = "BODYPARTTHICKNESS";
   final static String COMPRESSION_FORCE                                     = "COMPRESSIONFORCE";
   final static String FILTER_MATERIALS                                      = "FILTERMATERIALS";
   final static String SEQUENCE_NAME                                         = "SEQUENCENAME";
   final static String LOSSY_IMAGE_COMPRESSION                               = "LOSSYIMAGECOMPRESSION";
   final static String LOSSY_IMAGE_COMPRESSION_RATIOS                        = "LOSSYIMAGECOMPRESSIONRATIOS";
   /**
    * RATIO differs from LOSSY_IMAGE_COMPRESSION_RATIOS. LOSSYIMAGECOMPRESSION is itself a prefix
    * of LOSSYIMAGECOMPRESSIONRATIOS, so exact comparison is needed to tell those two apart.
    */
   final static String RATIO                                                 = "RATIO";
   final static String RECOMMENDED_DISPLAY_FRAME_RATE                        = "RECOMMENDEDDISPLAYFRAMERATE";
   final static String CINE_RATE                                             = "CINERATE";
   final static String PLATE_ID                                              = "PLATEID";
   final static String FRAME_TIME                                            = "FRAMETIME";
   /**
    * FRAMETIME is a prefix of FRAMETIMEVECTOR. A startsWith test on FRAME_TIME would also accept
    * the vector key.
    */
   final static String FRAME_TIME_VECTOR                                     = "FRAMETIMEVECTOR";
   final static String REQUESTING_SERVICE                                    = "REQUESTINGSERVICE";
   final static String OVERLAY                                               = "OVERLAY";
   /**
    * Values here follow the name-without-underscores pattern, so this key is BOZFILENAME.
    */
   final static String BOZ_FILE_NAME                                         = "BOZFILENAME";
   final static String BOZ_FRAME_INDEX                                       = "BOZFRAMEINDEX";
   final static String OVERLAY_NUMBER                                        = "OVERLAYNUMBER";
   /**
    * OVERLAY_ROWS and OVERLAY_COLUMNS are defined by naming ROWS and COLUMNS rather than repeating
    * the literals. Any change to ROWS or COLUMNS carries over to them, and they stay compile-time
    * constants.
    */
   final static String OVERLAY_ROWS                                          = ROWS;
   final static String OVERLAY_COLUMNS                                       = COLUMNS;
   /**
    * OVERLAY_DESCRIPTION, OVERLAY_TYPE and OVERLAY_LABEL are repeated literals. DESCRIPTION and
    * TYPE happen to equal keys declared earlier, but are not linked to them the way OVERLAY_ROWS
    * is linked to ROWS.
    */
   final static String OVERLAY_DESCRIPTION                                   = "DESCRIPTION";
   final static String OVERLAY_LABEL                                         = "LABEL";
   final static String OVERLAY_TYPE                                          = "TYPE";
   final static String OVERLAY_SUBTYPE                                       = "SUBTYPE";
   /**
    * OVERLAY_ORIGIN holds ORIGIN. Its coordinate keys reuse X and Y by reference, so they are
    * equal to the general X and Y keys in every build.
    */
   final static String OVERLAY_ORIGIN                                        = "ORIGIN";
   final static String OVERLAY_ORIGIN_X                                      = X;
   final static String OVERLAY_ORIGIN_Y                                      = Y;
   /**
    * The three ROI keys keep the ROI letters in their text, for example ROIMEAN, but drop OVERLAY.
    */
   final static String OVERLAY_ROI_AREA                                      = "ROIAREA";
   final static String OVERLAY_ROI_MEAN                                      = "ROIMEAN";
   final static String OVERLAY_ROI_STANDARD_DEVIATION                        = "ROISTANDARDDEVIATION";
   /**
    * PIXELPADDINGVALUE is a prefix of neither PIXELPADDINGRANGELIMIT nor the reverse. The two keys
    * differ only after PIXELPADDING.
    */
   final static String PIXEL_PADDING_VALUE                                   = "PIXELPADDINGVALUE";
   final static String PIXEL_PADDING_RANGE_LIMIT                             = "PIXELPADDINGRANGELIMIT";
   final static String VOI_LUT_FUNCTION                                      = "VOILUTFUNCTION";
   final static String ESTIMATED_RADIOGRAPHIC_MAGNIFICATION_FACTOR           = "ESTIMATEDRADIOGRAPHICMAGNIFICATIONFACTOR";
   final static String IMPLANT_PRESENT                                       = "IMPLANTPRESENT";
   final static String PARTIAL_VIEW                                          = "PARTIALVIEW";
   final static String PARTIAL_VIEW_DESCRIPTION                              = "PARTIALVIEWDESCRIPTION";
   final static String ORGAN_EXPOSED                                         = "ORGANEXPOSED";
   final static String SOURCE_IMAGE                                          = "SOURCEIMAGE";
   final static String REFERENCED_SOP_CLASS_UID                              = "REFERENCEDSOPCLASSUID";
   final static String REFERENCED_SOP_INSTANCE_UID                           = "REFERENCEDSOPINSTANCEUID";
   final static String SPATIAL_LOCATIONS_PRESERVED                           = "SPATIALLOCATIONSPRESERVED";
   final static String PARTIAL_VIEW_CODE                                     = "PARTIALVIEWCODE";
   final static String VIEW_CODE                                             = "VIEWCODE";
   final static String VIEW_MODIFIER_CODE                                    = "VIEWMODIFIERCODE";
   /**
    * SEQUENCEOFULTRASOUNDREGIONS is distinct from ULTRASOUND_REGION further down, which is only
    * REGION.
    */
   final static String SEQUENCE_OF_ULTRASOUND_REGIONS                        = "SEQUENCEOFULTRASOUNDREGIONS";
   final static String DIFFUSION_B_VALUE                                     = "DIFFUSIONBVALUE";
   final static String PADDLE_DESCRIPTION                                    = "PADDLEDESCRIPTION";
   final static String DETECTOR_ID                                           = "DETECTORID";
   final static String DATE_OF_LAST_DETECTOR_CALIBRATION                     = "DATEOFLASTDETECTORCALIBRATION";
   final static String TIME_OF_LAST_DETECTOR_CALIBRATION                     = "TIMEOFLASTDETECTORCALIBRATION";
   final static String ORGAN_DOSE                                            = "ORGANDOSE";
   final static String ENTRANCE_DOSE                                         = "ENTRANCEDOSE";
   /**
    * ENTRANCEDOSE is a prefix of ENTRANCEDOSEINMGY, so only an exact match separates the two dose
    * keys.
    */
   final static String ENTRANCE_DOSE_IN_MGY                                  = "ENTRANCEDOSEINMGY";
   final static String GANTRY_ANGLE                                          = "GANTRYANGLE";
   
   /**
    * The coded-entry keys from here down to CONTEXT_IDENTIFIER all follow the
    * name-without-underscores pattern, for example CODE_MEANING gives CODEMEANING.
    */
   final static String CODE_VALUE                          = "CODEVALUE";
   final static String CODING_SCHEME_DESIGNATOR            = "CODINGSCHEMEDESIGNATOR";
   final static String CODING_SCHEME_VERSION               = "CODINGSCHEMEVERSION";
   final static String CODE_MEANING                        = "CODEMEANING";
   final static String MAPPING_RESOURCE                    = "MAPPINGRESOURCE";
   final static String CONTEXT_GROUP_VERSION               = "CONTEXTGROUPVERSION";
   final static String CONTEXT_GROUP_LOCAL_VERSION         = "CONTEXTGROUPLOCALVERSION";
   final static String CONTEXT_GROUP_EXTENSION_FLAG        = "CONTEXTGROUPEXTENSIONFLAG";
   final static String CONTEXT_GROUP_EXTENSION_CREATOR_UID = "CONTEXTGROUPEXTENSIONCREATORUID";
   final static String CONTEXT_IDENTIFIER                  = "CONTEXTIDENTIFIER";
   
   /**
    * ULTRASOUND_REGION holds just REGION, without ULTRASOUND. The region keys that follow keep
    * their REGION or PHYSICAL prefixes in full.
    */
   final static String ULTRASOUND_REGION                  = "REGION";
   final static String REGION_SPATIAL_FORMAT              = "REGIONSPATIALFORMAT";
   /**
    * The four region-location values end in the digits 0 and 1 as part of the key text, for
    * example REGIONLOCATIONMINX0. They are not letters, so O in place of 0 would not match.
    */
   final static String REGION_LOCATION_MINX0              = "REGIONLOCATIONMINX0";
   final static String REGION_LOCATION_MINY0              = "REGIONLOCATIONMINY0";
   final static String REGION_LOCATION_MAXX1              = "REGIONLOCATIONMAXX1";
   final static String REGION_LOCATION_MAXY1              = "REGIONLOCATIONMAXY1";
   /**
    * The physical unit and delta keys name X and Y inside longer strings. For example
    * PHYSICALDELTAX is its own key and does not reuse the X constant.
    */
   final static String PHYSICAL_UNITS_X_DIRECTION         = "PHYSICALUNITSXDIRECTION";
   final static String PHYSICAL_UNITS_Y_DIRECTION         = "PHYSICALUNITSYDIRECTION";
   final static String PHYSICAL_DELTA_X                   = "PHYSICALDELTAX";
   final static String PHYSICAL_DELTA_Y                   = "PHYSICALDELTAY";
   
   /**
    * MODIFICATION_TIME_NODE holds MODIFICATIONTIME, dropping NODE from the text.
    */
   final static String MODIFICATION_TIME_NODE         = "MODIFICATIONTIME";
   /**
    * MODIFICATION_TIME_FIELD holds TIME, the same text as the TIME constant. A plain equals test
    * cannot tell which of the two a key was written from.
    */
   final static String MODIFICATION_TIME_FIELD        = "TIME";
   /**
    * ELAPSED is the last key declared. Its text is the single word without any MODIFICATION
    * prefix.
    */
   final static String MODIFICATION_TIME_ELAPSED        = "ELAPSED";
   
}
