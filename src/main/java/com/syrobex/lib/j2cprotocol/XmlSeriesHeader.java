package com.syrobex.lib.j2cprotocol;

import DateUtilities.DateUtilities;

import StringUtilities.StringCheck;

import com.archimed.dicom.DDict;
import com.archimed.dicom.Person;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.BitmapOverlayDescriptor;
import com.syrobex.lib.imaging.CodeSequenceMacro;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageAcquisitionMatrix;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.SourceImageDescriptor;
import com.syrobex.lib.imaging.ViewCode;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.ImageNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.LutUtilities;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.ModificationNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.OverlayNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.PatientNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.PerFrameFunctionalGroupsNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.PixelSpacingNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.SeriesNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.SharedFunctionalGroupsNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.SopInstanceNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.StudyNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.TagNode;
import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.xml.sax.InputSource;

/**
 * Series header class backed by an XML payload.
 *
 * @see SeriesHeader
 */
public final class XmlSeriesHeader extends SeriesHeader implements XmlSeriesHeaderKeys {
    /**
     * Shared by every instance and synchronized because lookups can run on several threads.
     * Set.add returns true only for the first insertion, so each unknown tag is logged once per
     * class loader rather than once per call.
     */
    private static Set<Integer> mMissingTags = Collections.synchronizedSet(new HashSet<>());
    /**
     * Volatile because replaceXmlSeriesHeaderNodesWith swaps the whole reference, and readers on
     * other threads must see the new nodes object.
     */
    private volatile XmlSeriesHeaderNodes mNodes;

    /**
     * Constructor for the XmlSeriesHeader class
     *
     * @param inputSource The InputSource from which to read the input.
     *
     * @throws J2cProtocolException If there is a parsing error.
     */
    public XmlSeriesHeader(InputSource inputSource) throws J2cProtocolException {
        mNodes = XmlSeriesHeaderNodes.parse(inputSource);
    }

    /**
     * Constructor reading the XML series header from its document text.
     *
     * @throws J2cProtocolException If there is a parsing error.
     */
    public XmlSeriesHeader(String xmlDocumentText)
            throws J2cProtocolException {
        this(new InputSource(new StringReader(xmlDocumentText)));
    }

    /**
     * Constructor for the XmlSeriesHeader class.
     *
     * @param header logical DICOM file.
     * @throws IOException If the file cannot be read.
     * @throws J2cProtocolException If there is a parsing error.
     */
    public XmlSeriesHeader(File header)
            throws IOException, J2cProtocolException {
        // A single file is wrapped in a one-element list because the stream factory takes a list
        // of files.
        this(new InputSource(XmlSeriesHeaderFileUtils.createSeriesHeaderInputStream(ImmutableList.of(header))));
    }

    @Override
    public Object getElementValue(
            final int aImageIndex,
            final int aTag) {
        // Callers cannot tell a missing value, a blank value and an unrecognized tag apart. All
        // three come back as null.
        try {
            final Object value = getElementValueMayThrow(aImageIndex, aTag);
            // Blank strings are normalized to null so callers need only a null check.
            if (value instanceof String && StringCheck.isStringBlank((String) value)) {
                return null;
            } else {
                return value;
            }
        } catch (final SeriesHeaderMissingValueException e) {
            return null;
        }
    }

    /**
     * Append an XmlSeriesHeaderNodes object to the existing XML series header.
     *
     * @param expectedImageIdsAfterAppend The expected results of the append operation.
     * @param partialSeriesHeader XmlSeriesHeaderNodes object to append.
     */
    public void append(ImmutableSet<ImageId> expectedImageIdsAfterAppend, XmlSeriesHeaderNodes partialSeriesHeader)
            throws J2cProtocolException {
        // Captured before the append because the append changes mNodes in place, and the check
        // below compares against the pre-append set.
        Set<ImageId> existingImageIds = getImageIds();
        mNodes.appendPartialSeriesHeader(partialSeriesHeader);
        // The result must be exactly the old images plus the expected ones: nothing dropped and
        // nothing unexpected added. On failure this throws IllegalStateException after mNodes has
        // already been changed, and the persistent map update below does not run.
        Preconditions
                .checkState(Sets.union(existingImageIds, expectedImageIdsAfterAppend).equals(getImageIds()),
                        "XmlSeriesHeader has been corrupted during append");
        // Reached only when the consistency check passed.
        updatePersistentImageIdMap();
    }

    /**
     * Generate a mapping between ImageIds for images in rawSeriesHeader and the Sop Instance UID of those images.
     *
     * @param rawSeriesHeader XmlSeriesHeaderNodes object to process.
     *
     * @return A mapping between ImageIds and the Sop Instance UID for the ImageIds.
     */
    public ImmutableMap<ImageId, String> generateImageIdToSopInstanceMap(XmlSeriesHeaderNodes rawSeriesHeader) {
        ImmutableMap.Builder<ImageId, String> builder = ImmutableMap.builder();
        // Must be called before the same nodes are appended. New ImageIds start at the current
        // image count. For example, with 10 existing images and 3 raw image nodes, ImageIds 10, 11
        // and 12 map to raw nodes 0, 1 and 2. This header is not modified.
        int appendedImageCount = rawSeriesHeader.getNumberOfImageNodes();
        int imgIndex = getNumberOfImages();
        for (int imageNodeOffset = imgIndex; imageNodeOffset < imgIndex + appendedImageCount; imageNodeOffset++) {
            String sopInstanceUid = getNodeValue(rawSeriesHeader.getImageNode(imageNodeOffset - imgIndex), "INSTANCEUID");
            builder.put(new ImageId(imageNodeOffset), sopInstanceUid);
        }
        return builder.build();
    }

    /**
     * Update the internal XmlSeriesHeaderNodes object with values from another XML series header.
     *
     * @param otherSeriesHeader XML series header object to extract data from.
     */
    public void replaceXmlSeriesHeaderNodesWith(XmlSeriesHeader otherSeriesHeader) {
        // Assigns the reference, not a copy. Both headers then share one nodes object, so a later
        // append through either one is seen by both.
        this.mNodes = otherSeriesHeader.mNodes;
        updatePersistentImageIdMap();
    }

