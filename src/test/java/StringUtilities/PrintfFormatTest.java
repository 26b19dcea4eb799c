/*
 * Checks PrintfFormat.sprintf against C printf output for precision, width, flags and the C-only
 * conversions i, u and c.
 */
package StringUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * C formats as the overlays use them; an integer precision is C's minimum digit count, as in the
 * DICOM tag labels "(0028,0030)".
 */
class PrintfFormatTest {

    @Test
    void integerPrecisionPadsTheDigits() {
        PrintfFormat tag = new PrintfFormat("%4.4x");
        assertEquals("0028", tag.sprintf(0x28));
        assertEquals("7fe0", tag.sprintf(0x7fe0));
        // "-" left-justifies within a width of 8, while precision 3 pads 7 to "007". That gives
        // three digits followed by five spaces.
        assertEquals("[007     ]", new PrintfFormat("[%-8.3d]").sprintf(7));
        // The "0" flag pads 255, written as "ff", with zeros to a width of 6.
        assertEquals("0000ff", new PrintfFormat("%06x").sprintf(255));
        assertEquals("1.50", new PrintfFormat("%.2f").sprintf(1.5));
    }

    @Test
    void cOnlyConversionsFormatIntegers() {
        assertEquals("Slice 12", new PrintfFormat("Slice %i").sprintf(12));
        assertEquals("  7", new PrintfFormat("%3u").sprintf(7));
        // %c prints the character whose code is the integer, 65 here.
        assertEquals("A", new PrintfFormat("%c").sprintf(65));
    }
}
