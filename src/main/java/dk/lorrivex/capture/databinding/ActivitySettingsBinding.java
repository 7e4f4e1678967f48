/*
 * View binding of the settings screen (activity_settings), built by SettingsActivity from the
 * views it looks up.
 */
package dk.lorrivex.capture.databinding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.materialswitch.MaterialSwitch;

/**
 * Holds 33 public final view references, all assigned once in the constructor. Callers read them
 * directly and cannot replace them, so a rebuilt view hierarchy needs a new binding.
 */
public final class ActivitySettingsBinding {
    public final ScrollView root;
    /**
     * All eight buttons share the plain Button type, so the compiler cannot catch two of them
     * swapped in the constructor call.
     */
    public final Button btnEdit;
    public final Button btnRegister;
    public final Button btnLocalSave;
    public final Button btnLogout;
    public final Button btnCancelEdit;
    public final Button btnSwitchCustomer;
    public final Button btnServerOptions;
    public final Button btnServerDetails;
    /**
     * The seven inputs are plain EditText fields, so they hold only text; turning focus, ISO,
     * Kelvin, quality or exposure into numbers is left to whatever reads them.
     */
    public final EditText etFocusCm;
    public final EditText etIso;
    public final EditText etWbKelvin;
    public final EditText etOtherUrl;
    public final EditText etFilenamePrefix;
    public final EditText etJpegQuality;
    public final EditText etExposure;
    /**
     * The radio group is declared between rbtnProduction and rbtnTest, both here and in the
     * constructor, which makes it the 19th argument; keep that position when options are added or
     * reordered.
     */
    public final RadioButton rbtnOther;
    public final RadioButton rbtnProduction;
    public final RadioGroup rgServer;
    public final RadioButton rbtnTest;
    public final Spinner spinnerLanguage;
    public final Spinner spinnerResolution;
    /**
     * Four switches of one type carry the same risk of a silent swap between positional arguments.
     */
    public final MaterialSwitch swManualEnabled;
    public final MaterialSwitch swManualExposure;
    public final MaterialSwitch swManualFocus;
    public final MaterialSwitch swManualWb;
    public final TextView tvUserInfo;
    public final TextView tvEditState;
    public final TextView tvCameraInfo;
    public final TextView tvProxyHint;
    public final TextView tvLabeledImages;
    public final TextView tvResolutionSummary;
    public final TextView tvFooter;

    /**
     * Arguments map one to one onto the fields in declaration order: root, eight buttons, seven
     * edit texts, the server radio buttons and group, two spinners, four switches and seven text
     * views. Nothing is checked for null.
     */
    public ActivitySettingsBinding(ScrollView root, Button btnEdit, Button btnRegister, Button btnLocalSave, Button btnLogout, Button btnCancelEdit, Button btnSwitchCustomer, Button btnServerOptions, Button btnServerDetails, EditText etFocusCm, EditText etIso, EditText etWbKelvin, EditText etOtherUrl, EditText etFilenamePrefix, EditText etJpegQuality, EditText etExposure, RadioButton rbtnOther, RadioButton rbtnProduction, RadioGroup rgServer, RadioButton rbtnTest, Spinner spinnerLanguage, Spinner spinnerResolution, MaterialSwitch swManualEnabled, MaterialSwitch swManualExposure, MaterialSwitch swManualFocus, MaterialSwitch swManualWb, TextView tvUserInfo, TextView tvEditState, TextView tvCameraInfo, TextView tvProxyHint, TextView tvLabeledImages, TextView tvResolutionSummary, TextView tvFooter) {
        this.root = root;
        this.btnEdit = btnEdit;
        this.btnRegister = btnRegister;
        this.btnLocalSave = btnLocalSave;
        this.btnLogout = btnLogout;
        this.btnCancelEdit = btnCancelEdit;
        this.btnSwitchCustomer = btnSwitchCustomer;
        this.btnServerOptions = btnServerOptions;
        this.btnServerDetails = btnServerDetails;
        this.etFocusCm = etFocusCm;
        this.etIso = etIso;
        this.etWbKelvin = etWbKelvin;
        this.etOtherUrl = etOtherUrl;
        this.etFilenamePrefix = etFilenamePrefix;
        this.etJpegQuality = etJpegQuality;
        this.etExposure = etExposure;
        this.rbtnOther = rbtnOther;
        this.rbtnProduction = rbtnProduction;
        this.rgServer = rgServer;
        this.rbtnTest = rbtnTest;
        this.spinnerLanguage = spinnerLanguage;
        this.spinnerResolution = spinnerResolution;
        this.swManualEnabled = swManualEnabled;
        this.swManualExposure = swManualExposure;
        this.swManualFocus = swManualFocus;
        this.swManualWb = swManualWb;
        this.tvUserInfo = tvUserInfo;
        this.tvEditState = tvEditState;
        this.tvCameraInfo = tvCameraInfo;
        this.tvProxyHint = tvProxyHint;
        this.tvLabeledImages = tvLabeledImages;
        this.tvResolutionSummary = tvResolutionSummary;
        this.tvFooter = tvFooter;
    }
}
