/*
 * Value type for one form field definition: name, label, type, choice and department lists, three
 * flags and an optional role. equals compares all nine fields in declaration order and returns at
 * the first difference. hashCode combines them in the same order with the multiplier 31, and
 * toString prints them under the name "Field", not the class name. Only role may be null; the
 * other reference fields are dereferenced directly in equals and hashCode.
 */
package app.api;

import java.util.List;

/** A form field definition. */
public final class FormField {

    public final String name;

    public final String label;

    public final String type;

    /**
     * A List, so equality here is
     * List.equals, which is order-sensitive; departments is handled the same way.
     */
    public final List<String> choices;

    public final List<String> departments;

    public final boolean required;

    public final boolean carryOver;

    public final boolean countsUp;

    public final String role;

    public FormField(final String name, final String label, final String type, final List choices, final List departments, final boolean required, final boolean carryOver, final boolean countsUp, final String role) {
        this.name = name;
        this.label = label;
        this.type = type;
        this.choices = choices;
        this.departments = departments;
        this.required = required;
        this.carryOver = carryOver;
        this.countsUp = countsUp;
        this.role = role;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FormField)) {
            return false;
        }
        // name, label, type, choices and departments call equals on this object's value, so a null
        // in any of them throws here.
        if (!this.name.equals(((FormField)o).name)) {
            return false;
        }
        if (!this.label.equals(((FormField)o).label)) {
            return false;
        }
        if (!this.type.equals(((FormField)o).type)) {
            return false;
        }
        if (!this.choices.equals(((FormField)o).choices)) {
            return false;
        }
        if (!this.departments.equals(((FormField)o).departments)) {
            return false;
        }
        // The three flags are compared with != after the lists, and role last through Intrinsics.areEqual.
        if (this.required != ((FormField)o).required) {
            return false;
        }
        if (this.carryOver != ((FormField)o).carryOver) {
            return false;
        }
        if (this.countsUp != ((FormField)o).countsUp) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.role, ((FormField)o).role)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int nameHash = this.name.hashCode();
        final int labelHash = this.label.hashCode();
        final int typeHash = this.type.hashCode();
        final int choicesHash = this.choices.hashCode();
        final int departmentsHash = this.departments.hashCode();
        // Boolean.hashCode gives 1231 for true and 1237 for false, so each flag changes the hash.
        final int requiredHash = Boolean.hashCode(this.required);
        final int carryOverHash = Boolean.hashCode(this.carryOver);
        final int countsUpHash = Boolean.hashCode(this.countsUp);
        int roleHash;
        // A null role contributes 0 instead of throwing.
        if (this.role == null) {
            roleHash = 0;
        }
        else {
            roleHash = this.role.hashCode();
        }
        // The nested expression expands to the usual chain, for example name * 31 + label, then
        // times 31 plus type, and so on through countsUp, with the role hash added last.
        return roleHash + (countsUpHash + (carryOverHash + (requiredHash + (departmentsHash + (choicesHash + (typeHash + (labelHash + nameHash * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        return "Field(name=" + this.name + ", label=" + this.label + ", type=" + this.type + ", choices=" + this.choices + ", departments=" + this.departments + ", required=" + this.required + ", carryOver=" + this.carryOver + ", countsUp=" + this.countsUp + ", role=" + this.role + ")";
    }
}
