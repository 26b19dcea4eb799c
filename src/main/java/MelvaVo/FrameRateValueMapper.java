/*
 * Implements FrameRateMapper with rate = base × factor^(index / max) and its rounded inverse.
 */
package MelvaVo;

/**
 * Maps slider positions from -max to max onto rates from base / factor to base * factor, evenly
 * on a logarithmic scale, so the centre gives the base rate. With a base of 4 and a factor of 8,
 * -max gives 0.5 fps and max gives 32 fps. A factor of 1 or less keeps every position at the
 * base rate.
 */
public class FrameRateValueMapper implements FrameRateMapper {
    private final int maxIndex;
    private final double baseRate;
    private final double factor;

    public FrameRateValueMapper(int maxIndex, double baseRate, double factor) {
        this.maxIndex = maxIndex;
        this.baseRate = baseRate;
        this.factor = factor;
    }

    @Override
    public double speedForIndex(int index) {
        if (factor <= 1) {
            return baseRate;
        }
        // Example: with max 10, base 4 and factor 8, index 5 gives 4 × 8^0.5 ≈ 11.3 fps.
        return baseRate * Math.pow(factor, index / (double) maxIndex);
    }

    /**
     * The nearest position for the rate; rates beyond the ends give the end positions.
     */
    @Override
    public int indexForSpeed(double speed) {
        if (factor <= 1) {
            return 0;
        }
        // The logarithm below is undefined for zero or negative rates, so such rates take the
        // slowest position.
        if (speed <= 0) {
            return -maxIndex;
        }
        // Inverts speedForIndex: 11.3 fps maps back to round(10 × 0.5) = 5, while 64 fps gives
        // 13.3 and is clamped to 10.
        long index = Math.round(maxIndex * Math.log(speed / baseRate) / Math.log(factor));
        return (int) Math.max(-maxIndex, Math.min(maxIndex, index));
    }
}
