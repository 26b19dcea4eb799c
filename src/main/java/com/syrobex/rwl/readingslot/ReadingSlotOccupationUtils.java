package com.syrobex.rwl.readingslot;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.commonidentifiers.ReadingSlotAllocationId;
import com.syrobex.readingslotservice.lib.ReadingSlotAllocation;
import com.syrobex.readingslotservice.lib.ReadingSlotOccupant;
import com.syrobex.rwl.readingslot.ReadingSlotAllocationMatcherFactory.ReadingSlotAllocationMatcher;
import com.syrobex.rwl.readingslot.table.ReadingSlotRendererFactory;
import com.syrobex.rwl.readingslot.table.ReadingSlotRow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.ImageIcon;

/**
 * Static helpers over reading slot rows and groups. "Self" means an occupant whose username
 * String.equals the given username, which is case-sensitive.
 */
public class ReadingSlotOccupationUtils {

    /**
     * Index used when an element is not present in a list.
     */
    static final int NOT_PRESENT = -1;

    @VisibleForTesting
    static Set<ReadingSlotAllocationId> extractAllocationIds(final List<ReadingSlotRow> readingSlotRows) {
        // Rows that share an allocation id collapse: three rows with one id give a set of size 1.
        return readingSlotRows.stream()
            .map((row) -> row.getAllocationId())
            .collect(Collectors.toSet());
    }

    @VisibleForTesting
    static List<ReadingSlotAllocation> extractAllocations(final List<ReadingSlotRow> readingSlotRows) {
        return readingSlotRows.stream()
            .map((row) -> row.getAllocation())
            .collect(Collectors.toList());
    }

    @VisibleForTesting
    static long getUnassignedAllocationCount(final List<ReadingSlotRow> readingSlotRows) {
        // Find the unassigned allocation entries
        return readingSlotRows.stream()
            .filter((row) -> row.getOccupants().isEmpty())
            .count();
    }

    /**
     * Counts shared rows too, as long as the user is one of the occupants.
     */
    @VisibleForTesting
    static long getSelfAssignedAllocationCount(final String username, final List<ReadingSlotRow> readingSlotRows) {
        return readingSlotRows.stream()
            .filter((row) -> isOccupiedBySelf(username, row.getOccupants()))
            .count();
    }

    /**
     * Counts the number of allocations that are only occupied by the specified username.
     */
    @VisibleForTesting
    static long getExclusiveSelfAssignedAllocationCount(final String username,
                                                        final List<ReadingSlotRow> readingSlotRows) {
        return readingSlotRows.stream()
            .filter((row) -> isOnlyOccupiedBySelf(username, row.getOccupants()))
            .count();
    }

    /**
     * Counts the number of groups containing an allocation that is only occupied by the specified username.
     */
    @VisibleForTesting
    static long getExclusiveSelfAssignedAllocationCountWithinGroups(final String username,
                                                                    final List<ReadingSlotGroup> readingSlotGroups) {
        return readingSlotGroups.stream()
            .filter((group) -> isExclusiveSelfSelectionWithinGroup(username, group))
            .count();
    }

    /**
     * Returns true if the specified username is the only occupant
     */
    @VisibleForTesting
    static boolean isOnlyOccupiedBySelf(final String username, final List<ReadingSlotOccupant> occupants) {
        // Requires exactly one occupant, so a row held by the user plus anyone else does not
        // count. The username must not be null here.
        return (occupants.size() == 1 && username.equals(occupants.get(0).getUsername()));
    }

    /**
     * Returns true if any occupant has the specified username
     */
    @VisibleForTesting
    static boolean isOccupiedBySelf(final String username, final List<ReadingSlotOccupant> occupants) {
        return occupants.stream()
            .anyMatch((occupant) -> occupant.getUsername().equals(username));
    }

    @VisibleForTesting
    static boolean isSelfSelection(final String username, final List<ReadingSlotRow> rows) {
        return rows.stream()
            .anyMatch((row) -> isOccupiedBySelf(username, row.getOccupants()));
    }

    @VisibleForTesting
    static boolean isExclusiveSelfSelection(final String username, final List<ReadingSlotRow> rows) {
        return rows.stream()
            .anyMatch((row) -> isOnlyOccupiedBySelf(username, row.getOccupants()));
    }

    /**
     * Finds if the user is self selecting within the group.
     */
    @VisibleForTesting
    static boolean isSelfSelectionWithinGroup(final String username, final ReadingSlotGroup group) {
        return isSelfSelection(username, group.getReadingSlotRows());
    }

    @VisibleForTesting
    static boolean isExclusiveSelfSelectionWithinGroup(final String username, final ReadingSlotGroup group) {
        return isExclusiveSelfSelection(username, group.getReadingSlotRows());
    }

    /**
     * Finds if the user is self selecting within any of the groups.
     */
    @VisibleForTesting
    static boolean isSelfSelectionWithinGroups(final String username, final List<ReadingSlotGroup> groups) {
        return groups.stream()
            .anyMatch((group) -> isSelfSelectionWithinGroup(username, group));
    }

    @VisibleForTesting
    static boolean isExclusiveSelfSelectionWithinGroups(final String username, final List<ReadingSlotGroup> groups) {
        // Each group counts once, however many exclusive rows it holds.
        return getExclusiveSelfAssignedAllocationCountWithinGroups(username, groups) > 0;
    }

    /**
     * Returns true if the selection is not empty and every selected row is either
     * unoccupied or occupied only by the current user.
     */
    @VisibleForTesting
    static boolean isValidAllocationSelection(final String username, final List<ReadingSlotRow> selectedRows) {
        if (selectedRows.isEmpty()) {
            return false;
        }

        // The two counts never overlap, because one needs zero occupants and the other exactly
        // one. Example: with 3 rows, 2 empty and 1 held only by the user, 2 + 1 = 3, which is
        // valid. If one of those rows is shared, 2 + 0 != 3.
        return (getUnassignedAllocationCount(selectedRows) + getExclusiveSelfAssignedAllocationCount(username, selectedRows))
            == selectedRows.size();
    }

