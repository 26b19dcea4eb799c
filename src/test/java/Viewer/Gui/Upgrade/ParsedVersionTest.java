/*
 * Parses version texts with ParsedVersion and checks four things: the branch before -VER-, the
 * numeric parts, a round trip through toString, and ordering by number rather than by text.
 */
package Viewer.Gui.Upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ParsedVersionTest
{
    @Test
    void aBuildTagReadsBackFromItsOwnTextAndOrdersByNumber() throws VersionFormatException
    {
        // The text before -VER- becomes the branch; 3-88-1-P101 gives minor 88 and patch 101.
        ParsedVersion tagged = new ParsedVersion("CLINICAL_VIEWER_LIBRARY-VER-3-88-1-P101");
        assertEquals("CLINICAL_VIEWER_LIBRARY", tagged.getBranch());
        assertEquals(88, tagged.getMinor());
        assertEquals(101, tagged.getPatch());

        // The version file holds toString's text, which must parse to the same version.
        ParsedVersion written = new ParsedVersion(new ParsedVersion("4-2-4-P2-B7_beta").toString());
        // Text with no branch gives an empty branch; B7 gives build 7, and the part after the
        // underscore becomes the suffix.
        assertEquals("", written.getBranch());
        assertEquals(7, written.getBuild());
        assertEquals("beta", written.getSuffix());

        // 3.100 is newer than 3.88, so an upgrade check offers it.
        assertTrue(new ParsedVersion("VIEWER-VER-3-100-0-P0").compareTo(tagged) > 0);
        // A version compares as the same with or without a branch prefix.
        assertTrue(tagged.isSameVersion(new ParsedVersion("3-88-1-P101")));
    }

    @Test
    void textWithoutVersionNumbersIsRejected()
    {
        assertThrows(VersionFormatException.class, () -> new ParsedVersion("development"));
        // Null is rejected with the same exception as text that holds no numbers.
        assertThrows(VersionFormatException.class, () -> new ParsedVersion(null));
    }
}
