/*
 * Builds a fixed set of modality instances while the class initializes. The private constructor
 * adds each one to a shared list in declaration order. String lookup scans that list ignoring case
 * and falls back to UNKNOWN. Each instance gets a kind, which create turns into a projection flag
 * and an images flag, and a default SOP class UID that the DICOM library's UID table resolves from
 * a number. Static helpers class raw modality strings as weak or strong, decide single-image
 * dataset storage, and order modalities by their string.
 */
package com.syrobex.lib.dicomtools;

import StringUtilities.StringStrip;

import com.archimed.dicom.IllegalValueException;
import com.archimed.dicom.UID;
import com.archimed.dicom.UIDEntry;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/*
 * The purpose of this class is to provide enumeration type safety to
 * modality values. The modalities are final instances.
 */
public class Modality
{
    /**
     * This must be declared above the constants, because static initializers run in textual order.
     * Declared below them, it would still be null when the constructor adds each instance.
     */
    private static final List<Modality> mInstanceList = new ArrayList<Modality>();
    /**
     * Passed instead of a SOP class value for UNKNOWN and OT.
     */
    private static final int NO_SOP_CLASS = -1;

    private static final ModalityBuilderType PROJECTION = ModalityBuilderType.PROJECTION;
    private static final ModalityBuilderType IMAGE = ModalityBuilderType.IMAGE;
    private static final ModalityBuilderType NON_IMAGE = ModalityBuilderType.NON_IMAGE;

    /**
     * Declaration order fixes the list order, so UNKNOWN is checked first by getInstance and
     * listed first by getAllModalities. DX and PX pass the same value, 4178, so they resolve to
     * the same default SOP class UID.
     */
    public static final Modality UNKNOWN = create(NON_IMAGE, "Unknown", NO_SOP_CLASS);
    public static final Modality BD = create(IMAGE, "BD", 4123);
    public static final Modality CR = create(PROJECTION, "CR", 4118);
    public static final Modality CT = create(IMAGE, "CT", 4119);
    public static final Modality DX = create(PROJECTION, "DX", 4178);
    public static final Modality ES = create(IMAGE, "ES", 4161);
    public static final Modality KO = create(NON_IMAGE, "KO", 4187);
    public static final Modality MG = create(PROJECTION, "MG", 4176);
    public static final Modality MR = create(IMAGE, "MR", 4121);
    public static final Modality NM = create(IMAGE, "NM", 4131);
    public static final Modality OT = create(IMAGE, "OT", NO_SOP_CLASS);
    public static final Modality PR = create(NON_IMAGE, "PR", 4165);
    public static final Modality PT = create(IMAGE, "PT", 4151);
    public static final Modality PX = create(PROJECTION, "PX", 4178);
    public static final Modality RF = create(PROJECTION, "RF", 4129);
    public static final Modality RTSTRUCT = create(NON_IMAGE, "RTSTRUCT", 4155);
    public static final Modality RTPLAN = create(NON_IMAGE, "RTPLAN", 4156);
    public static final Modality REG = create(NON_IMAGE, "REG", 4201);
    public static final Modality SR = create(NON_IMAGE, "SR", 4167);
    public static final Modality US = create(IMAGE, "US", 4122);
    public static final Modality XA = create(PROJECTION, "XA", 4128);

    /**
     * These are raw strings matched exactly, without trimming or case folding, unlike getInstance.
     * For example, "PR" is weak while "pr" counts as strong.
     */
    private static final Set<String> WEAK_MODALITIES = Sets.newHashSet("PR", "SR", "OT");

    public static final boolean isModalityWeak(final String modality)
    {
        return WEAK_MODALITIES.contains(modality);
    }

    public static final boolean isModalityStrong(final String modality)
    {
        // Any string outside the weak set counts as strong. Null is not in a HashSet here, so null
        // gives true.
        return !isModalityWeak(modality);
    }

    /**
     * Modalities in this set let the splitting policy decide in wantsSingleImageDatasets. For all
     * others, the projection flag decides.
     */
    public static ImmutableSet<Modality> SINGLE_IMAGE_DATASET_MODALITIES = ImmutableSet.of(
        Modality.RF, Modality.XA, Modality.US, Modality.OT);

    private final String mModalityString;
    private final String mDefaultSopClassUid;
    private final boolean mProjectionRadiography;
    private final boolean mModalityWithImages;

