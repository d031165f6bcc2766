package utils;

/**
 * Writes a whole number in English words, in the Indian way of grouping (thousand, lakh, crore),
 * for the amount on an invoice: 12530 is "twelve thousand five hundred thirty".
 */
public class EnglishNumberToWords {

    private static final String[] UNITS = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine",
            "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen", "nineteen"};
    private static final String[] TENS = {"", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy", "eighty", "ninety"};

    public String convert(int number) {
        if (number < 0) {
            return "minus " + convert(-number);
        }
        if (number < 20) {
            return UNITS[number];
        }
        if (number < 100) {
            return TENS[number / 10] + (number % 10 == 0 ? "" : " " + UNITS[number % 10]);
        }
        if (number < 1000) {
            return group(number, 100, "hundred");
        }
        if (number < 100000) {
            return group(number, 1000, "thousand");
        }
        if (number < 10000000) {
            return group(number, 100000, "lakh");
        }
        return group(number, 10000000, "crore");
    }

    private String group(int number, int size, String name) {
        return convert(number / size) + " " + name + (number % size == 0 ? "" : " " + convert(number % size));
    }
}