    /**
     * Returns the value of the element with the specified tag. The type of the returned object depends on the element.
     *
     * @param aImageIndex The image index.
     * @param aTag The tag of the element.
     *
     * @return The value of the element, or null if the series header does not recognize the tag.
     *
     * @throws SeriesHeaderMissingValueException If a required value is missing.
     */
    private Object getElementValueMayThrow(
            final int aImageIndex,
            final int aTag) throws SeriesHeaderMissingValueException {
        // The cases are DDict element indices.
        switch (aTag) {
            case -3:
                return getImsPostfix();
            case -2:
                return getNodeValue(getSeriesNode(), "IMSINSTITUTIONCODE");
            case -1:
                return getNodeValue(getSeriesNode(), "IMSSOURCEAETITLE");
            case 58:
                return getImageType(aImageIndex);
            case 62:
                return getImageSopClassUid(aImageIndex);
            case 63:
                return getImageSopInstanceUid(aImageIndex);
            case 64:
                return createDDate(getStudyDate());
            case 65:
                return createDDate(getSeriesDate());
            case 66:
                return createDDate(getImageAcquisitionDate(aImageIndex));
            case 67:
                return createDDate(getNodeValue(getImageNode(aImageIndex), "CONTENTDATE"));
            case 70:
                return getStudyTime();
            case 71:
                return getSeriesTime();
            case 72:
                return getImageAcquisitionTime(aImageIndex);
            case 73:
                return getNodeValue(getImageNode(aImageIndex), "CONTENTTIME");
            case 77:
                return getStudyAccessionNumber();
            case 81:
                return getSeriesModality();
            case 84:
                return getNodeValue(getSeriesNode(), "MANUFACTURER");
            case 85:
                return getSeriesInstitutionName();
            case 86:
                return getNodeValue(getSeriesNode(), "INSTITUTIONADDRESS");
            case 88:
                return createPerson(getStudyReferringPhysiciansName());
            case 94:
                return getNodeValue(getSeriesNode(), "STATIONNAME");
            case 95:
                return getStudyDescription();
            case 97:
                return getSeriesDescription(aImageIndex);
            case 98:
                return getNodeValue(getSeriesNode(), "INSTITUTIONALDEPARTMENTNAME");
            case 100:
                return getPerformingPhysiciansNameValues();
            case 101:
                return getNamesOfPhysiciansReadingStudy();
            case 102: {
                // A null vector gives null, and an empty vector gives an empty Person array.
                Vector<String> operatorsNameVector = getSeriesNode().getOperatorsName();
                if (operatorsNameVector == null) {
                    return null;
                }
                Person[] operatorsName = new Person[operatorsNameVector.size()];
                for (int i = 0; i < operatorsName.length; i++) {
                    operatorsName[i] = createPerson(operatorsNameVector.get(i));
                }
                return operatorsName;
            }
            case 105:
                return getNodeValue(getSeriesNode(), "MANUFACTURERMODELNAME");
            case 122:
                return getNodeValue(getImageNode(aImageIndex), "DERIVATIONDESCRIPTION");
            case 123:
                return SequenceUtilities.getSourceImageSequence(getImageNode(aImageIndex));
            case 134:
                return new Integer(XmlSeriesHeaderUtils.getInt(getNodeValue(getImageNode(aImageIndex),
                        "RECOMMENDEDDISPLAYFRAMERATE")));
            case 147:
                return createPerson(getPatientName());
            case 148:
                return getPatientId();
            case 150:
                return createDDate(getPatientBirthDate());
            case 152:
                return getPatientSex();
            case 154: {
                // toArray() yields Object[], not String[], here and for the scanning sequence and
                // scan options below.
                Vector<String> otherPatientIdsVector = getPatientNode().getOtherPatientIds();
                if (otherPatientIdsVector == null) {
                    return null;
                }
                return otherPatientIdsVector.toArray();
            }
            case 157:
                return getPatientAge();
            case 159: {
                // A blank weight yields null. A non-numeric weight makes the Float constructor
                // throw NumberFormatException, which getElementValue does not catch.
                String patientWeight = getNodeValue(getPatientNode(), "PATIENTSWEIGHT");
                return StringCheck.isStringBlank(patientWeight) ? null : new Float(patientWeight);
            }
            case 173:
                return getNodeValue(getPatientNode(), "ADDITIONALHISTORY");
            case 177:
                return getNodeValue(getPatientNode(), "PATIENTCOMMENTS");
            case 179:
                return getNodeValue(getImageNode(aImageIndex), "CONTRASTBOLUSAGENT");
            case 182:
                return getNodeValue(getSeriesNode(), "BODYPARTEXAMINED");
            case 183: {
                Vector<String> scanningSequence = getImageNode(aImageIndex).getScanningSequence();
                if (scanningSequence == null) {
                    return null;
                }
                return scanningSequence.toArray();
            }
            case 185: {
                Vector<String> scanOptions = getImageNode(aImageIndex).getScanOptions();
                if (scanOptions == null) {
                    return null;
                }
                return scanOptions.toArray();
            }
            case 187:
                return getNodeValue(getImageNode(aImageIndex), "SEQUENCENAME");
            case 195:
                return getNodeValue(getSeriesNode(), "RADIOPHARMACEUTICAL");
            case 204:
                return new Integer(XmlSeriesHeaderUtils.getInt(getNodeValue(getImageNode(aImageIndex), "CINERATE")));
            case 205:
                return XmlSeriesHeaderUtils
                        .convertStringToDouble(getNodeValue(getImageNode(aImageIndex), "SLICETHICKNESS"));
            case 206:
                return XmlSeriesHeaderUtils.convertStringToFloat(getNodeValue(getImageNode(aImageIndex), "KVP"));
            case 207:
                return XmlSeriesHeaderUtils.convertStringToInteger(getNodeValue(getImageNode(aImageIndex),
                        "COUNTSACCUMULATED"));
            case 213:
                return XmlSeriesHeaderUtils.convertStringToFloat(getNodeValue(getImageNode(aImageIndex),
                        "REPETITIONTIME"));
            case 214:
                return XmlSeriesHeaderUtils.convertStringToFloat(getNodeValue(getImageNode(aImageIndex), "ECHOTIME"));
            case 215:
                return XmlSeriesHeaderUtils.convertStringToFloat(getNodeValue(getImageNode(aImageIndex),
                        "INVERSIONTIME"));
            case 216:
                return new Double(XmlSeriesHeaderUtils.getDouble(getNodeValue(getImageNode(aImageIndex),
                        "NUMBEROFAVERAGES")));
            case 219:
                return new Integer(getImageEchoNumber(aImageIndex));
            case 220:
                return new Double(XmlSeriesHeaderUtils.getDouble(getNodeValue(getImageNode(aImageIndex),
                        "MAGNETICFIELDSTRENGTH")));
            case 221:
                return XmlSeriesHeaderUtils
                        .convertStringToDouble(getNodeValue(getImageNode(aImageIndex), "SPACINGBETWEENSLICES"));
            case 224:
                return XmlSeriesHeaderUtils
                        .convertStringToInteger(getNodeValue(getImageNode(aImageIndex), "ECHOTRAINLENGTH"));
            case 225:
                return new Double(XmlSeriesHeaderUtils.getDouble(getNodeValue(getImageNode(aImageIndex),
                        "PERCENTSAMPLING")));
            case 226:
                return new Double(XmlSeriesHeaderUtils
                        .getDouble(getNodeValue(getImageNode(aImageIndex), "PERCENTPHASEFIELDOFVIEW")));
            case 227:
                return new Double(XmlSeriesHeaderUtils
                        .getDouble(getNodeValue(getImageNode(aImageIndex), "PIXELBANDWIDTH")));
            case 228:
                return getNodeValue(getSeriesNode(), "DEVICESERIALNUMBER");
            case 229:
                return getNodeValue(getImageNode(aImageIndex), "PLATEID");
            case 236:
                return getNodeValue(getSeriesNode(), "SOFTWAREVERSION");
            case 239:
                return getNodeValue(getSeriesNode(), "PROTOCOLNAME");
            case 241:
                return XmlSeriesHeaderUtils.getDouble(getNodeValue(getImageNode(aImageIndex), "CONTRASTBOLUSVOLUME"));
            case 254:
                return new Double(XmlSeriesHeaderUtils.getDouble(getNodeValue(getImageNode(aImageIndex), "FRAMETIME")));
            case 256:
                return getFrameTimeVector(aImageIndex);
            case 276:
                return XmlSeriesHeaderUtils.convertStringToFloat(getNodeValue(getImageNode(aImageIndex),
                        "RECONSTRUCTIONDIAMETER"));
            case 277:
                return new Double(XmlSeriesHeaderUtils.getDouble(getNodeValue(getImageNode(aImageIndex),
                        "DISTANCESOURCETODETECTOR")));
            case 278:
                return new Double(XmlSeriesHeaderUtils.getDouble(getNodeValue(getImageNode(aImageIndex),
                        "DISTANCESOURCETOPATIENT")));
            case 279:
                return new Double(XmlSeriesHeaderUtils.getDouble(getNodeValue(getImageNode(aImageIndex),
                        "ESTIMATEDRADIOGRAPHICMAGNIFICATIONFACTOR")));
            case 280:
                return XmlSeriesHeaderUtils.convertStringToFloat(getNodeValue(getImageNode(aImageIndex),
                        "GANTRYDETECTORTILT"));
            case 298:
                return XmlSeriesHeaderUtils.convertStringToInteger(getNodeValue(getImageNode(aImageIndex),
                        "EXPOSURETIME"));
            case 299:
                return XmlSeriesHeaderUtils.convertStringToInteger(getNodeValue(getImageNode(aImageIndex),
                        "XRAYTUBECURRENT"));
            case 300:
                return XmlSeriesHeaderUtils.convertStringToInteger(getNodeValue(getImageNode(aImageIndex), "EXPOSURE"));
            // Legacy spacing goes to exactly one of this tag and tag 470. This tag gets it only
            // when the series modality is projection radiography, and tag 470 gets it otherwise.
            // When DICOM or imager spacing exists, this tag returns imager spacing, and a missing
            // imager value reaches the caller as null.
            case 308:
                if (isLegacyPixelSpacing(aImageIndex)) {
                    return isProjectionRadiographyLegacyCheck() ? getLegacyPixelSpacing(aImageIndex) : null;
                } else {
                    return getImagerPixelSpacing(aImageIndex);
                }
            case 319:
                return getConvolutionKernelValues(aImageIndex);
            case 320:
                return XmlSeriesHeaderUtils.convertStringToInteger(getNodeValue(getImageNode(aImageIndex),
                        "ACTUALFRAMEDURATION"));
            case 321:
                return XmlSeriesHeaderUtils.convertStringToInteger(getNodeValue(getImageNode(aImageIndex),
                        "COUNTRATE"));
            case 323:
                return getNodeValue(getImageNode(aImageIndex), "RECEIVECOILNAME");
            case 330: {
                ImageAcquisitionMatrix imageAcquisitionMatrix = getImageAcquisitionMatrix(aImageIndex);
                return imageAcquisitionMatrix == null ? null : imageAcquisitionMatrix.getMatrix();
            }
            case 331:
                return getNodeValue(getImageNode(aImageIndex), "PHASEENCODINGDIRECTION");
            case 332:
                return XmlSeriesHeaderUtils.convertStringToFloat(getNodeValue(getImageNode(aImageIndex), "FLIPANGLE"));
            case 337:
                return getNodeValue(getImageNode(aImageIndex), "ACQUISITIONDEVICEPROCESSINGCODE");
            case 341:
                return XmlSeriesHeaderUtils.convertStringToInteger(getNodeValue(getImageNode(aImageIndex),
                        "RELATIVEXRAYEXPOSURE"));
            case 346:
                return new Double(XmlSeriesHeaderUtils.getDouble(getNodeValue(getImageNode(aImageIndex),
                        "POSITIONERPRIMARYANGLE")));
            case 347:
                return new Double(XmlSeriesHeaderUtils.getDouble(getNodeValue(getImageNode(aImageIndex),
                        "POSITIONERSECONDARYANGLE")));
            case 380:
                return getNodeValue(getSeriesNode(), "PATIENTPOSITION");
            case 381:
                return getNodeValue(getImageNode(aImageIndex), "VIEWPOSITION");
            case 384:
                return new Double(XmlSeriesHeaderUtils.getDouble(getNodeValue(getImageNode(aImageIndex), "SENSITIVITY")));
            case 385:
                return SequenceUtilities.getSequenceOfUltrasoundRegions(getImageNode(aImageIndex));
            case 425:
                return getStudyInstanceUid();
            case 426:
                return getSeriesInstanceUid();
            case 427:
                return getStudyId();
            case 428:
                return XmlSeriesHeaderUtils.convertStringToInteger(getSeriesNumber());
            case 429:
                return XmlSeriesHeaderUtils.convertStringToInteger(getImageAcquisitionNumber(aImageIndex));
            case 430:
                return new Integer(getImageInstanceNumber(aImageIndex));
            case 436: {
                String rowOrientation = getImagePatientOrientationRow(aImageIndex);
                String columnOrientation = getImagePatientOrientationColumn(aImageIndex);
                if (StringCheck.isStringBlank(rowOrientation) || StringCheck.isStringBlank(columnOrientation)) {
                    return null;
                }
                return new String[] { rowOrientation, columnOrientation };
            }
            case 440:
                // Both orientation codes are required. The row and column getters turn absent
                // values into "", so this blank check covers both null and empty.
                return XmlSeriesHeaderUtils.doubleVectorToArray(getImagePosition(aImageIndex), 3);
            case 441: {
                Vector<Double> rowVector = getImageRowVector(aImageIndex);
                Vector<Double> columnVector = getImageColumnVector(aImageIndex);

                // Both direction vectors are required. If either is absent the whole value is null
                // rather than a partial array.
                if (rowVector == null || columnVector == null) {
                    return null;
                }
                // The row components come first, then the column components: 3 + 3 gives the 6
                // values requested below.
                rowVector.addAll(columnVector);
                return XmlSeriesHeaderUtils.doubleVectorToArray(rowVector, 6);
            }
            case 442:
                return getFrameOfReferenceUid();
            case 443:
                return getNodeValue(getSeriesNode(), "SERIESLATERALITY");
            case 444:
                return XmlSeriesHeaderUtils.convertStringToInteger(getNodeValue(getImageNode(aImageIndex),
                        "TEMPORALPOSITIONIDENTIFIER"));
            case 445:
                return XmlSeriesHeaderUtils.convertStringToInteger(getNodeValue(getImageNode(aImageIndex),
                        "NUMBEROFTEMPORALPOSITIONS"));
            case 450:
                return getNodeValue(getSeriesNode(), "POSITIONREFERENCEINDICATOR");
            case 451:
                return XmlSeriesHeaderUtils.convertStringToFloat(getNodeValue(getImageNode(aImageIndex), "SLICELOCATION"));
            case 459:
                return getNodeValue(getImageNode(aImageIndex), "IMAGECOMMENTS");
            case 461:
                return new Integer(XmlSeriesHeaderUtils.getInt(getImageNode(aImageIndex)
                        .getSimpleTag("SAMPLESPERPIXEL")));
            case 462:
                return getImagePhotometricInterpretation(aImageIndex);
            case 464:
                return new Integer(getImageNumberOfFrames(aImageIndex));
            case 466:
                return new Integer(getImageRows(aImageIndex));
            case 467:
                return new Integer(getImageColumns(aImageIndex));
            // Mirror of the routing for tag 308. Legacy spacing is returned here only for
            // non-projection-radiography modalities, and otherwise DICOM spacing is used.
            case 470:
                if (isLegacyPixelSpacing(aImageIndex)) {
                    return isProjectionRadiographyLegacyCheck() ? null : getLegacyPixelSpacing(aImageIndex);
                } else {
                    return getDicomPixelSpacing(aImageIndex);
                }
            case 473:
                return XmlSeriesHeaderUtils.integerVectorToArray(getImagePixelAspectRatio(aImageIndex), 2);
            case 475:
                return new Integer(getImageBitsAllocated(aImageIndex));
            case 476:
                return new Integer(getImageBitsStored(aImageIndex));
            case 477:
                return new Integer(getImageHighBit(aImageIndex));
            case 478:
                return getPixelRepresentation(aImageIndex);
            case 479:
                return new Integer(getImagePixelMinimum(aImageIndex));
            case 480:
                return new Integer(getImagePixelMaximum(aImageIndex));
            case 485:
                return new Integer(XmlSeriesHeaderUtils.getInt(getNodeValue(getImageNode(aImageIndex),
                        "PIXELPADDINGVALUE")));
            case 487:
                // The window centre and width values are narrowed from double to float for callers
                // of getElementValue.
                return XmlSeriesHeaderUtils.convertDoublesToFloats(getImageWindowLevelCentres(aImageIndex));
            case 488:
                return XmlSeriesHeaderUtils.convertDoublesToFloats(getImageWindowLevelWidths(aImageIndex));
            case 489:
                return new Float(getImageRescaleIntercept(aImageIndex));
            case 490:
                return new Float(getImageRescaleSlope(aImageIndex));
            case 492:
                return getWindowCenterWidthExplanation(aImageIndex);
            case 494:
                return LutUtilities.convertToObjectArray(getImageNode(aImageIndex)
                        .getRedPaletteColorLookupTableDescriptor());
            case 495:
                return LutUtilities.convertToObjectArray(getImageNode(aImageIndex)
                        .getGreenPaletteColorLookupTableDescriptor());
            case 496:
                return LutUtilities.convertToObjectArray(getImageNode(aImageIndex)
                        .getBluePaletteColorLookupTableDescriptor());
            case 498:
                return LutUtilities.convertToObjectArray(getImageNode(aImageIndex).getRedPaletteColorLookupTableData());
            case 499:
                return LutUtilities.convertToObjectArray(getImageNode(aImageIndex)
                        .getGreenPaletteColorLookupTableData());
            case 500:
                return LutUtilities.convertToObjectArray(getImageNode(aImageIndex).getBluePaletteColorLookupTableData());
            case 504:
                return getNodeValue(getImageNode(aImageIndex), "LOSSYIMAGECOMPRESSION");
            case 505:
                return SequenceUtilities.getModalityLutSequence(getImageNode(aImageIndex));
            case 510:
                return SequenceUtilities.getVoiLutSequence(getImageNode(aImageIndex));
            case 541:
                return getNodeValue(getStudyNode(), "REQUESTINGSERVICE");
            case 658:
                return SequenceUtilities.getViewCodeSequence(getImageNode(aImageIndex));
            // Recognized and deliberately answered with null, so it never reaches the default
            // branch and is never logged as unknown.
            case 659:
                return null;
            case 973:
                return XmlSeriesHeaderUtils.getDouble(getNodeValue(getImageNode(aImageIndex), "GANTRYANGLE"));
            case 1206:
                return getNodeValue(getStudyNode(), "PERFORMEDPROCEDURESTEPID");
            case 1207:
                return getNodeValue(getStudyNode(), "PERFORMEDPROCEDURESTEPDESCRIPTION");
            case 1211:
                return SequenceUtilities.getRequestAttributeSequence(getStudyNode());
            case 1219:
                return XmlSeriesHeaderUtils.getInt(getNodeValue(getImageNode(aImageIndex), "ENTRANCEDOSE"));
            case 1263:
                return getNodeValue(getImageNode(aImageIndex), "ANODETARGETMATERIAL");
            case 1264:
                return new Double(XmlSeriesHeaderUtils.getDouble(getNodeValue(getImageNode(aImageIndex),
                        "BODYPARTTHICKNESS")));
            case 1265:
                return new Double(XmlSeriesHeaderUtils.getDouble(getNodeValue(getImageNode(aImageIndex),
                        "COMPRESSIONFORCE")));
            case 1267:
                return getImageTomoClass(aImageIndex);
            case 1277:
                return getNodeValue(getImageNode(aImageIndex), "DETECTORID");
            case 1278:
                return createDDate(getNodeValue(getImageNode(aImageIndex), "DATEOFLASTDETECTORCALIBRATION"));
            case 1279:
                return getNodeValue(getImageNode(aImageIndex), "TIMEOFLASTDETECTORCALIBRATION");
            case 1301:
                return getFilterMaterials(aImageIndex);
            case 1308:
                return getNodeValue(getImageNode(aImageIndex), "IMAGELATERALITY");
            case 1312:
                return getNodeValue(getImageNode(aImageIndex), "IMPLANTPRESENT");
            case 1313:
                return getLossyImageCompressionRatios(aImageIndex);
            case 1317:
                return XmlSeriesHeaderUtils.getDouble(getNodeValue(getImageNode(aImageIndex), "ORGANDOSE"));
            case 1318:
                return getNodeValue(getImageNode(aImageIndex), "ORGANEXPOSED");
            case 1419:
                return getNodeValue(getStudyNode(), "PLACERORDERNUMBER");
            case 1530:
                return getNodeValue(getImageNode(aImageIndex), "PARTIALVIEW");
            case 1531:
                return getNodeValue(getImageNode(aImageIndex), "PARTIALVIEWDESCRIPTION");
            case 1564:
                return XmlSeriesHeaderUtils.getDouble(getNodeValue(getImageNode(aImageIndex), "ENTRANCEDOSEINMGY"));
            case 1776:
                return getNodeValue(getImageNode(aImageIndex), "DIFFUSIONBVALUE");
            // Same as tag 659: answered with null so it is not reported as an unknown element.
            case 1847:
                return null;
            case 1899:
                return getSharedFunctionalGroupsSequence(aImageIndex);
            case 1900:
                return getPerFrameFunctionalGroupsSequence(aImageIndex);
            // The DDict entries here are not compile-time constants, so they cannot be switch
            // labels and are compared one by one.
            default:
                // Custom entries have no constant DDict index, so they are matched here
                if (aTag == CustomDDictEntries.SPIRAL_PITCH_FACTOR.getKey()) {
                    return XmlSeriesHeaderUtils.getDouble(getNodeValue(getImageNode(aImageIndex), "SPIRALPITCHFACTOR"));
                }
                if (aTag == CustomDDictEntries.PIXEL_PADDING_RANGE_LIMIT.getKey()) {
                    return new Integer(XmlSeriesHeaderUtils.getInt(getNodeValue(getImageNode(aImageIndex),
                            "PIXELPADDINGRANGELIMIT")));
                }
                if (aTag == CustomDDictEntries.PARTIAL_VIEW_CODE_SEQUENCE.getKey()) {
                    return SequenceUtilities.getPartialViewCodeSequence(getImageNode(aImageIndex));
                }
                if (aTag == CustomDDictEntries.VOI_LUT_FUNCTION.getKey()) {
                    return getNodeValue(getImageNode(aImageIndex), "VOILUTFUNCTION");
                }
                if (aTag == CustomDDictEntries.PIXEL_SPACING_CALIBRATION_TYPE.getKey()) {
                    return getNodeValue(getImageNode(aImageIndex), "PIXELSPACINGCALIBRATIONTYPE");
                }
                if (aTag == CustomDDictEntries.PIXEL_SPACING_CALIBRATION_DESCRIPTION.getKey()) {
                    return getNodeValue(getImageNode(aImageIndex), "PIXELSPACINGCALIBRATIONDESCRIPTION");
                }
                if (aTag == CustomDDictEntries.PADDLE_DESCRIPTION.getKey()) {
                    return getNodeValue(getImageNode(aImageIndex), "PADDLEDESCRIPTION");
                }
                // The Throwable is created only to capture the caller's stack trace in the log. It
                // is not thrown, and the tag still yields null like a missing value.
                if (XmlSeriesHeader.mMissingTags.add(Integer.valueOf(aTag))) {
                    DebugManager.getDefault().printException("Unknown series header element: " + DDict.getDescription(aTag), new Throwable());
                }

                return null;
        }
    }

