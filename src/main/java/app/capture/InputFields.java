/*
 * Groups a form field definition with the TextInputLayout and EditText that display it, so the
 * three travel together.
 */
package app.capture;

import android.widget.EditText;

import app.api.FormField;
import com.google.android.material.textfield.TextInputLayout;

public final class InputFields {
    public final FormField field;
    public final EditText input;
    public final TextInputLayout layout;

    public InputFields(FormField field, TextInputLayout layout, EditText input) {
        this.field = field;
        this.layout = layout;
        this.input = input;
    }
}
