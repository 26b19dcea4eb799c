package MelvaVo;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugManager;

import java.util.Comparator;
import java.util.Map;
import java.util.Optional;

/**
 * This class determines ordering and identification of chronology tags.
 */
public class ChronologyTags
{
    /**
     * The maximum number of recent tags supported.
     */
    public static final int MAX_RECENT_COUNT = 50;

    /**
     * Registry of every tag, looked up by its value string.
     */
    private static final Map<ChronologyTag, Integer> sortOrders = Maps.newHashMap();
    private static final Map<String, ChronologyTag> tagsByKey = Maps.newHashMap();
    /**
     * In a HashBiMap each display or short name may belong to one tag only. Putting a name already
     * held by another tag throws IllegalArgumentException.
     */
    private static final BiMap<ChronologyTag, String> displayNames = HashBiMap.create();
    private static final BiMap<ChronologyTag, String> shortNames = HashBiMap.create();
    private static final String OTHER_PREFIX = "o+";
    public static final String MOST_RECENT_PREFIX = "p+";

    public static final int MAX_MONTHS = 60;
    public static final String MONTH_OLD_PREFIX = "mo+";
    private static final String MONTH_OLD_PRIOR_SUFFIX = " Month Old Prior";
    /**
     * Static initializers run in textual order. These tags need the maps above, and the static
     * block below needs these tags. Here "p+0" is registered first, and the loop then reuses it.
     */
    public static final ChronologyTag CURRENT = register("current", "Current", "Cur");
    public static final ChronologyTag FIRST_PRIOR = getMostRecentTag(0);
    public static final ChronologyTag OLDEST_PRIOR = register("oldest", "Oldest Prior", "Old");
    public static final ChronologyTag MOST_RECENT = register("most-recent", "Most Recent", "Recent");
    static
    {
        /* prime the sort orders */
        for (int i = 0; i < MAX_RECENT_COUNT; i++)
        {
            ChronologyTag tag = getMostRecentTag(i);
            // Priors p+0 through p+49 get Integer.MAX_VALUE - 1 down to Integer.MAX_VALUE - 50,
            // for example p+0 gives 2147483646. CURRENT is highest and OLDEST_PRIOR lowest, and
            // every other tag defaults to 0.
            final int sortOrder = Integer.MAX_VALUE - 1 - i;
            sortOrders.put(tag, sortOrder);
        }
        sortOrders.put(CURRENT, Integer.MAX_VALUE);
        sortOrders.put(OLDEST_PRIOR, Integer.MIN_VALUE);
    }

    /**
     * @param index zero-based index that is less than {@link Integer#MAX_VALUE}
     * @return a chronology tag for an indexed other. All calls for the same index will return the same tag.
     */
    public static ChronologyTag getOtherTag(int index)
    {
        // For example, index 3 gives key "o+3", display name "o+3" and short name "O4".
        Preconditions.checkArgument(index >= 0, "Other index can not be negative: " + index);
        String key = OTHER_PREFIX + index;
        ChronologyTag chronologyTag = tagsByKey.get(key);
        return (chronologyTag == null) ? register(key, key, "O" + (index + 1)) : chronologyTag;
    }

    /**
     * @param index zero-based prior index.
     */
    public static ChronologyTag getMostRecentTag(int index)
    {
        // Only 0 to 49 is allowed, so every most-recent tag is one already primed in the static
        // block.
        if (index < 0)
        {
            throw new IllegalArgumentException("Most recent index can not be negative: " + index);
        }
        else if (index >= MAX_RECENT_COUNT)
        {
            throw new IllegalArgumentException("Most recent index can not exceed " + (MAX_RECENT_COUNT - 1)
                    + ": " + index);
        }
        String key = MOST_RECENT_PREFIX + index;
        ChronologyTag chronologyTag = tagsByKey.get(key);
        // Index 0 gives key "p+0", display name "1st Prior" and short name "P1".
        return (chronologyTag == null) ? register(key, priorName(index), "P" + (index + 1)) : chronologyTag;
    }

    private static String priorName(int index)
    {
        return ordinal(index + 1) + " Prior";
    }

    private static String ordinal(int number)
    {
        Preconditions.checkArgument(number >= 0);
        // Indexed by the last digit. Cases 11 to 13 end in 1 to 3 but take "th", so 21 gives
        // "21st" while 112 gives "112th".
        String[] suffixes = new String[] { "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th" };
        switch (number % 100)
        {
            case 11:
            case 12:
            case 13:
            return number + "th";
        }
        return number + suffixes[number % 10];
    }

    /**
     * @param intervalMonthOld the number of months prior to current
     * @throws IllegalArgumentException if months is less than 1
     */
    public static ChronologyTag getMonthOldTag(int intervalMonthOld)
    {
        if (intervalMonthOld < 1)
        {
            throw new IllegalArgumentException("Month old can not be less than 1: " + intervalMonthOld);
        }
        String key = MONTH_OLD_PREFIX + intervalMonthOld;
        ChronologyTag chronologyTag = tagsByKey.get(key);
        // For example, 6 gives key "mo+6", display name "6 Month Old Prior" and short name "Mo6".
        return (chronologyTag == null) ? register(key, monthOldName(intervalMonthOld), "Mo" + intervalMonthOld)
                : chronologyTag;
    }

    private static String monthOldName(int intervalMonthOld)
    {
        return intervalMonthOld + MONTH_OLD_PRIOR_SUFFIX;
    }