    /**
     * Get the IMSPostfix value.
     *
     * @return The IMSPostfix value, possibly null.
     *
     * @see SeriesHeader#getImsPostfix()
     */
    @Override
    public String getImsPostfix() {
        return getNodeValue(getStudyNode(), "IMSPOSTFIX");
    }

    /**
     * Find the SOP instance node with the given SOP instance UID.
     *
     * @return The SOP instance node, if present.
     */
    public Optional<SopInstanceNode> findSopInstanceNode(String sopInstanceUid) {
        return mNodes.findSopInstanceNode(sopInstanceUid);
    }

    /**
     * Get the pixel representation.
     *
     * @param aImageIndex The image index.
     *
     * @return The pixel representation.
     */
    private Integer getPixelRepresentation(int aImageIndex) throws SeriesHeaderMissingValueException {
        // An explicit PIXELREPRESENTATION tag wins. The value is derived only when the tag is
        // absent.
        final ImageNode imageNode = getImageNode(aImageIndex);
        if (imageNode != null) {
            String tagPixelRep = imageNode.getSimpleTag("PIXELREPRESENTATION");
            if (tagPixelRep != null) {
                return XmlSeriesHeaderUtils.convertStringToInteger(tagPixelRep);
            }
        }
        return derivePixelRepresentationFromPixelValueShift(aImageIndex);
    }

