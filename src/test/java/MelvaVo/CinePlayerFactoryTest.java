/*
 * Checks the cine player that CinePlayerFactory builds over a view. The tests cover how stepping
 * moves through slices in loop and bounce mode, when playing is allowed and how it switches the
 * view's interaction, that out-of-range frame indices are ignored, and that the play/pause button
 * drives the same player. Each test wires a RecordingView into the player and compares the slice
 * indices the player asked it to show, in order, with the expected sequence. Listeners added to
 * the player report slider values and play states alongside.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Gui.ViewingArea.ImageNavigator.Originator;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Util.ValueSource;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class CinePlayerFactoryTest
{
    /** A view of slices that records the slices it is asked to show. */
    static class RecordingView implements CineView
    {
        /**
         * Upper bound for containsSlice and getSliceCount, so valid indices run from 0 to
         * sliceCount - 1.
         */
        final int sliceCount;
        /**
         * Index of every slice passed to showSlice, in call order; the tests compare it as a whole
         * list, so an extra or repeated show makes them fail.
         */
        final List<Integer> shown = new ArrayList<Integer>();
        /**
         * Each value passed to setInteractive, in order, so a test sees both the switch made on
         * play and the one made on stop.
         */
        final List<Boolean> interactive = new ArrayList<Boolean>();

        RecordingView(int sliceCount)
        {
            this.sliceCount = sliceCount;
        }

        @Override public void bind(CineModel cineModel) { }
        @Override public void refresh() { }
        @Override public boolean isAtFirst() { return false; }
        @Override public boolean isAtLast() { return false; }
        /**
         * Always true, so in these tests only the slice count can keep the player from playing.
         */
        @Override public boolean canPlay() { return true; }
        @Override public StackPosition getCurrentSlice() { return new StackPosition(0); }
        @Override public boolean containsSlice(StackPosition position) { return position.getIndex() < sliceCount; }
        @Override public int getSliceCount() { return sliceCount; }
        @Override public void showSlice(StackPosition position, Originator originator) { shown.add(position.getIndex()); }
        @Override public void setSlices(List<StackPosition> slices) { }
        @Override public void setViewState(ValueSource state) { }
        @Override public void setInteractive(boolean cineEnabled) { interactive.add(cineEnabled); }
        @Override public void nextSlice() { }
        @Override public void previousSlice() { }
        @Override public void reset() { }
    }

    @Test
    void loopWrapsToTheFirstSliceAndBounceTurnsAroundAtTheEnd()
    {
        // Three slices, indices 0 to 2; the player starts on 0, so in loop mode the three steps
        // show 1, then 2, then wrap to 0.
        RecordingView view = new RecordingView(3);
        CineModel player = CinePlayerFactory.create(view, true, false, null);
        final List<Integer> sliderValues = new ArrayList<Integer>();
        player.addListener(new CineListenerAdapter()
        {
            @Override
            public void setSliderValue(int frameIndex)
            {
                sliderValues.add(frameIndex);
            }
        });

        player.setLoopMode(CineLoopMode.LOOP);
        player.step();
        player.step();
        player.step();
        assertEquals(List.of(1, 2, 0), view.shown);

        // Bounce continues from slice 0: it climbs to 2, the last index, then turns and goes back
        // down through 1 to 0 instead of wrapping.
        player.setLoopMode(CineLoopMode.BOUNCE);
        player.step();
        player.step();
        player.step();
        player.step();
        assertEquals(List.of(1, 2, 0, 1, 2, 1, 0), view.shown);
        // The slider listener receives exactly the shown indices, so every step updates the slider
        // once and in the same order.
        assertEquals(view.shown, sliderValues);
    }

    @Test
    void playNeedsMoreThanOneSliceAndRestrictsUpdatesToTheSelectedImageOnlyWhenAsked()
    {
        // With a single slice there is nothing to play, so the PLAY request leaves the player
        // stopped.
        CineModel single = CinePlayerFactory.create(new RecordingView(1), true, false, null);
        single.setPlayState(CinePlayState.PLAY);
        assertTrue(single.isStopped());

        RecordingView restrictedView = new RecordingView(10);
        CineModel player = CinePlayerFactory.create(restrictedView, true, false, null);
        final List<CinePlayState> states = new ArrayList<CinePlayState>();
        player.addListener(CineListenerFactory.create(states::add));
        player.setPlayState(CinePlayState.PLAY);
        player.setPlayState(CinePlayState.STOP);
        assertEquals(List.of(CinePlayState.PLAY, CinePlayState.STOP), states);
        // With the second create argument true, the view's interaction is switched on when play
        // starts and off again when it stops.
        assertEquals(List.of(true, false), restrictedView.interactive);

        RecordingView allImagesView = new RecordingView(10);
        // With the argument false, starting play passes false to setInteractive once and the state
        // still becomes PLAY; the final STOP only ends playback.
        CineModel unrestricted = CinePlayerFactory.create(allImagesView, false, false, null);
        unrestricted.setPlayState(CinePlayState.PLAY);
        assertEquals(CinePlayState.PLAY, unrestricted.getPlayState());
        assertEquals(List.of(false), allImagesView.interactive);
        unrestricted.setPlayState(CinePlayState.STOP);
    }

    @Test
    void aFrameIndexOutsideTheSlicesIsIgnored()
    {
        RecordingView view = new RecordingView(4);
        CineModel player = CinePlayerFactory.create(view, true, false, null);
        // With four slices the valid indices are 0 to 3; 7 and -1 are dropped without any
        // showSlice call, and only 3 is shown and kept as the frame index.
        player.setFrameIndex(7);
        player.setFrameIndex(-1);
        player.setFrameIndex(3);
        assertEquals(3, player.getFrameIndex());
        assertEquals(List.of(3), view.shown);
    }

    @Test
    void thePlayButtonPlaysForward() throws Exception
    {
        RecordingView view = new RecordingView(3);
        CineModel player = CinePlayerFactory.create(view, true, false, null);
        player.setFrameIndex(1);
        // The play/pause toggle is the first child component of the panel.
        AbstractButton button = (AbstractButton) PlayPausePanel.createPlayPausePanel(player).getComponent(0);
        // The clicks and the step run together on the event thread, and invokeAndWait returns only
        // after all three. The two clicks toggle the button twice and show no slice themselves, so
        // the step moves forward from the frame set above, 1, to 2.
        SwingUtilities.invokeAndWait(() -> {
            button.doClick(0);
            button.doClick(0);
            player.step();
        });
        assertEquals(List.of(1, 2), view.shown);
    }
}
