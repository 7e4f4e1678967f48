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

    public InputFields(FormField formField, TextInputLayout textInputLayout, EditText editText) {
        this.field = formField;
        this.layout = textInputLayout;
        this.input = editText;
    }
}
