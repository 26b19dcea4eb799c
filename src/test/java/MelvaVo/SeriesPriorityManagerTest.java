/*
 * Builds visible-view states from stub SelectionState objects and passes them, with series lists,
 * to SeriesPriorityManager.buildPriorities. It then checks the priority and list index each series
 * gets. The other tests check that VisibleViewState matches a view by series name and image id,
 * and that SeriesState equality goes by value.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.lib.imaging.ImageId;

import java.util.Arrays;
import java.util.Collections;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class SeriesPriorityManagerTest
{
    /**
     * A stub view that reports fixed values. A new ImageId is made on each call, so a match
     * against another ImageId of the same number must rest on value equality.
     */
    private static SelectionState view(final String series, final int image, final boolean selected,
            final boolean complete)
    {
        return new SelectionState()
        {
            @Override
            public String getName()
            {
                return series;
            }

            @Override
            public ImageId getImageId()
            {
                return new ImageId(image);
            }

            @Override
            public boolean isSelected()
            {
                return selected;
            }

            @Override
            public boolean isComplete()
            {
                return complete;
            }
        };
    }

    @Test
    void visibleSeriesOutrankAssociatedOnesAndTheFocusedSessionComesFirst()
    {
        // A is selected and complete, B is visible and complete, and C is visible but not
        // complete.
        final VisibleViewState views = new VisibleViewState(Arrays.asList(
                view("A", 0, true, true), view("B", 3, false, true), view("C", 1, false, false)));
        // Traced: A is visible, selected and in ["A","D"], so it ranks first. D is in ["A","D"]
        // but not visible. B and C differ only in completeness. E is in neither. The indexes 1 for
        // D and 4 for E are their positions in the fourth list.
        final SeriesState state = new SeriesState(views, Arrays.asList("A", "D"),
                Arrays.asList("A", "B", "C", "D", "E"), Arrays.asList("A", "D", "B", "C", "E"),
                Collections.<String>emptySet());

        final PriorityTable table = SeriesPriorityManager.buildPriorities(state);

        assertEquals(SeriesPriority.FOCUSED_SELECTED_SERIES, table.getPriority("A"));
        assertEquals(SeriesPriority.VISIBLE_AREA_SERIES, table.getPriority("B"));
        assertEquals(SeriesPriority.VISIBLE_AREA_IMAGE, table.getPriority("C"));
        assertEquals(SeriesPriority.FOCUSED_INVISIBLE_SERIES, table.getPriority("D"));
        assertEquals(SeriesPriority.INVISIBLE_SERIES, table.getPriority("E"));
        assertEquals(Optional.of(1), table.getIndex("D"));
        assertEquals(Optional.of(4), table.getIndex("E"));
    }

    @Test
    void viewsAreMatchedBySeriesAndImage()
    {
        final VisibleViewState views = new VisibleViewState(Arrays.asList(view("A", 2, true, true)));

        // Both name and image must match: the same series at image 3, or another series at image
        // 2, is not visible.
        assertTrue(views.isVisible("A", new ImageId(2)));
        assertFalse(views.isVisible("A", new ImageId(3)));
        assertFalse(views.isVisible("B", new ImageId(2)));
        assertTrue(views.hasFocusedView("A"));
        assertFalse(views.hasFocusedView("B"));
    }

    @Test
    void equalStatesAreEqual()
    {
        final SeriesState first = new SeriesState(new VisibleViewState(Collections.<SelectionState>emptyList()),
                Arrays.asList("A"), Arrays.asList("A"), Arrays.asList("A"), Collections.<String>emptySet());
        final SeriesState second = new SeriesState(new VisibleViewState(Collections.<SelectionState>emptyList()),
                Arrays.asList("A"), Arrays.asList("A"), Arrays.asList("A"), Collections.<String>emptySet());
        assertEquals(first, second);
    }
}
