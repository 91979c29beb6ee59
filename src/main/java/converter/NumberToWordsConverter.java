/*
 * Spells a Double amount the way a check does. The whole part is cut into three-digit groups from
 * the right, and each non-zero group is spelled by convertHundreds and given its scale word. The
 * cents follow as a two-digit fraction over 100.
 */
package converter;

/**
 * Writes an amount in words as a check prints it: 1234.56 is "One Thousand Two Hundred Thirty-Four
 * and 56/100".
 */
public class NumberToWordsConverter {

    private static final String[] ONES = {"", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten",
        "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen", "Seventeen", "Eighteen", "Nineteen"};
    private static final String[] TENS = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty", "Seventy", "Eighty", "Ninety"};
    /**
     * GROUPS[i] is the scale word for the i-th group of three digits, counted from the right.
     */
    private static final String[] GROUPS = {"", " Thousand", " Million", " Billion", " Trillion"};

    public static String convert(Double amount) {
        long cents = Math.round(amount * 100);
        long whole = cents / 100;
        String words = whole == 0 ? "Zero" : "";
        for (int group = 0; whole > 0; group++, whole /= 1000) {
            int hundreds = (int) (whole % 1000);
            if (hundreds > 0) {
                // Each group is put in front of the words so far, and a zero group is skipped
                // without leaving a gap. For 1000000.05, cents is 100000005 and only group 2 is
                // non-zero, so the result is One Million and 05/100.
                words = (convertHundreds(hundreds) + GROUPS[group] + " " + words).trim();
            }
        }
        return words + " and " + String.format("%02d", cents % 100) + "/100";
    }

    private static String convertHundreds(int number) {
        String words = number >= 100 ? ONES[number / 100] + " Hundred " : "";
        number %= 100;
        if (number < 20) {
            return (words + ONES[number]).trim();
        }
        // At 20 and above, the tens word is joined to a non-zero unit by a hyphen. For 115, the
        // code takes the under-20 branch and gives One Hundred Fifteen.
        return words + TENS[number / 10] + (number % 10 > 0 ? "-" + ONES[number % 10] : "");
    }
}
