/*
 * Checks that decodeField turns an escaped backslash back into a plain backslash without letting
 * it join the following letters into another escape sequence.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DataRecordTest {

    @Test
    void anEscapedBackslashBeforeAnotherEscapeLetterDecodesToTheOriginalText() {
        // "\F\" escaped as "\E\F\E\" must not turn into "|".
        assertEquals("\\F\\", DataRecord.decodeField("\\E\\F\\E\\"));
    }
}
