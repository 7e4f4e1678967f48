/*
 * Stand-in for library internals: the R8 outlines that fold a string's hash into a running hash, d(s, h, m)
 * being (h + s.hashCode()) * m, and join two strings, g(a, b).
 */
package G;

public final class f_2 {
    public static int d(String s, int h, int m) {
        return (h + s.hashCode()) * m;
    }

    /** The outline that joins two strings. */
    public static String g(String a, String b) {
        return a + b;
    }
}
