/*
 * Fixed set of scale levels whose text values are 10, 20, 30 and 40; CategoryEvent carries one of
 * them.
 */
package Viewer.Event;

public class ScaleLevel {

    public static ScaleLevel VALUE_10 = new ScaleLevel("10");
    public static ScaleLevel VALUE_20 = new ScaleLevel("20");
    public static ScaleLevel VALUE_30 = new ScaleLevel("30");
    public static ScaleLevel VALUE_40 = new ScaleLevel("40");

    private final String value;

    /**
     * The constructor is private, so these four constants are the only instances. With no equals
     * override they compare by identity.
     */
    private ScaleLevel(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
