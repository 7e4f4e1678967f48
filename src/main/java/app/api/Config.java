/*
 * Value type for a customer's configuration, from identity and logo through departments, capture
 * settings, fields, templates, latest release and version to the last entered values. equals
 * checks the fields in declaration order and returns at the first difference. hashCode folds the
 * same ten fields with the multiplier 31, so equal configs hash alike. Only logo and latestApp may
 * be null; every other reference field is dereferenced directly.
 */
package app.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Customer configuration with capture settings, form fields, templates and last values. */
public final class Config {

    public final long customerId;

    public final String customerName;

    public final String logo;

    /**
     * Kept as a raw ArrayList; equality and hashing depend on its elements' own equals and
     * hashCode.
     */
    public final ArrayList departments;

    public final CaptureConfig capture;

    public final ArrayList<FormField> fields;

    public final ArrayList<Resolution> templates;

    public final AppRelease latestApp;

    public final String version;

    /**
     * Compared with Map.equals, so two maps with the same entries are equal even if their
     * insertion order differs.
     */
    public final LinkedHashMap lastValues;

    public Config(long customerId, String customerName, String logo, ArrayList departments, CaptureConfig capture, ArrayList fields, ArrayList templates, AppRelease latestApp, String version, LinkedHashMap lastValues) {

        this.customerId = customerId;
        this.customerName = customerName;
        this.logo = logo;
        this.departments = departments;
        this.capture = capture;
        this.fields = fields;
        this.templates = templates;
        this.latestApp = latestApp;
        this.version = version;
        this.lastValues = lastValues;
    }

    @Override
    public final boolean equals(Object object) {

        if (this == object) {
            return true;
        }

        if (!(object instanceof Config)) {
            return false;
        }

        Config config = (Config) object;

        // The cheap numeric id is checked first, so configs for different customers are rejected
        // before any list or map is compared.
        if (customerId != config.customerId) {
            return false;
        }

        // customerName, departments, capture, fields, templates, version and lastValues call
        // equals on this object's value, so a null in any of them throws here.
        if (!customerName.equals(config.customerName)) {
            return false;
        }

        if (!kotlin.jvm.internal.Intrinsics.areEqual(logo, config.logo)) {
            return false;
        }

        if (!departments.equals(config.departments)) {
            return false;
        }

        // Delegates to CaptureConfig.equals, which compares mode, interval, size and template id.
        if (!capture.equals(config.capture)) {
            return false;
        }

        // ArrayList.equals compares elements pairwise in order, so the same fields in a different
        // order make the configs unequal.
        if (!fields.equals(config.fields)) {
            return false;
        }

        if (!templates.equals(config.templates)) {
            return false;
        }

        if (!kotlin.jvm.internal.Intrinsics.areEqual(latestApp, config.latestApp)) {
            return false;
        }

        if (!version.equals(config.version)) {
            return false;
        }

        if (!lastValues.equals(config.lastValues)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {

        int result = Long.hashCode(customerId);
        int fieldHash = (result * 31) + customerName.hashCode();
        // A null logo adds 0 instead of throwing; latestApp is handled the same way below.
        fieldHash = (fieldHash * 31) + ((logo == null) ? 0 : logo.hashCode());
        fieldHash = (fieldHash * 31) + departments.hashCode();
        fieldHash = (fieldHash * 31) + capture.hashCode();
        fieldHash = (fieldHash * 31) + fields.hashCode();
        fieldHash = (fieldHash * 31) + templates.hashCode();
        fieldHash = (fieldHash * 31) + ((latestApp == null) ? 0 : latestApp.hashCode());
        fieldHash = (fieldHash * 31) + version.hashCode();
        return (fieldHash * 31) + lastValues.hashCode();
    }

    @Override
    public final String toString() {

        // Prints all nested lists, maps and objects in full, so the output can be long.
        return "Config(customerId=" + customerId + ", customerName=" + customerName + ", logo=" + logo + ", departments=" + departments + ", capture=" + capture + ", fields=" + fields + ", templates=" + templates + ", latestApp=" + latestApp + ", version=" + version + ", lastValues=" + lastValues + ")";
    }
}
