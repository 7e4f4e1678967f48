/*
 * A sample template of the config: its id and label, the departments (groups) it serves, whether
 * it has a card, its measures, the sorting values offered as choices and the photo size it wants
 * (0x0 when none).
 */
package app.api;

import java.util.List;

/** A sample template with its departments, measures, choices and photo size. */
public final class Resolution {
    public final long id;
    public final String label;
    public final List<String> groups;
    public final boolean hasCard;
    public final List<Measure> measures;
    public final List<String> choices;
    public final int width;
    public final int height;

    public Resolution(long id, String label, List<String> groups, boolean hasCard, List<Measure> measures, List<String> choices, int width, int height) {
        this.id = id;
        this.label = label;
        this.groups = groups;
        this.hasCard = hasCard;
        this.measures = measures;
        this.choices = choices;
        this.width = width;
        this.height = height;
    }
}