    /**
     * Derive the pixel representation from the pixel value shift.
     *
     * @param aImageIndex  The image index.
     *
     * @return The pixel representation.
     *
     * @throws SeriesHeaderMissingValueException If the pixel value shift is
     *                                           missing.
     */
    public Integer derivePixelRepresentationFromPixelValueShift(int aImageIndex) throws SeriesHeaderMissingValueException {
        // A positive shift maps to 1 and zero or a negative shift maps to 0. For example, shift
        // 1024 gives 1 and shift 0 gives 0. A missing shift throws instead of defaulting.
        return new Integer(getImagePixelValueShift(aImageIndex) > 0 ? 1 : 0);
    }

    /**
     * Get the names of the physicians reading the study.
     *
     * @return A collection of names of the physicians reading the study.
     */
    public Person[] getNamesOfPhysiciansReadingStudy() {
        return createPersonArray(getStudyNode().getNamesOfPhysiciansReadingStudy());
    }

    /**
     * Get the names of the physicians performing this series.
     *
     * @return The names of the physicians performing the series.
     */
    private Person[] getPerformingPhysiciansNameValues() {
        return createPersonArray(getSeriesNode().getPerformingPhysiciansNames());
    }

    /**
     * Null in gives null out, and an empty vector gives an empty array. Names are converted in the
     * same order.
     */
    public static Person[] createPersonArray(Vector<String> names) {
        if (names == null) {
            return null;
        }
        Person[] people = new Person[names.size()];
        for (int i = 0; i < names.size(); i++) {
            people[i] = SeriesHeader.createPerson(names.get(i));
        }
        return people;
    }

