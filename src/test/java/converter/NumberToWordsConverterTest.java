/*
 * Checks that convert spells the whole part of an amount in capitalized words, hyphenating tens
 * such as Thirty-Four, and writes the cents as two digits over 100.
 */
package converter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NumberToWordsConverterTest {

    @Test
    void writesZeroTeensHundredsThousandsMillionsAndCents() {
        assertEquals("Zero and 05/100", NumberToWordsConverter.convert(0.05));
        assertEquals("Fifteen and 00/100", NumberToWordsConverter.convert(15.0));
        assertEquals("One Hundred and 00/100", NumberToWordsConverter.convert(100.0));
        assertEquals("One Thousand Two Hundred Thirty-Four and 56/100", NumberToWordsConverter.convert(1234.56));
        assertEquals("Two Million Five Thousand Ten and 70/100", NumberToWordsConverter.convert(2005010.7));
        // 1.999 rounds to 2.00, so the cents carry into the whole part.
        assertEquals("Two and 00/100", NumberToWordsConverter.convert(1.999), "cents round up into the whole amount");
    }
}
