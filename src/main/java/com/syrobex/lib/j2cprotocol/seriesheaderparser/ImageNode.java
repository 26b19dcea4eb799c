/*
 * Collects the header values for one image while a parser walks a tag tree. nodeEntered is called
 * as each element opens and processTagValue as each value arrives; both calls get the full path
 * and the current depth. On entry, child nodes are created or reused for whole subtrees such as
 * shutter, overlays, source images, view codes, ultrasound regions, lookup tables and value lists.
 * Each value is then routed by tagPath[2], the element directly under the image: either to that
 * child, or by depth and parent tag into the raw string fields here. A subtree's values must
 * follow the nodeEntered call that creates its child. Getters return stored strings or ask
 * children to build domain objects; for elements that never appeared they give null, an empty list
 * or null array slots.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.dicomtools.UltrasoundRegion;
import com.syrobex.lib.imaging.CodeSequenceMacro;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageAcquisitionMatrix;
import com.syrobex.lib.imaging.SourceImageDescriptor;
import com.syrobex.lib.imaging.ViewCode;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ImageNode extends AbstractTagNode
{
    /**
     * Keyed by each child tag name under PERCENTILES; a repeated tag keeps only its last value.
     */
    private Map<String, String> mPercentileMap = new HashMap<String, String>();
    /**
     * The three window-level lists grow independently, one add per CENTRE, WIDTH or EXPLANATION
     * tag, fed by both WINDOWLEVEL and WINDOWLEVELEXTRA groups; index i describes one entry only
     * if every entry supplies all three tags.
     */
    private List<String> mWindowLevelCentres = new ArrayList<String>();
    private List<String> mWindowLevelWidths = new ArrayList<String>();
    private List<String> mWindowLevelExplanations = new ArrayList<String>();

    /**
     * Kept as the raw header text; nothing here parses or checks them.
     */
    private String mRescaleIntercept;
    private String mRescaleSlope;

    /**
     * Three spacing pairs, filled from the ROW and COLUMN children of PIXELSPACING,
     * IMAGERPIXELSPACING and DICOMPIXELSPACING respectively.
     */
    private String mLegacyRowSpacing;
    private String mLegacyColumnSpacing;
    private String mImagerRowSpacing;
    private String mImagerColumnSpacing;
    private String mDicomRowSpacing;
    private String mDicomColumnSpacing;
    private String mPatientOrientationRow;
    private String mPatientOrientationColumn;
    /**
     * Slots 0, 1 and 2 take the X, Y and Z children of POSITION; an axis that never arrives stays
     * null.
     */
    private String[] mPosition = new String[3];

    /**
     * Filled at depth 5 from ORIENTATION/ROWVECTOR and ORIENTATION/COLUMNVECTOR, with the same X,
     * Y, Z slot layout as mPosition.
     */
    private String[] mRowVector = new String[3];
    private String[] mColumnVector = new String[3];

    private String mPixelAspectRatioVertical;
    private String mPixelAspectRatioHorizontal;

    /**
     * Stored as strings and parsed only when getAcquisitionMatrix is called.
     */
    private String mImageAcquisitionFrequencyRows;
    private String mImageAcquisitionFrequencyColumns;
    private String mImageAcquisitionPhaseRows;
    private String mImageAcquisitionPhaseColumns;

    /**
     * Created on the first value under ACQUISITION rather than on entry, so it stays null for a
     * group that held no values.
     */
    private TagNode mAcquisitionNode = null;
    private DisplayShutterNode mImageShutterNode;

    /**
     * Each list node is replaced by a fresh ListNode every time its element is entered, so a
     * repeated element keeps only the items of its last occurrence.
     */
    private ListNode mScanningSequence;
    private ListNode mScanOptions;
    private ListNode mFilterMaterials;
    private ListNode mLossyImageCompressionRatios;

    private ListNode mConvolutionKernels;

    /**
     * Collects FRAMETIME items only.
     */
    private ListNode mFrameTimeVector;

    /**
     * One overlay per OVERLAY element, in entry order; values go to mCurrentOverlayNode, which is
     * the one created most recently.
     */
    private List<OverlayNode> mOverlayNodes = new ArrayList<OverlayNode>();
    private OverlayNode mCurrentOverlayNode;

    /**
     * One node per SOURCEIMAGE element in entry order, with values routed to the latest through
     * mCurrentSourceImageNode.
     */
    private List<SourceImageNode> mSourceImageNodes = new ArrayList<SourceImageNode>();
    private SourceImageNode mCurrentSourceImageNode;

    private ViewCodeNode mViewCodeNode = null;
    /**
     * One depth-4 tag node per PARTIALVIEWCODE element; mCurrentPartialViewCodeNode receives the
     * values of the one entered last.
     */
    private List<TagNode> mPartialViewCodeNodes = new ArrayList<TagNode>();
    private TagNode mCurrentPartialViewCodeNode;

    /**
     * Created when the SEQUENCEOFULTRASOUNDREGIONS element itself is entered; the LUT nodes below
     * are created once, on the first element inside their subtree.
     */
    private SequenceOfUltrasoundRegionsNode mSequenceOfUltrasoundRegions;
    private ModalityLutNode mModalityLutNode;
    private VoiLutListNode mVoiLutListNode;
    private PaletteColorLutNode mPaletteColorLutNode;
    /**
     * Set only through createTagNode.
     */
    private PerFrameFunctionalGroupsNode mPerFrameFunctionalGroupsNode;

    public ImageNode()
    {
        // At depth 3 a value's own tag is tagPath[2], a direct child of this image, which is the
        // case saveSimpleTag stores.
        super(3);
    }

    /**
     * processTagValue still dispatches on the fixed index tagPath[2] whatever depth is given here.
     */
    protected ImageNode(int depth)
    {
        super(depth);
    }

    /**
     * Null when SCANNINGSEQUENCE was never entered or held no PARAM item; the other list getters
     * behave the same for their own item tags.
     */
    public Vector<String> getScanningSequence()
    {
        return mScanningSequence == null ? null : mScanningSequence.getItems();
    }

    public Vector<String> getScanOptions()
    {
        return mScanOptions == null ? null : mScanOptions.getItems();
    }

    public Vector<String> getFilterMaterials()
    {
        return mFilterMaterials == null ? null : mFilterMaterials.getItems();
    }

    public List<String> getLossyImageCompressionRatios()
    {
        return mLossyImageCompressionRatios == null ? null : mLossyImageCompressionRatios.getItems();
    }

    public Vector<String> getConvolutionKernels()
    {
        return mConvolutionKernels == null ? null : mConvolutionKernels.getItems();
    }

    /**
     * Null for any tag that never appeared under PERCENTILES.
     */
    public String getPercentile(String percentile)
    {
        return mPercentileMap.get(percentile);
    }

    public List<String> getWindowLevelCentres()
    {
        return mWindowLevelCentres;
    }

    public List<String> getWindowLevelWidths()
    {
        return mWindowLevelWidths;
    }

    public List<String> getWindowLevelExplanations()
    {
        return mWindowLevelExplanations;
    }

    public String getRescaleIntercept()
    {
        return mRescaleIntercept;
    }

    public String getRescaleSlope()
    {
        return mRescaleSlope;
    }

    public String getLegacyRowSpacing()
    {
        return mLegacyRowSpacing;
    }

    public String getLegacyColumnSpacing()
    {
        return mLegacyColumnSpacing;
    }

    public String getDicomRowSpacing()
    {
        return mDicomRowSpacing;
    }

    public String getDicomColumnSpacing()
    {
        return mDicomColumnSpacing;
    }

    public String getImagerRowSpacing()
    {
        return mImagerRowSpacing;
    }

    public String getImagerColumnSpacing()
    {
        return mImagerColumnSpacing;
    }

    public String getPatientOrientationRow()
    {
        return mPatientOrientationRow;
    }

    public String getPatientOrientationColumn()
    {
        return mPatientOrientationColumn;
    }

    public String[] getPosition()
    {
        return mPosition;
    }

    public String[] getRowVector()
    {
        return mRowVector;
    }

    public String[] getColumnVector()
    {
        return mColumnVector;
    }

    /**
     * Needs all four values as decimal integers. Integer.parseInt throws NumberFormatException on
     * null or non-numeric text, so a single missing value, or one like "128.0", yields null rather
     * than a partial matrix.
     */
    public ImageAcquisitionMatrix getAcquisitionMatrix()
    {
        try
        {
            int frequencyRows = Integer.parseInt(mImageAcquisitionFrequencyRows);
            int frequencyColumns = Integer.parseInt(mImageAcquisitionFrequencyColumns);
            int phaseRows = Integer.parseInt(mImageAcquisitionPhaseRows);
            int phaseColumns = Integer.parseInt(mImageAcquisitionPhaseColumns);
            return new ImageAcquisitionMatrix(frequencyRows, frequencyColumns, phaseRows, phaseColumns);
        }
        catch (NumberFormatException anException)
        {
            return null;
        }

    }

    public String getPixelAspectRatioVertical()
    {
        return mPixelAspectRatioVertical;
    }

    public String getPixelAspectRatioHorizontal()
    {
        return mPixelAspectRatioHorizontal;
    }

    @Override
    void processTagValue(String[] tagPath, int depth, String value)
    {
        // parentType reads index depth - 2, so every call needs depth of at least 2.
        String tagType = tagPath[depth - 1];
        String parentType = tagPath[depth - 2];

        // These subtree checks run before the depth switch, so every value anywhere below these
        // elements goes to the child node. Each child must already exist from nodeEntered, or the
        // call fails with NullPointerException.
        if (tagPath[2].equals("SHUTTER"))
        {

            mImageShutterNode.processTagValue(tagPath, depth, value);
            return;
        }

        if (tagPath[2].equals("OVERLAY"))
        {
            // Values go to the overlay opened last, which keeps several OVERLAY elements apart.
            mCurrentOverlayNode.processTagValue(tagPath, depth, value);
            return;
        }

        if (tagPath[2].equals("SOURCEIMAGE"))
        {
            mCurrentSourceImageNode.processTagValue(tagPath, depth, value);
            return;
        }

        // Values reach only the most recently entered partial view code node, building each entry
        // separately.
        if (tagPath[2].equals("PARTIALVIEWCODE"))
        {
            mCurrentPartialViewCodeNode.processTagValue(tagPath, depth, value);

            return;
        }

        if (tagPath[2].equals("SEQUENCEOFULTRASOUNDREGIONS"))
        {

            mSequenceOfUltrasoundRegions.processTagValue(tagPath, depth, value);
            return;
        }

        if (tagPath[2].equals("VIEWCODE"))
        {
            mViewCodeNode.processTagValue(tagPath, depth, value);
            return;
        }

        if (tagPath[2].equals("MODALITYLUT"))
        {
            mModalityLutNode.processTagValue(tagPath, depth, value);
            return;
        }

        if (tagPath[2].equals("VOILUTLIST"))
        {
            mVoiLutListNode.processTagValue(tagPath, depth, value);
            return;
        }

        if (tagPath[2].equals("PALETTECOLORLUT"))
        {
            mPaletteColorLutNode.processTagValue(tagPath, depth, value);
            return;
        }
        
        if (tagPath[2].equals("CONVOLUTIONKERNEL"))
        {
            // The ListNode keeps only values whose own tag is KERNEL and drops the rest.
            mConvolutionKernels.processTagValue(tagPath, depth, value);
            return;
        }
        
        // Example: a path ending RESCALE, SLOPE at depth 4 reaches saveRescaleValue and sets
        // mRescaleSlope.
        switch (depth)
        {
        case 3:
            saveSimpleTag(tagPath, depth, value);
            break;
        case 4:

            if (parentType.equals("PERCENTILES"))
            {
                // A repeated percentile tag overwrites the earlier value.
                mPercentileMap.put(tagType, value);
            }
            else if (parentType.equals("WINDOWLEVEL"))
            {
                // WINDOWLEVEL and WINDOWLEVELEXTRA append to the same three lists, so extra levels
                // follow the regular ones in order.
                addWindowLevelsValue(tagType, value);
            }
            else if (parentType.equals("WINDOWLEVELEXTRA"))
            {
                addWindowLevelsValue(tagType, value);
            }
            else if (parentType.equals("RESCALE"))
            {
                saveRescaleValue(tagType, value);
            }
            else if (parentType.equals("PIXELSPACING"))
            {
                savePixelSpacingValue(tagType, value);
            }
            else if (parentType.equals("DICOMPIXELSPACING"))
            {
                saveDicomPixelSpacingValue(tagType, value);
            }
            else if (parentType.equals("IMAGERPIXELSPACING"))
            {
                saveImagerPixelSpacingValue(tagType, value);
            }
            else if (parentType.equals("POSITION"))
            {
                // A path ending POSITION, Y stores its value in mPosition[1].
                saveVectorValue(mPosition, tagType, value);
            }
            else if (parentType.equals("PATIENTORIENTATION"))
            {
                savePatientOrientationValue(tagType, value);
            }
            else if (parentType.equals("ACQUISITION"))
            {
                // Path and depth pass unchanged to the lazily created depth-4 acquisition node.
                saveAcquisitionNodeValue(tagPath, depth, value);
            }
            else if (parentType.equals("ACQUISITIONMATRIX"))
            {
                saveAcquisitionMatrix(tagType, value);
            }
            else if (parentType.equals("PIXELASPECTRATIO"))
            {
                savePixelAspectRatio(tagType, value);
            }
            else if (parentType.equals("SCANNINGSEQUENCE"))
            {
                // The list node exists only if SCANNINGSEQUENCE was entered first; the same holds
                // for the four list branches below.
                mScanningSequence.processTagValue(tagPath, depth, value);
            }
            else if (parentType.equals("SCANOPTIONS"))
            {
                mScanOptions.processTagValue(tagPath, depth, value);
            }
            else if (parentType.equals("FILTERMATERIALS"))
            {
                mFilterMaterials.processTagValue(tagPath, depth, value);
            }
            else if (parentType.equals("LOSSYIMAGECOMPRESSIONRATIOS"))
            {
                mLossyImageCompressionRatios.processTagValue(tagPath, depth, value);
            }
            else if (parentType.equals("FRAMETIMEVECTOR"))
            {
                mFrameTimeVector.processTagValue(tagPath, depth, value);
            }
            else
            {
                // Any other depth-4 parent is left to the superclass.
                super.processTagValue(tagPath, depth, value);
            }
            break;
        case 5:
            // Depth 5 handles only ORIENTATION/ROWVECTOR and ORIENTATION/COLUMNVECTOR. Other
            // children of ORIENTATION are dropped by the break, while a different grandparent
            // falls through to default and the superclass.
            if (tagPath[depth - 3].equals("ORIENTATION"))
            {
                if (parentType.equals("ROWVECTOR"))
                {
                    saveVectorValue(mRowVector, tagType, value);

                }
                else if (parentType.equals("COLUMNVECTOR"))
                {
                    saveVectorValue(mColumnVector, tagType, value);
                }
                break;
            }
        // Reached for depths other than 3, 4 and 5, and for depth-5 paths outside ORIENTATION.
        default:
            super.processTagValue(tagPath, depth, value);
            break;
        }
    }

    @Override
    void nodeEntered(String[] tagPath, int depth)
    {
        String tagType = tagPath[depth - 1];

        // The entered element's own name is tested before any subtree test. So OVERLAY,
        // SOURCEIMAGE or PARTIALVIEWCODE always start a new child, wherever they appear.
        if (tagType.equals("SCANNINGSEQUENCE"))
        {
            // The item tag given here decides which child values the list keeps; PARAM serves both
            // scanning sequence and scan options.
            mScanningSequence = new ListNode("PARAM");
        }
        else if (tagType.equals("SCANOPTIONS"))
        {
            mScanOptions = new ListNode("PARAM");
        }
        else if (tagType.equals("FILTERMATERIALS"))
        {
            mFilterMaterials = new ListNode("MATERIAL");
        }
        else if (tagType.equals("LOSSYIMAGECOMPRESSIONRATIOS"))
        {
            mLossyImageCompressionRatios = new ListNode("RATIO");
        }
        else if (tagType.equals("FRAMETIMEVECTOR"))
        {
            mFrameTimeVector = new ListNode("FRAMETIME");
        }
        else if (tagType.equals("OVERLAY"))
        {
            // Becomes the target of all following OVERLAY values until the next OVERLAY element
            // opens.
            mCurrentOverlayNode = addOverlayNode();
        }
        else if (tagType.equals("SOURCEIMAGE"))
        {
            mCurrentSourceImageNode = addSourceImageNode();
        }
        else if (tagType.equals("PARTIALVIEWCODE"))
        {
            mCurrentPartialViewCodeNode = addPartialViewCodeNode();
        }
        else
        {

            // pathContains scans every path entry up to depth, so any element nested anywhere
            // under these groups is handled here rather than by the superclass.
            if (pathContains("SEQUENCEOFULTRASOUNDREGIONS", depth, tagPath))
            {
                // Only the sequence element creates the node and only REGION entries are
                // forwarded; other nested elements are ignored. A REGION relies on the sequence
                // element having been entered first.
                if (tagPath[depth - 1].equals("SEQUENCEOFULTRASOUNDREGIONS"))
                {
                    mSequenceOfUltrasoundRegions = new SequenceOfUltrasoundRegionsNode();
                }
                else if (tagPath[depth - 1].equals("REGION"))
                {
                    mSequenceOfUltrasoundRegions.nodeEntered(tagPath, depth);
                }

            }
            else if (pathContains("SHUTTER", depth, tagPath))
            {

                // Created once and reused, so several SHUTTER elements feed one node. Every
                // element inside, including SHUTTER itself, is forwarded; the view code and LUT
                // branches work the same way.
                if (mImageShutterNode == null)
                {
                    mImageShutterNode = new DisplayShutterNode();
                }

                mImageShutterNode.nodeEntered(tagPath, depth);
            }
            else if (pathContains("VIEWCODE", depth, tagPath))
            {
                if (mViewCodeNode == null)
                {
                    mViewCodeNode = new ViewCodeNode();
                }
                mViewCodeNode.nodeEntered(tagPath, depth);
            }
            else if (pathContains("MODALITYLUT", depth, tagPath))
            {
                if (mModalityLutNode == null)
                {
                    mModalityLutNode = new ModalityLutNode();
                }
                mModalityLutNode.nodeEntered(tagPath, depth);
            }
            else if (pathContains("VOILUTLIST", depth, tagPath))
            {
                if (mVoiLutListNode == null)
                {
                    mVoiLutListNode = new VoiLutListNode();
                }
                mVoiLutListNode.nodeEntered(tagPath, depth);
            }
            else if (pathContains("PALETTECOLORLUT", depth, tagPath))
            {
                if (mPaletteColorLutNode == null)
                {
                    mPaletteColorLutNode = new PaletteColorLutNode();
                }
                mPaletteColorLutNode.nodeEntered(tagPath, depth);
            }
            else if (tagPath[depth - 1].equals("CONVOLUTIONKERNEL"))
            {
                // Tested only for the entered element itself, after the subtree tests; entering it
                // again discards earlier kernels.
                mConvolutionKernels = new ListNode("KERNEL");
            }
            else
            {
                // Elements matching none of the cases above go to the superclass.
                super.nodeEntered(tagPath, depth);
            }
        }
    }

    /**
     * Reports whether tagType appears among the first depth entries of the path. For example, path
     * A, B, SHUTTER, RECT with depth 4 gives true for SHUTTER, while depth 2 gives false.
     */
    private static boolean pathContains(String tagType, int depth, String[] tagPath)
    {
        // Rejects a depth beyond the path length before the loop could index past the array.
        if (depth > tagPath.length)
        {
            throw new IllegalArgumentException("maxDepth must bew <= tagPath.length was maxDept: " + depth
                    + " tagPath.length: " + tagPath.length);
        }

        for (int i = 0; i < depth; i++)
        {
            if (tagPath[i].equals(tagType))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * An unknown tag in a window-level group is ignored without error.
     */
    private void addWindowLevelsValue(String tagType, String value)
    {
        if (tagType.equals("CENTRE"))
        {
            mWindowLevelCentres.add(value);
        }
        else if (tagType.equals("WIDTH"))
        {
            mWindowLevelWidths.add(value);
        }
        else if (tagType.equals("EXPLANATION"))
        {
            mWindowLevelExplanations.add(value);
        }
    }

    private void saveRescaleValue(String tagType, String value)
    {
        if (tagType.equals("INTERCEPT"))
        {
            mRescaleIntercept = value;
        }
        else if (tagType.equals("SLOPE"))
        {
            mRescaleSlope = value;
        }
    }

    /**
     * Tags other than ROW and COLUMN are ignored; a repeated tag overwrites. The imager, DICOM and
     * orientation savers below follow the same rule.
     */
    private void savePixelSpacingValue(String tagType, String value)
    {
        if (tagType.equals("ROW"))
        {
            mLegacyRowSpacing = value;
        }
        else if (tagType.equals("COLUMN"))
        {
            mLegacyColumnSpacing = value;
        }
    }

    private void saveDicomPixelSpacingValue(String tagType, String value)
    {
        if (tagType.equals("ROW"))
        {
            mDicomRowSpacing = value;
        }
        else if (tagType.equals("COLUMN"))
        {
            mDicomColumnSpacing = value;
        }
    }

    private void saveImagerPixelSpacingValue(String tagType, String value)
    {
        if (tagType.equals("ROW"))
        {
            mImagerRowSpacing = value;
        }
        else if (tagType.equals("COLUMN"))
        {
            mImagerColumnSpacing = value;
        }
    }

    private void savePatientOrientationValue(String tagType, String value)
    {
        if (tagType.equals("ROW"))
        {
            mPatientOrientationRow = value;
        }
        else if (tagType.equals("COLUMN"))
        {
            mPatientOrientationColumn = value;
        }
    }

    /**
     * Writes into the given array in place: X, Y and Z go to slots 0, 1 and 2, and anything else
     * is ignored.
     */
    private void saveVectorValue(String[] theVector, String tagType, String value)
    {
        if (tagType.equals("X"))
        {
            theVector[0] = value;
        }
        else if (tagType.equals("Y"))
        {
            theVector[1] = value;
        }
        else if (tagType.equals("Z"))
        {
            theVector[2] = value;
        }
    }

    private void saveAcquisitionMatrix(String tagType, String value)
    {

        if (tagType.equals("FREQUENCYROWS"))
        {
            mImageAcquisitionFrequencyRows = value;
        }
        else if (tagType.equals("FREQUENCYCOLUMNS"))
        {
            mImageAcquisitionFrequencyColumns = value;
        }
        else if (tagType.equals("PHASEROWS"))
        {
            mImageAcquisitionPhaseRows = value;
        }
        else if (tagType.equals("PHASECOLUMNS"))
        {
            mImageAcquisitionPhaseColumns = value;
        }
    }

    private void savePixelAspectRatio(String tagType, String value)
    {
        if (tagType.equals("VERTICAL"))
        {
            mPixelAspectRatioVertical = value;
        }
        else if (tagType.equals("HORIZONTAL"))
        {
            mPixelAspectRatioHorizontal = value;
        }
    }

    /**
     * Returns null both when no shutter element appeared and when the shutter node reports a
     * missing value, so callers cannot tell these apart.
     */
    public DisplayShutter getImageShutter()
    {
        if (mImageShutterNode == null)
        {
            return null;
        }
        try
        {
            return mImageShutterNode.getImageShutter();
        }
        catch (SeriesHeaderMissingValueException e)
        {
            return null;
        }
    }

    private void saveAcquisitionNodeValue(String[] tagPath, int depth, String value)
    {
        // Lazy creation means an ACQUISITION group with no values never produces a node.
        if (mAcquisitionNode == null)
        {
            mAcquisitionNode = new TagNode(4);
        }
        mAcquisitionNode.saveSimpleTag(tagPath, depth, value);
    }

    public TagNode getAcquisitionNode()
    {
        return mAcquisitionNode;
    }

    /**
     * A read-only view over the live list, so overlays parsed later still show through it.
     */
    public List<OverlayNode> getOverlayNodes()
    {
        return Collections.unmodifiableList(mOverlayNodes);
    }

    /**
     * The returned node is also kept as the current overlay by nodeEntered.
     */
    private OverlayNode addOverlayNode()
    {
        OverlayNode overlayNode = new OverlayNode();
        mOverlayNodes.add(overlayNode);
        return overlayNode;
    }

    private SourceImageNode addSourceImageNode()
    {
        SourceImageNode sourceImageNode = new SourceImageNode();
        mSourceImageNodes.add(sourceImageNode);
        return sourceImageNode;
    }

    /**
     * Partial view codes are stored as plain depth-4 tag nodes and turned into code macros only
     * when getPartialViewCodeList runs.
     */
    private TagNode addPartialViewCodeNode()
    {
        TagNode partialViewCodeNode = new TagNode(4);
        mPartialViewCodeNodes.add(partialViewCodeNode);
        return partialViewCodeNode;
    }

    /**
     * Builds a new list on each call, holding one descriptor per SOURCEIMAGE element in entry
     * order.
     */
    public List<SourceImageDescriptor> getSourceImageDescriptorList()
    {
        List<SourceImageDescriptor> list = new ArrayList<SourceImageDescriptor>();

        for (SourceImageNode sourceImageNode : mSourceImageNodes)
        {
            list.add(sourceImageNode.getSourceImageDescriptor());
        }

        return list;
    }

    /**
     * Converts each stored node through ViewCodeNode.createCodeSequenceMacro at call time, in
     * entry order.
     */
    public List<CodeSequenceMacro> getPartialViewCodeList()
    {
        List<CodeSequenceMacro> list = new ArrayList<CodeSequenceMacro>();

        for (TagNode partialViewCodeNode : mPartialViewCodeNodes)
        {
            list.add(ViewCodeNode.createCodeSequenceMacro(partialViewCodeNode));
        }

        return list;
    }

    /**
     * Returns an empty list, not null, when no region sequence was entered.
     */
    public List<UltrasoundRegion> getUltrasoundRegionList()
    {
        if (mSequenceOfUltrasoundRegions == null)
        {
            return Collections.emptyList();
        }
        else
        {
            return mSequenceOfUltrasoundRegions.getUltrasoundRegions();
        }
    }

    public ViewCode getViewCode()
    {
        if (mViewCodeNode == null)
        {
            return null;
        }
        else
        {
            return mViewCodeNode.getViewCode();
        }
    }

    /**
     * Null when no MODALITYLUT element appeared; any SeriesHeaderMissingValueException from the
     * child passes to the caller, unlike in getImageShutter.
     */
    public ModalityLut getModalityLut() throws SeriesHeaderMissingValueException
    {
        if (mModalityLutNode == null)
        {
            return null;
        }
        else
        {
            return mModalityLutNode.getModalityLut();
        }
    }

    /**
     * Returns an empty list, not null, when no VOILUTLIST element appeared.
     */
    public List<VoiLut> getVoiLutList() throws SeriesHeaderMissingValueException
    {
        if (mVoiLutListNode == null)
        {
            return Collections.emptyList();
        }
        else
        {
            return mVoiLutListNode.getVoiLutList();
        }
    }

    /**
     * The three descriptor getters may pass on SeriesHeaderMissingValueException from the child.
     * All six palette getters return null when no PALETTECOLORLUT element appeared.
     */
    public int[] getRedPaletteColorLookupTableDescriptor() throws SeriesHeaderMissingValueException
    {
        if (mPaletteColorLutNode == null)
        {
            return null;
        }
        else
        {
            return mPaletteColorLutNode.getRedPaletteColorLookupTableDescriptor();
        }
    }

    public int[] getGreenPaletteColorLookupTableDescriptor() throws SeriesHeaderMissingValueException
    {
        if (mPaletteColorLutNode == null)
        {
            return null;
        }
        else
        {
            return mPaletteColorLutNode.getGreenPaletteColorLookupTableDescriptor();
        }
    }

    public int[] getBluePaletteColorLookupTableDescriptor() throws SeriesHeaderMissingValueException
    {
        if (mPaletteColorLutNode == null)
        {
            return null;
        }
        else
        {
            return mPaletteColorLutNode.getBluePaletteColorLookupTableDescriptor();
        }
    }

    /**
     * The data getters declare no checked exception, unlike the descriptor getters above.
     */
    public int[] getRedPaletteColorLookupTableData()
    {
        if (mPaletteColorLutNode == null)
        {
            return null;
        }
        else
        {
            return mPaletteColorLutNode.getRedPaletteColorLookupTableData();
        }
    }

    public int[] getGreenPaletteColorLookupTableData()
    {
        if (mPaletteColorLutNode == null)
        {
            return null;
        }
        else
        {
            return mPaletteColorLutNode.getGreenPaletteColorLookupTableData();
        }
    }

    public int[] getBluePaletteColorLookupTableData()
    {
        if (mPaletteColorLutNode == null)
        {
            return null;
        }
        else
        {
            return mPaletteColorLutNode.getBluePaletteColorLookupTableData();
        }
    }

    /**
     * Only PERFRAMEFUNCTIONALGROUPS gets a node here; any other type returns null.
     */
    @Override
    protected TagNode createTagNode(String depthType)
    {
        TagNode answer = null;

        if ("PERFRAMEFUNCTIONALGROUPS".equals(depthType))
        {
            // Placed one level deeper than this node and also kept, so a second such group
            // replaces the kept reference.
            mPerFrameFunctionalGroupsNode = new PerFrameFunctionalGroupsNode(mDepth + 1);
            answer = mPerFrameFunctionalGroupsNode;
        }

        return answer;
    }

    /**
     * Null until createTagNode has seen a PERFRAMEFUNCTIONALGROUPS type.
     */
    public PerFrameFunctionalGroupsNode getPerFrameFunctionalGroupsNode()
    {
        return mPerFrameFunctionalGroupsNode;
    }

    /**
     * Null when FRAMETIMEVECTOR was never entered or held no FRAMETIME item.
     */
    public Vector<String> getFrameTimeVector()
    {
        return mFrameTimeVector == null ? null : mFrameTimeVector.getItems();
    }
}