    /**
     * Get the convolution kernel values. This is a collection of strings, describing each value of the convolution kernel.
     *
     * @param aImageIndex image index
     * @return The convolution kernel values, possibly null.
     */
    public String[] getConvolutionKernelValues(int aImageIndex) {
        Vector<String> convolutionKernelNodes = getImageNode(aImageIndex).getConvolutionKernels();
        // Null when the image has no kernel list. Otherwise the array keeps the list's order.
        String[] convolutionKernels = convolutionKernelNodes == null ? null : convolutionKernelNodes.toArray(new String[convolutionKernelNodes.size()]);
        return convolutionKernels;
    }

    /**
     * Get the filter materials.
     *
     * @param aImageIndex The image-index.
     *
     * @return The filter materials, possibly null.
     */
    public String[] getFilterMaterials(int aImageIndex) {
        Vector<String> filterMaterials = getImageNode(aImageIndex).getFilterMaterials();
        // Null when the image has no filter list. Otherwise the array keeps the list's order.
        return (filterMaterials == null) ? null : filterMaterials.toArray(new String[filterMaterials.size()]);
    }

    /**
     * Get the lossy image compression ratios.
     *
     * @param aImageIndex The image index.
     *
     * @return A collection of the lossy compression ratios.
     */
    private Float[] getLossyImageCompressionRatios(int aImageIndex) throws SeriesHeaderMissingValueException {
        List<String> imageCompressionRatios = getImageNode(aImageIndex).getLossyImageCompressionRatios();
        if (imageCompressionRatios == null) {
            return null;
        }
        // One Float per ratio string, in the same order as the input.
        Float[] fRatios = new Float[imageCompressionRatios.size()];
        for (int i = 0; i < imageCompressionRatios.size(); i++) {
            fRatios[i] = XmlSeriesHeaderUtils.convertStringToFloat(imageCompressionRatios.get(i));
        }
        return fRatios;
    }

    /**
     * Return the SyroBex tag node.
     *
     * @return The SyroBex tag node.
     */
    private TagNode getSyrobexNode() {
        return mNodes.getSyrobexNode();
    }

    /**
     * Return the patient tag node.
     *
     * @return The patient tag node.
     */
    private PatientNode getPatientNode() {
        return mNodes.getPatientNode();
    }

    /**
     * Return the study tag node.
     *
     * @return The study tag node.
     */
    private StudyNode getStudyNode() {
        return mNodes.getStudyNode();
    }

    /**
     * Return the series tag node.
     *
     * @return The series tag node.
     */
    private SeriesNode getSeriesNode() {
        return mNodes.getSeriesNode();
    }

    /**
     * Return the modification tag node.
     *
     * @return The modification tag node.
     */
    private ModificationNode getModificationNode() {
        return mNodes.getModificationNode();
    }

    /**
     * Return the acquisition tag node.
     *
     * @param aImageIndex The node containing acquisition data for this index.
     *
     * @return The acquisition tag node or a new tag node if no acquisition node exists.
     */
    private TagNode getAcquisitionNode(int aImageIndex) {
        // An empty node stands in for a missing acquisition node, so child lookups behave as for
        // an absent child rather than failing on null.
        TagNode node = getImageNode(aImageIndex).getAcquisitionNode();
        return node == null ? new TagNode() : node;
    }

    /**
     * Return the image tag node.
     *
     * @return The image tag node.
     */
    private TagNode getCommonImageNode() {
        return mNodes.getCommonImageNode();
    }

    private ImageNode getImageNode(int aImageIndex) {
        return mNodes.getImageNode(aImageIndex);
    }

    /**
     * Return the value of the child of the specified tag, or null, if the child does not exist.
     *
     * @param aTag The parent of the child whose value we want.
     * @param aChildTagName The name of the child whose value we want.
     *
     * @return The value of the child, or null.
     */
    private static String getNodeValue(TagNode aTag, String aChildTagName) {
        return XmlSeriesHeaderNodes.getNodeValue(aTag, aChildTagName);
    }

    @Override
    public long getTimeOfHeaderModification() {
        // Defaults to 0 when unknown, which together with the elapsed default makes the header
        // look as old as possible.
        return getModificationValue("TIME", 0L);
    }

    @Override
    public long getTimeSinceHeaderModification() {
        // Long.MAX_VALUE when unknown, so any "modified within N" comparison treats the header as
        // not recently modified.
        return getModificationValue("ELAPSED", Long.MAX_VALUE);
    }

    /**
     * Return the value of the modification node, or defaultValue if the value is missing
     * or otherwise invalid.
     *
     * @param aChildTagName The name of the modification node child whose value we want.
     * @param defaultValue  The default value.
     *
     * @return The value of the child, or defaultValue.
     */
    private long getModificationValue(String aChildTagName, long defaultValue) {
        // An absent or unparseable value falls back to the default instead of throwing.
        long value = defaultValue;
        String stringValue = getNodeValue(getModificationNode(), aChildTagName);
        if (stringValue == null) {
            return value;
        }
        try {
            value = Long.parseLong(stringValue);
        } catch (NumberFormatException e) {
            value = defaultValue;
        }
        return value;
    }

    public String getSyrobexHeaderVersion() {
        return getNodeValue(getSyrobexNode(), "HEADERVERSION");
    }

    public String getSyrobexCompanyName() {
        return getNodeValue(getSyrobexNode(), "COMPANYNAME");
    }

    public String getSyrobexPacsVersion() {
        return getNodeValue(getSyrobexNode(), "PACSVERSION");
    }

    public String getSyrobexApplicationVersion() {
        return getNodeValue(getSyrobexNode(), "APPLICATIONVERSION");
    }

    @Override
    public String getStudyInstanceUid() {
        return getNodeValue(getStudyNode(), "INSTANCEUID");
    }

    @Override
    public String getStudyId() {
        return getNodeValue(getStudyNode(), "ID");
    }

    @Override
    public String getStudyDate() {
        return getNodeValue(getStudyNode(), "DATE");
    }

    @Override
    public String getStudyTime() {
        return getNodeValue(getStudyNode(), "TIME");
    }

    @Override
    public String getStudyDescription() {
        return getNodeValue(getStudyNode(), "DESCRIPTION");
    }

    @Override
    public String getStudyAccessionNumber() {
        return getNodeValue(getStudyNode(), "ACCESSIONNUMBER");
    }

    @Override
    public String getStudyReferringPhysiciansName() {
        return getNodeValue(getStudyNode(), "REFERRINGPHYSICIANSNAME");
    }

    @Override
    public String getRequestedProcedureId() {
        return getNodeValue(getStudyNode(), "REQUESTEDPROCEDUREID");
    }

    @Override
    public String getScheduledProcedureStepId() {
        return getNodeValue(getStudyNode(), "SCHEDULEDPROCEDURESTEPID");
    }

    @Override
    public String getSeriesInstanceUid() {
        return getNodeValue(getSeriesNode(), "INSTANCEUID");
    }

    @Override
    public String getSeriesDate() {
        return getNodeValue(getSeriesNode(), "DATE");
    }

    @Override
    public String getSeriesTime() {
        return getNodeValue(getSeriesNode(), "TIME");
    }

    @Override
    public String getSeriesDescription() {
        return getSeriesDescription(-1);
    }