    /**
     * Returns true if there is at least one row and every row has an occupant.
     **/
    @VisibleForTesting
    static boolean isAllAllocationsOccupied(final List<ReadingSlotGroup> groups) {
        final List<ReadingSlotRow> rows = extractRowsList(groups);
        // Without the isEmpty check, allMatch on no rows would return true.
        return !rows.isEmpty() && rows.stream().allMatch((row) -> !row.getOccupants().isEmpty());
    }

    /**
     * Finds the first row occupied by the specified user
     *
     * @param username the username
     * @param rows     the rows
     * @return index of the first row selected by the username, otherwise {@link ReadingSlotOccupationUtils#NOT_PRESENT}
     */
    @VisibleForTesting
    static int findFirstSelfSelection(final String username, final List<ReadingSlotRow> rows) {
        // -1 is the same value as NOT_PRESENT.
        return IntStream.range(0, rows.size())
            .filter((idx) -> isOccupiedBySelf(username, rows.get(idx).getOccupants()))
            .findFirst()
            .orElse(-1);
    }

    @VisibleForTesting
    static List<ReadingSlotRow> extractSelectedRowsFromGroups(final String username,
                                                              final Collection<ReadingSlotGroup> groups) {
        return extractRowsStream(groups)
            .filter((row) -> isOccupiedBySelf(username, row.getOccupants()))
            .collect(Collectors.toList());
    }

    /**
     * Iterates through the rows matching the previous allocations and checks if they are selected by the current user.
     * If they are, than it determine if all of the rows are exclusive selections
     * (ie. current user is the only occupant)
     */
    @VisibleForTesting
    static boolean isAllAllocationsOnlySelectedBySelf(final String username,
                                                      final List<ReadingSlotGroup> groups,
                                                      final List<ReadingSlotAllocation> prevAllocations,
                                                      final ReadingSlotAllocationMatcher matcher) {

        int selectedCount = 0;
        for (final ReadingSlotRow row : extractRowsList(groups)) {
            // Only rows that the matcher pairs with some previous allocation are checked. Matched
            // rows without the user, and unmatched rows, are ignored.
            if (prevAllocations.stream().anyMatch((prevAllocation) -> matcher.matchs(prevAllocation, row.getAllocation()))) {
                if (isOccupiedBySelf(username, row.getOccupants())) {
                    // a self-selected row must have the user as its only occupant
                    selectedCount++;
                    if (row.getOccupants().size() != 1) {
                        return false;
                    }
                }
            }
        }
        // False when no matched row still has the user, even though no shared row was found.
        return selectedCount > 0;
    }

    /**
     * Checks that all allocations were only occupied by that user
     * ie. there are no users after it
     */
    @VisibleForTesting
    static boolean isAllSelfOccupiedRowsOnlyOccupiedBySelf(final String username,
                                                           final List<ReadingSlotGroup> groups) {
        // Same rule as isAllAllocationsOnlySelectedBySelf, applied to every row: false on the
        // first shared self row, and false when the user holds none.
        int selectedCount = 0;
        for (final ReadingSlotRow row : extractRowsList(groups)) {
            if (isOccupiedBySelf(username, row.getOccupants())) {
                selectedCount++;
                if (row.getOccupants().size() != 1) {
                    return false;
                }
            }
        }
        return selectedCount > 0;
    }

    /** Finds a row that is present at all*/
    @VisibleForTesting
    static boolean isAnyRowPresent(final Collection<ReadingSlotGroup> groups) {
        // True if any group has at least one row.
        return extractRowsStream(groups).count() > 0;
    }

    /** Converts groups to an iterable stream of rows*/
    private static Stream<ReadingSlotRow> extractRowsStream(final Collection<ReadingSlotGroup> groups) {
        return groups.stream()
            .flatMap((group) -> group.getReadingSlotRows().stream());
    }

    /**
     * Converts list of groups to a list of reading slot rows directly, collecting them.
     */
    private static List<ReadingSlotRow> extractRowsList(final Collection<ReadingSlotGroup> groups) {
        return extractRowsStream(groups)
            .collect(Collectors.toList());
    }

    /**
     * Given an offset, adjust the icon so the color square will be lined up with the text of the next line
     *
     * @param verticalOffset the offset difference
     * @return image icon with height of 12 + verticalOffset with the green square drawn at the vertical offset
     */
    static ImageIcon createOccupiedIcon(final int verticalOffset) {
        // The image is 12 wide and 12 + verticalOffset high. drawRect outlines w + 1 by h + 1
        // pixels, so the 11-pixel border needs the 2-pixel margin. Example: offset 3 gives a 12x15
        // image whose square covers rows 3 to 13. An offset of -12 or less gives a non-positive
        // height, which BufferedImage rejects.
        final int greenCircleDimension = 10;
        final BufferedImage bufferedImage = new BufferedImage(greenCircleDimension + 2, greenCircleDimension + 2 + verticalOffset, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g2d = bufferedImage.createGraphics();
        g2d.setColor(ReadingSlotRendererFactory.GREEN);
        g2d.fillRect(0, verticalOffset, greenCircleDimension, greenCircleDimension);
        g2d.setColor(Color.DARK_GRAY);
        g2d.drawRect(0, verticalOffset, greenCircleDimension, greenCircleDimension);
        g2d.dispose();
        return new ImageIcon(bufferedImage);
    }

    private ReadingSlotOccupationUtils() {
        // Force this class to be "static"
    }
}
