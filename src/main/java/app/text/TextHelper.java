/*
 * Static string and arithmetic helpers. Several build or extend StringBuilders, and others join
 * strings with numbers, trim a substring, fill a map with four pairs or apply a linear formula.
 */
package app.text;

import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public abstract class TextHelper {
    /**
     * Computes (value - fromLow) * fromHigh + toLow, so fromHigh acts as a scale factor; e.g.
     * value 5, fromLow 2, fromHigh 3 and toLow 1 give 3 * 3 + 1 = 10.
     */
    public static float mapRange(float value, float fromLow, float fromHigh, float toLow) {
        return ((value - fromLow) * fromHigh + toLow);
    }

    public static String concat3(String first, String middle, String last) {
        return (first + middle + last);
    }

    public static String appendTwo(StringBuilder builder, String a, String b) {
        builder.append(a);
        builder.append(b);
        // Returns the builder's whole content, not just a and b, and the builder keeps both
        // appended.
        return builder.toString();
    }

    public static String appendPosition(XmlPullParser parser, StringBuilder builder, String b) {
        builder.append(parser.getPositionDescription());
        builder.append(b);
        return builder.toString();
    }
    public static StringBuilder startBuilder(String a) {
        return new StringBuilder().append(a);
    }

    public static StringBuilder startBuilderWithInt(String a, int b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static StringBuilder startBuilderPair(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static StringBuilder startBuilderTriple(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    /**
     * Each key pairs with the number after it, except a, which takes value; a repeated key keeps
     * the number from the later put.
     */
    public static void putFourEntries(int value, HashMap mapping, String a, int b, String c, int d, String e, int f, String g) {
        mapping.put(a, value);
        mapping.put(c, b);
        mapping.put(e, d);
        mapping.put(g, f);
    }

    public static String concatInt(String base, int number) {
        return base + number;
    }

    public static String substringTrimEnd(String name, int back, int forward) {
        // Drops forward chars from the start and back chars from the end: "abcdef" with back 2 and
        // forward 1 gives substring(1, 4) = "bcd"; it throws if forward exceeds length minus back.
        return name.substring(forward, name.length() - back);
    }

    public static String concatWithInt(String text, int number, String unit) {
        return text + number + unit;
    }

    public static String concatWithInts(String start, int value, String end, int number) {
        return start + value + end + number;
    }

    public static String concatWithLong(String prefix, long number) {
        return prefix + number;
    }

    public static String concat2(String first, String last) {
        return first + last;
    }
}