    /**
     * Get the series description.  This method will first attempt to get a series description specific to
     * aImageIndex, if one exists.  If aImageIndex is negative, or if such a value doesn't exist, then it will
     * fall back and return a global series description for the series.
     *
     * @param aImageIndex The image index, or -1 if no image-level series descriptions are to be considered.
     *
     * @return The series description.
     *
     * @see SeriesHeader#getSeriesDescription()
     */
    private String getSeriesDescription(int aImageIndex) {
        // The image-level description is preferred. An empty value, or a negative index such as
        // the -1 passed by the no-argument overload, falls back to the series description.
        String seriesDescription = null;
        if (aImageIndex >= 0) {
            seriesDescription = getNodeValue(getImageNode(aImageIndex), "IMAGESERIESDESCRIPTION");
        }
        if (StringCheck.isStringEmpty(seriesDescription)) {
            seriesDescription = getNodeValue(getSeriesNode(), "DESCRIPTION");
        }
        return seriesDescription;
    }

    @Override
    public String getSeriesNumber() {
        return getNodeValue(getSeriesNode(), "NUMBER");
    }

    @Override
    public String getSeriesModality() {
        return getNodeValue(getSeriesNode(), "MODALITY");
    }

    @Override
    public String getSeriesInstitutionName() {
        return getNodeValue(getSeriesNode(), "INSTITUTIONNAME");
    }

    @Override
    public String getFrameOfReferenceUid() {
        // An empty series-level value falls back to the common image node, when that node exists.
        String frameOfReferenceUid = getNodeValue(getSeriesNode(), "FRAMEOFREFERENCEUID");
        //Use the common image node for frame of reference value if not in series node
        if (frameOfReferenceUid.length() == 0 && getCommonImageNode() != null) {
            frameOfReferenceUid = getNodeValue(getCommonImageNode(), "FRAMEOFREFERENCEUID");
        }
        return frameOfReferenceUid;
    }

    @Override
    public String getImageAcquisitionNumber(int aImageIndex) {
        return getNodeValue(getAcquisitionNode(aImageIndex), "NUMBER");
    }

    public String getImageAcquisitionDate(int aImageIndex) {
        return getNodeValue(getAcquisitionNode(aImageIndex), "DATE");
    }

    public String getImageAcquisitionTime(int aImageIndex) {
        return getNodeValue(getAcquisitionNode(aImageIndex), "TIME");
    }

    @Override
    public String getPatientName() {
        return getNodeValue(getPatientNode(), "NAME");
    }

    @Override
    public String getPatientId() {
        return getNodeValue(getPatientNode(), "ID");
    }

    @Override
    public String getPatientBirthDate() {
        return getNodeValue(getPatientNode(), "BIRTHDATE");
    }

    @Override
    public String getPatientSex() {
        return getNodeValue(getPatientNode(), "SEX");
    }

    @Override
    public String getPatientAge() {
        // An age computed from the birth and study dates takes priority over the stored AGE value.
        // The stored value is used only when either date fails to parse.
        if (DateUtilities.getDate(getPatientBirthDate()) != null && DateUtilities.getDate(getStudyDate()) != null) {
            return DateUtilities.getDicomAge(getPatientBirthDate(), getStudyDate());
        }
        return getNodeValue(getPatientNode(), "AGE");
    }

    @Override
    public int getNumberOfImages() {
        return mNodes.getNumberOfImageNodes();
    }

    /**
     * Get all Sop Instances associated with this series header: those of the images and those of the
     * SOP instance nodes.
     *
     * @return All Sop Instances associated with this series header.
     *
     * @see SeriesHeader#getAllSopInstances()
     */
    @Override
    public Set<String> getAllSopInstances() {
        // Collected into a set, so a UID present both on an image and on a SOP instance node
        // appears once.
        return Stream.concat(getImageSopInstances().stream(), getSopInstanceUidStream()).collect(Collectors.toSet());
    }

    /**
     * Get a stream of Sop Instance UIDs from the SOP instance nodes
     *
     * @return a Stream of Sop Instance UIDs
     */
    private Stream<String> getSopInstanceUidStream() {
        // The instance UIDs from the SOP instance nodes, joined with the image UIDs above.
        return mNodes.getSopInstanceNodes().stream().map(node -> node.getSopInstanceUid());
    }

    public int getImagePixelMinimum(int aImageIndex) throws SeriesHeaderMissingValueException {
        return XmlSeriesHeaderUtils.getInt(getNodeValue(getImageNode(aImageIndex), "PIXELMINIMUM"));
    }

    private Vector<Double> getImagePosition(int aImageIndex) {
        return XmlSeriesHeaderUtils.getVector(getImageNode(aImageIndex).getPosition());
    }

    public int getImagePixelMaximum(int aImageIndex) throws SeriesHeaderMissingValueException {
        return XmlSeriesHeaderUtils.getInt(getNodeValue(getImageNode(aImageIndex), "PIXELMAXIMUM"));
    }

    @Override
    public int getImagePixelValueShift(int aImageIndex) throws SeriesHeaderMissingValueException {
        return XmlSeriesHeaderUtils.getInt(getNodeValue(getImageNode(aImageIndex), "PIXELVALUESHIFT"));
    }

    /**
     * Get the image SOP Instance UID.
     *
     * @param aImageIndex The image index.
     *
     * @return The image SOP Instance UID.
     *
     * @see SeriesHeader#getImageSopInstanceUid(int)
     */
    @Override
    public String getImageSopInstanceUid(int aImageIndex) {
        return getNodeValue(getImageNode(aImageIndex), "INSTANCEUID");
    }

    public String getImageType(int aImageIndex) {
        return getNodeValue(getImageNode(aImageIndex), "IMAGETYPE");
    }

    /**
     * Get the image SOP Class UID.
     *
     * @param aImageIndex The image index.
     *
     * @return The image SOP Class UID.
     *
     * @see SeriesHeader#getImageSopClassUid(int)
     */
    @Override
    public String getImageSopClassUid(int aImageIndex) {
        return getNodeValue(getImageNode(aImageIndex), "SOPCLASSUID");
    }

    public String getImageOriginalTransferSyntax(int aImageIndex) {
        return getNodeValue(getImageNode(aImageIndex), "ORIGINALTRANSFERSYNTAX");
    }

    @Override
    public int getImageInstanceNumber(int aImageIndex) throws SeriesHeaderMissingValueException {
        return XmlSeriesHeaderUtils.getInt(getNodeValue(getImageNode(aImageIndex), "INSTANCENUMBER"));
    }

    @Override
    public int getImageEchoNumber(int aImageIndex) throws SeriesHeaderMissingValueException {
        return XmlSeriesHeaderUtils.getInt(getNodeValue(getImageNode(aImageIndex), "ECHONUMBER"));
    }

    @Override
    public int getImageFrameNumber(int aImageIndex) throws SeriesHeaderMissingValueException {
        return XmlSeriesHeaderUtils.getInt(getNodeValue(getImageNode(aImageIndex), "FRAMENUMBER"));
    }
    
    @Override
    public int getImageNumberOfFrames(int aImageIndex) throws SeriesHeaderMissingValueException {
        return XmlSeriesHeaderUtils.getInt(getNodeValue(getImageNode(aImageIndex), "NUMBEROFFRAMES"));
    }

    @Override
    public String getImagePhotometricInterpretation(int aImageIndex) {
        String retval = getNodeValue(getImageNode(aImageIndex), "PHOTOMETRICINTERPRETATION");
        // Same fallback as the frame of reference: an empty image value is replaced from the
        // common image node, when one exists.
        if (retval.length() == 0 && getCommonImageNode() != null) {
            retval = getNodeValue(getCommonImageNode(), "PHOTOMETRICINTERPRETATION");
        }
        return retval;
    }

    private Vector<Double> getImageRowVector(int aImageIndex) {
        return XmlSeriesHeaderUtils.getVector(getImageNode(aImageIndex).getRowVector());
    }

    private Vector<Double> getImageColumnVector(int aImageIndex) {
        return XmlSeriesHeaderUtils.getVector(getImageNode(aImageIndex).getColumnVector());
    }

