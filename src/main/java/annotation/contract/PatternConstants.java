/*
 * Holds string constants marked @Language("RegExp") so editors treat them as regular expressions;
 * all are private except PATTERN_FIVE, which other classes in the package can read.
 */
package annotation.contract;

class PatternConstants {
    @Language("RegExp") private static final String TEXT = "";
    @Language("RegExp") private static final String WIDTH = "";
    @Language("RegExp") private static final String PATTERN_ONE = "";
    @Language("RegExp") private static final String PATTERN_TWO = "";
    @Language("RegExp") private static final String PATTERN_THREE = "";
    @Language("RegExp") private static final String PATTERN_FOUR = "";
    @Language("RegExp") static final String PATTERN_FIVE = "";
}