    public static boolean isPrior(ChronologyTag theTag)
    {
        // Null, CURRENT, MOST_RECENT and "o+" tags are not priors. Everything else is, including
        // oldest, month-old and unknown keys.
        if ((theTag == null) || (theTag == CURRENT) || (theTag == MOST_RECENT))
        {
            return false;
        }
        else if (!theTag.getValue().startsWith(OTHER_PREFIX))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static boolean isMonthOld(ChronologyTag theTag)
    {
        return theTag != null && theTag.getValue().startsWith(ChronologyTags.MONTH_OLD_PREFIX);
    }

    /**
     * 
     * @param chronologyTag The tag in question.
     * @return Returns the mapped month of this tag.  Returns -1 if the tag passed in did not represent a month tag.
     */
    public static int monthOf(ChronologyTag chronologyTag)
    {
        if (!isMonthOld(chronologyTag))
        {
            return -1;
        }
        try
        {
            // "mo+12" gives 12. A non-numeric remainder is logged and gives -1.
            return Integer.parseInt(chronologyTag.getValue().substring(MONTH_OLD_PREFIX.length()));
        }
        catch (NumberFormatException e)
        {
            DebugManager.getDefault().printError(
                    "Unable to parse the month of the chronology tag[" + chronologyTag.getValue() + "]");
            return -1;
        }
    }

    /**
     * @return a comparator that compares tags according to the default sort order
     * @see #sortOrderComparator()
     */
    public static Comparator<ChronologyTag> comparator()
    {
        final Comparator<ChronologyTag> byOrder = sortOrderComparator();
        return new Comparator<ChronologyTag>()
        {
            @Override
            public int compare(ChronologyTag tagA, ChronologyTag tagB)
            {
                // month-old tags sort by month, after all other tags
                boolean aMonthOld = isMonthOld(tagA);
                boolean bMonthOld = isMonthOld(tagB);
                if (aMonthOld && bMonthOld)
                {
                    // Month-old tags sort by ascending month, so mo+3 comes before mo+12.
                    // Unparseable ones give -1 and come first among them.
                    return monthOf(tagA) - monthOf(tagB);
                }
                else if (aMonthOld && !bMonthOld)
                {
                    return 1;
                }
                else if (!aMonthOld && bMonthOld)
                {
                    return -1;
                }
                // All other tags fall back to descending sort order.
                return byOrder.compare(tagA, tagB);
            }
        };
    }

    private static ChronologyTag register(String value, String displayName, String shortName)
    {
        // Overwrites any tag already stored under value. Callers look up first, so each key is
        // registered once.
        ChronologyTag chronologyTag = new ChronologyTag(value);
        tagsByKey.put(value, chronologyTag);
        displayNames.put(chronologyTag, displayName);
        shortNames.put(chronologyTag, shortName);
        return chronologyTag;
    }

    /**
     * @param theKey the database name
     * @return the tag associated with theKey or a new tag if one doesn't exist
     * @throws IllegalArgumentException if theKey is null or blank
     */
    public static ChronologyTag getTag(String theKey)
    {
        // Null or blank keys throw, and surrounding whitespace is trimmed, so " current " returns
        // CURRENT.
        Preconditions.checkArgument(!StringCheck.isStringBlank(theKey), "Chronology tag can not be blank.");
        String key = theKey.trim();
        ChronologyTag chronologyTag = tagsByKey.get(key);
        if (chronologyTag == null)
        {
            ChronologyTag theChronologyTag = new ChronologyTag(key);
            if (isMonthOld(theChronologyTag))
            {
                // Stored "mo+N" keys go through getMonthOldTag to get the month display name. For
                // "mo+0", the month is 0, and getMonthOldTag throws IllegalArgumentException.
                int month = monthOf(theChronologyTag);
                if (month >= 0)
                {
                    return getMonthOldTag(month);
                }
            }
            // Unknown keys use the key itself as both display name and short name.
            return register(key, key, key);
        }
        return chronologyTag;
    }

    public static String getDisplayName(ChronologyTag tag)
    {
        String displayName = displayNames.get(tag);
        // Lookup uses value equality, so any tag with a registered value finds its name. Any other
        // tag throws IllegalStateException.
        Preconditions.checkState(displayName != null, "A ChronologyTag may not get exist without a display name.");
        return displayName;
    }

    public static String getShortName(ChronologyTag tag)
    {
        // getDisplayName is evaluated before the lookup, so it must succeed even when a short name
        // exists.
        return shortNames.getOrDefault(tag, getDisplayName(tag));
    }

    /**
     * @param displayName a tag display name
     * @return a chronology tag if one can be found or absent if not
     */
    public static Optional<ChronologyTag> findByDisplayName(String displayName)
    {
        // Exact, case-sensitive match, so "Current" finds CURRENT.
        return Optional.ofNullable(displayNames.inverse().get(displayName));
    }

    /**
     * @return the default sort order implementation
     * @see #comparator() for the primary comparator
     */
    static Comparator<ChronologyTag> sortOrderComparator()
    {
        return new Comparator<ChronologyTag>()
        {
            @Override
            public int compare(ChronologyTag chronologyTag1, ChronologyTag chronologyTag2)
            {
                int order = sortOrder(chronologyTag1);
                int order2 = sortOrder(chronologyTag2);
                // A higher sort order compares as smaller. Ascending sorts therefore put CURRENT
                // first, then 1st Prior, 2nd Prior and so on, then tags at 0, then OLDEST_PRIOR.
                if (order < order2)
                {
                    return 1;
                }
                else if (order == order2)
                {
                    return 0;
                }
                else
                {
                    return -1;
                }
            }
        };
    }

    private static int sortOrder(ChronologyTag tag)
    {
        Integer val = sortOrders.get(tag);
        return (val != null) ? val : 0;
    }

    private ChronologyTags()
    {
    }
}
