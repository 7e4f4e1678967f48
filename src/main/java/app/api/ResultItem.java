/*
 * One row of an image's analysis: a key name, the label shown as its title, the value (null when
 * the server sent none) and an error detail (null when there is none).
 */
package app.api;

/** One analysis result row of an uploaded image. */
public final class ResultItem {
    public final String name;
    public final String title;
    public final String value;
    public final String detail;

    public ResultItem(String name, String title, String value, String detail) {
        this.name = name;
        this.title = title;
        this.value = value;
        this.detail = detail;
    }
}
