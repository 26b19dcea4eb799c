/*
 * Table cell value that pairs text with a progress fraction. compareTo treats cells without
 * progress as -1, so they sort before any non-negative progress and tie with each other.
 */
package MelvaVo;

class ProgressValue implements Comparable {
    public final String text;
    public final double value;
    public final boolean hasProgress;

    public ProgressValue(final String text, final double value, final boolean hasProgress) {
        this.text = text;
        this.value = value;
        this.hasProgress = hasProgress;
    }

    @Override
    public int compareTo(final Object arg0) {
        final ProgressValue other = (ProgressValue) arg0;
        final double m = hasProgress ? value : -1;
        final double o = other.hasProgress ? other.value : -1;
        if (m > o) {
            return 1;
        }
        if (m < o) {
            return -1;
        }
        return 0;
    }
}