    /**
     * Get the row-direction patient orientation code-string value.
     *
     * @param aImageIndex The image index.
     *
     * @return The row-direction patient orientation code-string value, or empty-string, if not found.
     */
    private String getImagePatientOrientationRow(int aImageIndex) {
        // Null becomes "" so callers never receive null.
        String retval = getImageNode(aImageIndex).getPatientOrientationRow();
        if (retval == null) {
            retval = "";
        }
        return retval;
    }

    /**
     * Get the column-direction patient orientation code-string value.
     *
     * @param aImageIndex The image index.
     *
     * @return The column-direction patient orientation code-string value, or empty-string, if not found.
     */
    private String getImagePatientOrientationColumn(int aImageIndex) {
        // Null becomes "" so callers never receive null.
        String retval = getImageNode(aImageIndex).getPatientOrientationColumn();
        if (retval == null) {
            retval = "";
        }
        return retval;
    }

    /**
     * Get the image frame-time vector, for a particular image-index.
     *
     * @param aImageIndex Image index.
     *
     * @return The image frame-time vector, for the given image index, or null if it does not exist.
     */
    private Double[] getFrameTimeVector(int aImageIndex) throws SeriesHeaderMissingValueException {
        // A null list gives null. Each entry is converted on its own, so the array length equals
        // the number of strings.
        final List<String> frameTimeVector = getFrameTimeVectorStrings(aImageIndex);
        if (frameTimeVector == null) {
            return null;
        }
        Double[] retval = new Double[frameTimeVector.size()];
        for (int i = 0; i < frameTimeVector.size(); i++) {
            retval[i] = XmlSeriesHeaderUtils.convertStringToDouble(frameTimeVector.get(i));
        }
        return retval;
    }

    /**
     * Get a list of strings specifying the frame-times for the image.
     *
     * @param aImageIndex The image index.
     *
     * @return A list of strings specifying the frame-times for the image.
     */
    private List<String> getFrameTimeVectorStrings(int aImageIndex) {
        // The frame-time vector on the SOP instance node, matched by this image's SOP instance
        // UID, takes priority over the one on the image node.
        Optional<SopInstanceNode> sopInstanceNode = findSopInstanceNode(aImageIndex);
        Optional<List<String>> frameTimeVector = sopInstanceNode.isPresent() ?
                sopInstanceNode.get().getFrameTimeVector() :
                Optional.absent();

        if (!frameTimeVector.isPresent()) {
            return getImageNode(aImageIndex).getFrameTimeVector();
        } else {
            return frameTimeVector.get();
        }
    }

    /**
     * Resolves the node by SOP instance UID, so images that share a UID resolve to the same node.
     */
    private Optional<SopInstanceNode> findSopInstanceNode(int imageIndex) {
        return findSopInstanceNode(getImageSopInstanceUid(imageIndex));
    }

    @Override
    public int getImageRows(int aImageIndex) throws SeriesHeaderMissingValueException {
        return XmlSeriesHeaderUtils.getInt(getNodeValue(getImageNode(aImageIndex), "ROWS"));
    }

    @Override
    public int getImageColumns(int aImageIndex) throws SeriesHeaderMissingValueException {
        return XmlSeriesHeaderUtils.getInt(getNodeValue(getImageNode(aImageIndex), "COLUMNS"));
    }

    public int getImageBitsAllocated(int aImageIndex) throws SeriesHeaderMissingValueException {
        return XmlSeriesHeaderUtils.getInt(getNodeValue(getImageNode(aImageIndex), "BITSALLOCATED"));
    }

    public int getImageBitsStored(int aImageIndex) throws SeriesHeaderMissingValueException {
        return XmlSeriesHeaderUtils.getInt(getNodeValue(getImageNode(aImageIndex), "BITSSTORED"));
    }

    public int getImageHighBit(int aImageIndex) throws SeriesHeaderMissingValueException {
        return XmlSeriesHeaderUtils.getInt(getNodeValue(getImageNode(aImageIndex), "HIGHBIT"));
    }

    /**
     * Get the image tomogram class.
     *
     * @param aImageIndex The image index.
     *
     * @return The image tomogram class.
     *
     * @see SeriesHeader#getImageTomoClass(int)
     */
    @Override
    public String getImageTomoClass(int aImageIndex) {
        return getNodeValue(getImageNode(aImageIndex), "TOMOCLASS");
    }

