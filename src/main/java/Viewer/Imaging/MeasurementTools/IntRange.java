/*
 * Immutable pair of ints read as an inclusive range.
 */
package Viewer.Imaging.MeasurementTools;

/**
 * An inclusive range of ints: start 2 and end 4 hold 2, 3 and 4. An end below the start is empty.
 */
public class IntRange
{
    private final int start;
    private final int end;

    public IntRange(int start, int end)
    {
        this.start = start;
        this.end = end;
    }

    public int getStart()
    {
        return start;
    }

    public int getEnd()
    {
        return end;
    }

    public int getLength()
    {
        // Example: start 5 and end 3 give 3 - 5 + 1 = -1, which is clamped to 0; start 2 and end 4
        // give 3.
        return Math.max(0, end - start + 1);
    }
}