    /**
     * The assertion is checked only when assertions are enabled. create never passes a projection
     * kind without images, so it holds for every declared constant.
     */
    private Modality(final String name, final boolean isProjectionRadiography, final boolean modalityWithImages,
        final int defaultSopClassValue)
    {
        // projection radiography modalities must support images.
        assert (isProjectionRadiography && modalityWithImages) || !isProjectionRadiography :
        "If its projection radiography, it better have images";

        mModalityString = name;
        // Resolved once, at class initialization. The result is null when the lookup finds no
        // entry or throws.
        mDefaultSopClassUid = lookupSopClassUid(defaultSopClassValue);
        mProjectionRadiography = isProjectionRadiography;
        mModalityWithImages = modalityWithImages;
        mInstanceList.add(this);
    }

    /**
     * Maps the kind to two flags: PROJECTION gives projection and images, IMAGE gives images only,
     * NON_IMAGE gives neither. The default branch keeps the final locals definitely assigned.
     */
    private static Modality create(final ModalityBuilderType modality, final String modalityString,
        final int defaultSopClassValue)
    {
        final boolean projectionRadiography;
        final boolean isModalityForImages;
        switch (modality)
        {
            case PROJECTION:
                projectionRadiography = true;
                isModalityForImages = true;
                break;
            case NON_IMAGE:
                projectionRadiography = false;
                isModalityForImages = false;
                break;
            case IMAGE:
                projectionRadiography = false;
                isModalityForImages = true;
                break;
            default:
                throw new IllegalArgumentException("Unknown type: " + modality);
        }
        return new Modality(modalityString, projectionRadiography, isModalityForImages, defaultSopClassValue);
    }

    /**
     * A null entry and an IllegalValueException both become null, so callers of
     * getDefaultSopClassUid must handle a null UID.
     */
    private static String lookupSopClassUid(final int sopClassValue)
    {
        try
        {
            final UIDEntry uidEntry = UID.getUIDEntry(sopClassValue);
            if (uidEntry == null)
            {
                return null;
            }
            return uidEntry.getValue();
        }
        catch (IllegalValueException e)
        {
            return null;
        }
    }

    public String getModalityString()
    {
        return this.mModalityString;
    }

    public String getDefaultSopClassUid()
    {
        return this.mDefaultSopClassUid;
    }

    public boolean isProjectionRadiography()
    {
        return this.mProjectionRadiography;
    }

    /**
     * returns true if this modality is allowed to have pixel data (included overlays).
     * pr,sr are examples of should return false since they dont have image data.
     */
    public boolean isModalityWithImages()
    {
        return this.mModalityWithImages;
    }

    @Override
    public String toString()
    {
        return this.getModalityString();
    }

    /**
     * Compares the trimmed input with equalsIgnoreCase against each registered string in list
     * order. For example, "mr" returns MR. No match returns UNKNOWN, never null.
     */
    public static Modality getInstance(final String modalityString)
    {
        final String manipulated = StringStrip.trim(modalityString);
        for (final Modality potentialModality : mInstanceList)
        {
            if (potentialModality.getModalityString().equalsIgnoreCase(manipulated))
            {
                return potentialModality;
            }
        }

        return UNKNOWN;
    }

    public static List<Modality> getAllModalities()
    {
        // Returns a copy, so changes by the caller cannot alter the shared registry used by
        // getInstance.
        return new ArrayList<Modality>(mInstanceList);
    }

    /**
     * Returns whether images of the given modality should be stored as single-image datasets.
     *
     * @param modality the modality to check.
     * @param mSplitPolicy the policy consulted for modalities that may be split.
     * @return {@code true} if single-image datasets are wanted.
     */
    public static boolean wantsSingleImageDatasets(final Modality modality, SeriesSplittingPolicy mSplitPolicy)
    {
        // For example, RF and XA are projection kinds, but they are in the set, so the policy
        // decides. CR is not in the set and gives true from its projection flag. CT gives false.
        if (SINGLE_IMAGE_DATASET_MODALITIES.contains(modality))
            return mSplitPolicy.isSplitDatasets(modality);
        else
            return modality.isProjectionRadiography();
    }
    
    /**
     * Check whether the current modality is a secondary capture.
     * @param  modality The modality to check.
     * @return {@code true} if a secondary capture, {@code false} otherwise.
     */
    public static boolean isSecondaryModality(final Modality modality)
    {
        // Identity comparison works because the constructor is private and getInstance only
        // returns registered instances.
        return modality == Modality.OT || modality == Modality.UNKNOWN;
    }

    public static Comparator<Modality> compareByModalityString()
    {
        return new Comparator<Modality>()
        {
            @Override
            public int compare(Modality o1, Modality o2)
            {
                // Ordinal, case-sensitive comparison. "US" sorts before "Unknown" because 'S' (83)
                // is less than 'n' (110).
                return o1.getModalityString().compareTo(o2.getModalityString());
            }
        };
    }

    /*
     * Kind of modality, used when creating the instances.
     */
    private enum ModalityBuilderType
    {
        PROJECTION,
        IMAGE,
        NON_IMAGE
    }

}
