/*
 * One measurement a template's sample is analysed for, as the config lists it.
 */
package app.api;

/** A measure of a template: its id, key name and display label. */
public final class Measure {
    public final int id;
    public final String name;
    public final String label;

    public Measure(int id, String name, String label) {
        this.id = id;
        this.name = name;
        this.label = label;
    }
}
