/*
 * Builds a 16-bit value-of-interest lookup table by sampling a display mapping function at every
 * integer from the rounded minimum to the rounded maximum of a value range. Each result is scaled
 * by 65535 and rounded. Flat runs at both ends are trimmed down to one edge entry each, and the
 * table's offset records which input value its first entry belongs to.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunction;
import com.syrobex.tools.lib.math.DoubleRange;

import java.util.Arrays;

public class VoiLutComputer {

    private static final int MAX_VALUE = 65535;
    private static final int BIT_DEPTH = 16;

    public static LookupTable computeLut(PixelDisplayValueMappingFunction function,
        WindowLevel windowLevel, DoubleRange valueRange) throws DicomException {

        int fullStart = (int)Math.round(valueRange.getMinimum());
        int fullEnd = (int)Math.round(valueRange.getMaximum());
        // The range is inclusive, so -2..2 needs 5 entries.
        int[] fullLut = new int[fullEnd - fullStart + 1];
        int lutPosition = 0;
        for (int i = fullStart; i <= fullEnd; i++) {
            double value = function.getDisplayValue(i, windowLevel);
            fullLut[lutPosition++] = toLutIndex(value * MAX_VALUE);
        }
        // Example: range 0..5 mapping to [0,0,100,200,65535,65535] gives start 1 and end 4, so the
        // table is [0,100,200,65535] with offset 0 + 1 = 1.
        int startEntry = findFirstChange(fullLut);
        int endEntry = findLastChange(fullLut);

        // When there are at least two entries and all of them are equal, start is the last index
        // and end is 0, which lands here; a single-entry range passes with one entry.
        if (startEntry > endEntry)
            throw new DicomException("The value of interest lookup table has a slope of 0.");

        int[] vtkLut = Arrays.copyOfRange(fullLut, startEntry, endEntry + 1);
        return new LookupTable(vtkLut, fullStart + startEntry, BIT_DEPTH);
    }

    private static int findFirstChange(int[] entries) {
        int current = entries[0];
        for (int i = 1; i < entries.length; ++i) {
            if (entries[i] != current)
                return i - 1;
            current = entries[i];
        }
        return entries.length - 1;
    }

    private static int findLastChange(int[] entries) {
        int current = entries[entries.length - 1];
        for (int i = entries.length - 2; i >= 0; --i) {
            if (entries[i] != current)
                return i + 1;
            current = entries[i];
        }
        return 0;
    }

    private static int toLutIndex(double value) {
        if (value < 0) {
            throw new IllegalArgumentException("The specified value is negative: " + value);
        }
        // Adds 0.5 and truncates, which rounds halves up: 32767.5 becomes 32768.
        return (int)(value + 0.5);
    }

}