    /**
     * @return true if the image has neither a DICOM pixel spacing nor an imager pixel spacing, false otherwise
     */
    @VisibleForTesting
    public boolean isLegacyPixelSpacing(int aImageIndex) {
        // True only when both DICOM and imager spacing throw. If DICOM spacing is present, the
        // imager lookup is skipped.
        try {
            getDicomPixelSpacing(aImageIndex);
        } catch (SeriesHeaderMissingValueException e) {
            try {
                getImagerPixelSpacing(aImageIndex);
            } catch (SeriesHeaderMissingValueException e1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get the object pixel spacing.
     *
     * @param aImageIndex The image index of the series.
     *
     * @return The actual object pixel spacing.
     */
    private Object getDicomPixelSpacing(int aImageIndex) throws SeriesHeaderMissingValueException {
        return PixelSpacingNode.getPixelSpacing(
                getImageNode(aImageIndex).getDicomColumnSpacing(),
                getImageNode(aImageIndex).getDicomRowSpacing());
    }

    /**
     * Get the imager pixel spacing.
     *
     * @param aImageIndex The image index of the series.
     *
     * @return The actual imager pixel spacing.
     */
    private Object getImagerPixelSpacing(int aImageIndex) throws SeriesHeaderMissingValueException {
        return PixelSpacingNode.getPixelSpacing(
                getImageNode(aImageIndex).getImagerColumnSpacing(),
                getImageNode(aImageIndex).getImagerRowSpacing());
    }

    /**
     * Get the Pixel Spacing for legacy projection modalities
     *
     * @param aImageIndex image index
     * @return The legacy pixelSpacing dimensions
     * @throws SeriesHeaderMissingValueException If the legacy pixel spacing is missing.
     */
    private Object getLegacyPixelSpacing(int aImageIndex) throws SeriesHeaderMissingValueException {
        return PixelSpacingNode.getPixelSpacing(getImageNode(aImageIndex).getLegacyColumnSpacing(),
                getImageNode(aImageIndex).getLegacyRowSpacing());
    }

    /**
     * @return true if the series modality is a projection radiography modality
     */
    private boolean isProjectionRadiographyLegacyCheck() {
        return Modality.getInstance(getSeriesModality()).isProjectionRadiography();
    }

    /**
     * Get an image percentile.
     *
     * @param aImageIndex The image index.
     * @param aPercentileName The percentile name.
     *
     * @return The image percentile.
     *
     * @see SeriesHeader#getImagePercentile(int, String)
     */
    @Override
    public double getImagePercentile(int aImageIndex, String aPercentileName) throws SeriesHeaderMissingValueException {
        return XmlSeriesHeaderUtils.getDouble(
                getImageNode(aImageIndex).getPercentile(aPercentileName));
    }

    @Override
    public boolean hasImagePercentile(int aImageIndex, String aPercentileName) {
        return getImageNode(aImageIndex).getPercentile(aPercentileName) != null;
    }
    
    /**
     * Get an array of the window level centers.
     *
     * @param aImageIndex The image index.
     *
     * @return The window level centres.
     */
    @Override
    public double[] getImageWindowLevelCentres(int aImageIndex) throws SeriesHeaderMissingValueException {
        return XmlSeriesHeaderUtils.getDoubleArray(
                getImageNode(aImageIndex).getWindowLevelCentres());
    }

    /**
     * Get an array of the window level widths.
     *
     * @param aImageIndex The image index.
     *
     * @return The window level widths.
     */
    @Override
    public double[] getImageWindowLevelWidths(int aImageIndex) throws SeriesHeaderMissingValueException {
        return XmlSeriesHeaderUtils.getDoubleArray(
                getImageNode(aImageIndex).getWindowLevelWidths());
    }

    /**
     * Get an array of the window level explanations.
     *
     * @param aImageIndex The image index.
     *
     * @return The window level explanations, or null if there are none.
     */
    public String[] getWindowCenterWidthExplanation(int aImageIndex) {
        List<String> explanations = getImageNode(aImageIndex).getWindowLevelExplanations();
        // An empty list gives null, so callers see null rather than a zero-length array.
        if (explanations.isEmpty()) {
            return null;
        }
        return explanations.toArray(new String[explanations.size()]);
    }

    /**
     * Get the image rescale intercept.
     *
     * @param aImageIndex The image index.
     *
     * @return The rescale intercept.
     */
    @Override
    public double getImageRescaleIntercept(int aImageIndex) throws SeriesHeaderMissingValueException {
        return XmlSeriesHeaderUtils.getDouble(
                getImageNode(aImageIndex).getRescaleIntercept());
    }

    /**
     * Get the image rescale slope.
     *
     * @param aImageIndex The image index.
     *
     * @return The rescale slope.
     */
    @Override
    public double getImageRescaleSlope(int aImageIndex) throws SeriesHeaderMissingValueException {
        return XmlSeriesHeaderUtils.getDouble(
                getImageNode(aImageIndex).getRescaleSlope());
    }

    @Override
    public ImageAcquisitionMatrix getImageAcquisitionMatrix(int aImageIndex) {
        return getImageNode(aImageIndex).getAcquisitionMatrix();
    }

    private final Vector<Integer> getImagePixelAspectRatio(int aImageIndex) {
        try {
            // The order is vertical then horizontal. If either value is missing, the whole ratio
            // is null rather than a one-element vector.
            Vector<Integer> pixelAspectRatio = new Vector<>(2);
            pixelAspectRatio.add(new Integer(getImagePixelAspectRatioVertical(aImageIndex)));
            pixelAspectRatio.add(new Integer(getImagePixelAspectRatioHorizontal(aImageIndex)));
            return pixelAspectRatio;
        } catch (SeriesHeaderMissingValueException e) {
            return null;
        }
    }

    private int getImagePixelAspectRatioVertical(int aImageIndex) throws SeriesHeaderMissingValueException {
        return XmlSeriesHeaderUtils.getInt(getImageNode(aImageIndex).getPixelAspectRatioVertical());
    }

    private int getImagePixelAspectRatioHorizontal(int aImageIndex) throws SeriesHeaderMissingValueException {
        return XmlSeriesHeaderUtils.getInt(getImageNode(aImageIndex).getPixelAspectRatioHorizontal());
    }

    /**
     * Get the display shutter associated with the image.
     *
     * @param aImageIndex Specifies the image.
     *
     * @return The display shutter for the requested image, or null if none exists.
     */
    @Override
    public DisplayShutter getImageDisplayShutter(int aImageIndex) {
        return getImageNode(aImageIndex).getImageShutter();
    }

    /**
     * Get a collection of all bitmap overlay descriptors.
     *
     * @param aImageIndex Specifies the image.
     *
     * @return A collection of all BitmapOverlayDescriptor objects.
     *
     * @see BitmapOverlayDescriptor
     */
    @Override
    public List<BitmapOverlayDescriptor> getImageBitmapOverlayDescriptors(int aImageIndex) {
        List<BitmapOverlayDescriptor> overlayDescriptors = new ArrayList<>();

        // Overlays whose descriptor cannot be built are skipped. The result may be empty but is
        // never null.
        for (OverlayNode nextNode : getImageNode(aImageIndex).getOverlayNodes()) {
            try {
                overlayDescriptors.add(nextNode.getBitmapOverlayDescriptor());
            } catch (SeriesHeaderMissingValueException e) {
                //Don't add to list if unable to build BitmapOverlayDescriptor
            }
        }
        return overlayDescriptors;
    }

    /**
     * Get the filename of the boz for the given series and image.
     *
     * @param aSeriesId the identifier of the series.
     * @param aImageIndex the image index.
     *
     * @return boz filename
     */
    public String getBozFilename(String aSeriesId, int aImageIndex) {
        return mNodes.getBozFilename(aSeriesId, aImageIndex);
    }

    /**
     * @param aImageIndex the zero-based index of the image
     * @return the list of source image descriptors associated with the image or null if not specified
     */
    @Override
    public List<SourceImageDescriptor> getSourceImageDescriptors(int aImageIndex) {
        List<SourceImageDescriptor> sourceImageSequence = getImageNode(aImageIndex).getSourceImageDescriptorList();
        // An empty list is reported as null to match "not specified".
        return sourceImageSequence.isEmpty() ? null : sourceImageSequence;
    }

    /**
     * @param aImageIndex the zero-based index of the image
     * @return the view code associated with the image or null if not specified
     */
    @Override
    public ViewCode getViewCode(int aImageIndex) {
        ViewCode viewCode = getImageNode(aImageIndex).getViewCode();
        // An invalid view code is reported as null, the same as an absent one.
        return DicomValueAccessorUtilities.isViewCodeValid(viewCode) ? viewCode : null;
    }

    /**
     * @param aImageIndex the zero-based index of the image
     * @return the partial view codes associated with the image or null if not specified
     */
    @Override
    public List<CodeSequenceMacro> getPartialViewCodes(int aImageIndex) {
        List<CodeSequenceMacro> partialViewCodeSequence = getImageNode(aImageIndex).getPartialViewCodeList();
        // An empty list is reported as null to match "not specified".
        return partialViewCodeSequence.isEmpty() ? null : partialViewCodeSequence;
    }
    
    /**
     * Get the custom Per-Frame Functional Groups Sequence that is
     * attached as a part of the normal series header.
     *
     * When the number of frames and the frame number of the image are known,
     * the first value is returned at the image's frame position in an array
     * sized to the number of frames.
     *
     * @param aImageIndex The image index.
     *
     * @return The per-frame accessors, or null if the image has none.
     */
    private DicomValueAccessor[] getPerFrameFunctionalGroupsSequence(int aImageIndex) throws SeriesHeaderMissingValueException{
        PerFrameFunctionalGroupsNode perFrameFunctionalGroupsNode = getImageNode(aImageIndex).getPerFrameFunctionalGroupsNode();

        if (perFrameFunctionalGroupsNode == null) {
            return null;
        } else {
            DicomValueAccessor[] values = perFrameFunctionalGroupsNode.getDicomValueAccessors();
            try {
                int numberOfFrames = getImageNumberOfFrames(aImageIndex);
                int frameNumber = getImageFrameNumber(aImageIndex);
                // Remaps only when there is a first value and a frame count, and frameNumber is a
                // valid zero-based slot in [0, numberOfFrames). Otherwise the accessors are
                // returned unchanged.
                if (values == null || values.length == 0 || numberOfFrames <= 0
                        || frameNumber < 0 || frameNumber >= numberOfFrames) {
                    return values;
                }
                // Only values[0] is kept, and every other slot stays null. For example, with 5
                // frames and frame number 2 the result is [null, null, values[0], null, null].
                DicomValueAccessor[] values2 = new DicomValueAccessor[numberOfFrames];
                // The repeated value is returned in the first array position.
                values2[frameNumber] = values[0];
                return values2;
            } catch (SeriesHeaderMissingValueException ex) {
                return values;
            }
        }
    }
    
    /**
     * Get the custom Shared Functional Groups Sequence that is
     * attached as a part of the normal series header.
     *
     * @param aImageIndex The image index.
     *
     * @return The shared accessors, or null if there are none.
     */
    private DicomValueAccessor[] getSharedFunctionalGroupsSequence(int aImageIndex) throws SeriesHeaderMissingValueException {
        // Null when no SOP instance node matches this image's UID, or when that node has no shared
        // group.
        Optional<SopInstanceNode> sopInstanceNodeOptional = findSopInstanceNode(getImageSopInstanceUid(aImageIndex));

        if (!sopInstanceNodeOptional.isPresent()) {
            return null;
        }

        Optional<SharedFunctionalGroupsNode> sharedFunctionalGroupsNode =
                sopInstanceNodeOptional.get().getSharedFunctionalGroupsNode();

        DicomValueAccessor[] dicomValueAccessors = sharedFunctionalGroupsNode.isPresent() ?
                sharedFunctionalGroupsNode.get().getDicomValueAccessors() :
                null;

        return dicomValueAccessors;
    }
    
}
