/*
 * Checks FrameRateValueMapper's two-way mapping between slider positions and frame rates, and its
 * clamping at both ends.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FrameRateValueMapperTest
{
    @Test
    void theSpeedSliderSpansTheFactorAroundTheBaseRateAndMapsBack()
    {
        // The spatial cine slider: positions -100 to 100 around 4 fps with a factor of 8.
        FrameRateValueMapper mapper = new FrameRateValueMapper(100, 4, 8);
        // Position 0 is the base rate, 4; the top end, 100, is 4 times 8, 32; the bottom end,
        // -100, is 4 divided by 8, 0.5.
        assertEquals(4.0, mapper.speedForIndex(0), 1e-9);
        assertEquals(32.0, mapper.speedForIndex(100), 1e-9);
        assertEquals(0.5, mapper.speedForIndex(-100), 1e-9);

        // Every 25th position maps to a rate and back to the same position.
        for (int index = -100; index <= 100; index += 25) {
            assertEquals(index, mapper.indexForSpeed(mapper.speedForIndex(index)));
        }
    }

    @Test
    void ratesBeyondTheEndsGiveTheEndPositions()
    {
        FrameRateValueMapper mapper = new FrameRateValueMapper(100, 4, 8);
        // Rates above 32 give 100, and rates below 0.5, zero included, give -100.
        assertEquals(100, mapper.indexForSpeed(1000));
        assertEquals(-100, mapper.indexForSpeed(0.01));
        assertEquals(-100, mapper.indexForSpeed(0));
    }
}
