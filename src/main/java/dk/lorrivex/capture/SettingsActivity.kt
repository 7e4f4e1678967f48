/*
 * Shows and edits the capture app's settings. It builds a binding from the inflated layout, loads
 * stored values from AppSettings and its SharedPreferences into the fields, and writes them back
 * in saveSettings. Fields start read-only. The editing flag, applied by updateEditState, enables
 * them, and saving is skipped unless it is on. Button clicks, spinner picks, URL edits and
 * server-radio changes go through listener objects that receive this activity. The update helpers
 * refresh single panels, and the stored language is applied to the base context before creation,
 * so changing it recreates the activity.
 */
package dk.lorrivex.capture

import android.content.Context
import android.content.res.Configuration
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.util.Size
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.api.Resolution
import app.camera.CameraController
import app.camera.ProCapabilities
import app.capture.AppSettings
import app.capture.CameraUtils
import app.capture.RadioGroupChangeListener
import app.capture.SettingsClickListener
import app.capture.SettingsTextWatcher
import app.capture.SizeAreaComparator
import app.capture.SpinnerItemSelectedListener
import dk.lorrivex.capture.databinding.ActivitySettingsBinding
import app.helpers.ActivityHelpers
import app.session.SortComparator
import app.session.ValueWrapper
import views.ViewLookup
import com.google.android.material.materialswitch.MaterialSwitch
import java.text.SimpleDateFormat
import java.util.Locale

class SettingsActivity : AppCompatActivity() {

    /**
     * Assigned once in onCreate from the views looked up by id. Every member that touches views
     * needs it set first.
     */
    lateinit var binding: ActivitySettingsBinding

    /** Views that are only enabled while [editing] is on (see [updateEditState]). */
    val enabledViews by lazy {
        // Built on first use, which must come after binding is assigned. The three RadioGroup
        // children are taken by position, so they are whatever views sit at indexes 0 to 2 of that
        // group.
        listOf(
            binding.btnLogout,
            binding.etFocusCm,
            binding.etIso,
            binding.etWbKelvin,
            binding.etOtherUrl,
            binding.etFilenamePrefix,
            binding.etJpegQuality,
            binding.etExposure,
            binding.rgServer,
            binding.rgServer.getChildAt(0),
            binding.rgServer.getChildAt(1),
            binding.rgServer.getChildAt(2),
            binding.swManualFocus,
            binding.swManualWb,
            binding.spinnerResolution,
            binding.swManualEnabled,
            binding.swManualExposure,
            binding.tvUserInfo,
        )
    }

    /**
     * When `true`, the settings fields are editable; otherwise they are shown read-only.
     * Saving only happens while this is `true`.
     */
    @JvmField var editing = false

    /**
     * True while onCreate fills the fields and attaches listeners. It is set to false only as the
     * last setup step, before the mode visibility and user info are refreshed. The listener
     * objects all receive this activity.
     */
    @JvmField var suppressCallbacks = true

    /**
     * Spinner entries for resolutions. Index 0 is null, meaning Auto, and the camera's JPEG sizes
     * follow, so a spinner position is also an index into this list.
     */
    var resolutions: List<Size?> = listOf(null)

    /**
     * Capabilities of the camera chosen in onCreate, or null when none could be read. The info
     * text and the resolution summary both handle null.
     */
    var cameraInfo: ProCapabilities? = null

    /**
     * Created in onCreate. saveSettings and the display helpers read and write through it.
     */
    lateinit var settings: AppSettings

    /**
     * Runs before onCreate, so it builds its own AppSettings from the raw base context to read the
     * stored language tag. It then attaches a context whose configuration carries that locale, so
     * this screen's strings resolve in that language.
     */
    override fun attachBaseContext(base: Context) {
        val lang = AppSettings(base).language
        val config = Configuration(base.resources.configuration)
        config.setLocale(Locale.forLanguageTag(lang))
        super.attachBaseContext(base.createConfigurationContext(config))
    }

    companion object {
        /**
         * Stored as both width and height when Auto is chosen. It matches no real size, so
         * restoring it selects spinner index 0.
         */
        const val AUTO_SIZE = 0  // no explicit image size: camera default
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

        /**
         * Used for summary lines: a 4000 by 3000 size becomes "4000 × 3000".
         */
        @JvmStatic
        fun formatSize(s: Size): String = "${s.width} × ${s.height}"
    }

    /** Shows a short toast message. */
    fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent. The root is later cast to ScrollView and becomes the content
        // view.
        val root = layoutInflater.inflate(R.layout.activity_settings, null, false)

        // Every view of the layout is required; a missing one fails with its resource name
        fun missing(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        // Each lookup must succeed. A null result goes to missing, which throws with the resource
        // name instead of leaving a null view in the binding.
        val btnEdit = ViewLookup.findChild<Button>(root, R.id.btnEdit) ?: missing(R.id.btnEdit)
        val btnRegister = ViewLookup.findChild<Button>(root, R.id.btnRegister) ?: missing(R.id.btnRegister)
        val btnLocalSave = ViewLookup.findChild<Button>(root, R.id.btnLocalSave) ?: missing(R.id.btnLocalSave)
        val btnLogout = ViewLookup.findChild<Button>(root, R.id.btnLogout) ?: missing(R.id.btnLogout)
        val btnCancelEdit = ViewLookup.findChild<Button>(root, R.id.btnCancelEdit) ?: missing(R.id.btnCancelEdit)
        val btnSwitchCustomer = ViewLookup.findChild<Button>(root, R.id.btnSwitchCustomer)
            ?: missing(R.id.btnSwitchCustomer)
        val btnServerOptions = ViewLookup.findChild<Button>(root, R.id.btnServerOptions)
            ?: missing(R.id.btnServerOptions)
        val btnServerDetails = ViewLookup.findChild<Button>(root, R.id.btnServerDetails)
            ?: missing(R.id.btnServerDetails)
        val etFocusCm = ViewLookup.findChild<EditText>(root, R.id.etFocusCm) ?: missing(R.id.etFocusCm)
        val etIso = ViewLookup.findChild<EditText>(root, R.id.etIso) ?: missing(R.id.etIso)
        val etWbKelvin = ViewLookup.findChild<EditText>(root, R.id.etWbKelvin) ?: missing(R.id.etWbKelvin)
        val etOtherUrl = ViewLookup.findChild<EditText>(root, R.id.etOtherUrl) ?: missing(R.id.etOtherUrl)
        val etFilenamePrefix = ViewLookup.findChild<EditText>(root, R.id.etFilenamePrefix)
            ?: missing(R.id.etFilenamePrefix)
        val etJpegQuality = ViewLookup.findChild<EditText>(root, R.id.etJpegQuality) ?: missing(R.id.etJpegQuality)
        val etExposure = ViewLookup.findChild<EditText>(root, R.id.etExposure) ?: missing(R.id.etExposure)
        val rbtnOther = ViewLookup.findChild<RadioButton>(root, R.id.rbtnOther) ?: missing(R.id.rbtnOther)
        val rbtnProduction = ViewLookup.findChild<RadioButton>(root, R.id.rbtnProduction)
            ?: missing(R.id.rbtnProduction)
        val rgServer = ViewLookup.findChild<RadioGroup>(root, R.id.rgServer) ?: missing(R.id.rgServer)
        val rbtnTest = ViewLookup.findChild<RadioButton>(root, R.id.rbtnTest) ?: missing(R.id.rbtnTest)
        val spinnerLanguage = ViewLookup.findChild<Spinner>(root, R.id.spinnerLanguage)
            ?: missing(R.id.spinnerLanguage)
        val spinnerResolution = ViewLookup.findChild<Spinner>(root, R.id.spinnerResolution)
            ?: missing(R.id.spinnerResolution)
        val swManualEnabled = ViewLookup.findChild<MaterialSwitch>(root, R.id.swManualEnabled)
            ?: missing(R.id.swManualEnabled)
        val swManualExposure = ViewLookup.findChild<MaterialSwitch>(root, R.id.swManualExposure)
            ?: missing(R.id.swManualExposure)
        val swManualFocus = ViewLookup.findChild<MaterialSwitch>(root, R.id.swManualFocus)
            ?: missing(R.id.swManualFocus)
        val swManualWb = ViewLookup.findChild<MaterialSwitch>(root, R.id.swManualWb) ?: missing(R.id.swManualWb)
        val tvUserInfo = ViewLookup.findChild<TextView>(root, R.id.tvUserInfo) ?: missing(R.id.tvUserInfo)
        val tvEditState = ViewLookup.findChild<TextView>(root, R.id.tvEditState) ?: missing(R.id.tvEditState)
        val tvCameraInfo = ViewLookup.findChild<TextView>(root, R.id.tvCameraInfo) ?: missing(R.id.tvCameraInfo)
        val tvProxyHint = ViewLookup.findChild<TextView>(root, R.id.tvProxyHint) ?: missing(R.id.tvProxyHint)
        val tvLabeledImages = ViewLookup.findChild<TextView>(root, R.id.tvLabeledImages)
            ?: missing(R.id.tvLabeledImages)
        val tvResolutionSummary = ViewLookup.findChild<TextView>(root, R.id.tvResolutionSummary)
            ?: missing(R.id.tvResolutionSummary)
        val tvFooter = ViewLookup.findChild<TextView>(root, R.id.tvFooter) ?: missing(R.id.tvFooter)

        // The root layout must be a ScrollView, or this cast throws.
        val scrollView = root as ScrollView
        // Arguments are positional and must follow the binding constructor's parameter order.
        binding = ActivitySettingsBinding(
            scrollView, btnEdit, btnRegister, btnLocalSave, btnLogout, btnCancelEdit,
            btnSwitchCustomer, btnServerOptions, btnServerDetails, etFocusCm, etIso, etWbKelvin,
            etOtherUrl, etFilenamePrefix, etJpegQuality, etExposure, rbtnOther, rbtnProduction,
            rgServer, rbtnTest, spinnerLanguage, spinnerResolution, swManualEnabled,
            swManualExposure, swManualFocus, swManualWb, tvUserInfo, tvEditState, tvCameraInfo,
            tvProxyHint, tvLabeledImages, tvResolutionSummary, tvFooter
        )
        setContentView(scrollView)
        // Assigned after the binding but before any field is filled from it.
        settings = AppSettings(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.settings_title)

        // Keep the screen on while the settings are shown
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Query sensor capabilities for ISO / exposure / focus range hints and resolution list
        val cameraManager = getSystemService(CAMERA_SERVICE) as CameraManager
        // Reads capabilities for every camera id, orders them with SortComparator(2) and keeps the
        // first. Any exception while listing or reading leaves cameraInfo null.
        cameraInfo = runCatching {
            cameraManager.cameraIdList.map { CameraUtils.getCameraCapabilities(cameraManager, it) }
                .sortedWith(SortComparator(2))
                .firstOrNull()
        }.getOrNull()
        // Without camera info the list holds only the Auto entry.
        resolutions = listOf<Size?>(null) +
            (cameraInfo?.jpegSizes?.sortedWith(SizeAreaComparator())?.filterIsInstance<Size>() ?: emptyList())
        // Item 0 is always the "Auto" entry; the camera's resolutions follow.
        binding.spinnerResolution.adapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_item,
            resolutions.map {
                // Real sizes show megapixels with the locale's decimal separator. For example,
                // 4000×3000 gives 12000000 / 1000000 = 12.0 MP. The width is widened to Long
                // before multiplying.
                if (it == null) getString(R.string.label_auto_resolution)
                else "%d×%d  (%.1f MP)".format(
                    resources.configuration.locales[0], it.width, it.height,
                    it.width.toLong() * it.height / 1_000_000.0
                )
            }
        ).apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }

        // Active language spinner
        val langCodes = AppSettings.languages
        // An unknown stored language selects position 0. The listener below indexes
        // AppSettings.languages by spinner position, so the spinner's entries must be in the same
        // order.
        val langIndex = langCodes.indexOf(settings.language).takeIf { it >= 0 } ?: 0
        binding.spinnerLanguage.setSelection(langIndex)

        // Server mode radio buttons
        val server = settings.server
        // Any stored value other than test or other checks the production button.
        binding.rgServer.check(when (server) {
            "test" -> R.id.rbtnTest
            "other" -> R.id.rbtnOther
            else -> R.id.rbtnProduction
        })
        binding.etOtherUrl.setText(settings.otherServerUrl)

        // Capture filename prefix and JPEG quality
        binding.etFilenamePrefix.setText(settings.prefs.getString("filename_prefix", "qbi") ?: "qbi")
        // Shows 95 when no quality is stored, the same default saveSettings uses.
        binding.etJpegQuality.setText(settings.prefs.getInt("jpeg_quality", 95).toString())

        // Manual control switches
        binding.swManualEnabled.isChecked = settings.manualEnabled
        // All three sub-switches default to on when never saved.
        binding.swManualExposure.isChecked = settings.prefs.getBoolean("manual_exposure", true)
        binding.swManualFocus.isChecked = settings.prefs.getBoolean("manual_focus", true)
        binding.swManualWb.isChecked = settings.prefs.getBoolean("manual_wb", true)

        // Manual controls
        binding.etIso.setText(settings.prefs.getInt("iso", 200).toString())
        // Display exposure as 1/X seconds (the natural display of shutter speed)
        val storedExposureNs = settings.prefs.getLong("exposure_ns", 2_000_000L)
        // Stored nanoseconds are shown as the X of 1/X s. The default of 2,000,000 ns gives 1e9 /
        // 2e6 = 500.
        binding.etExposure.setText(Math.round(1_000_000_000.0 / storedExposureNs).toString())
        // Focus distance is stored in diopters and shown in cm (100 / diopters); 0 stays "0"
        val storedDioptres = settings.prefs.getFloat("focus_distance", 5.0f)
        // A stored 5.0 diopters shows as 100 / 5 = 20 cm. Zero or negative shows 0, matching how
        // saveSettings stores 0 cm.
        binding.etFocusCm.setText(
            if (storedDioptres <= 0f) "0"
            else Math.round(100.0f / storedDioptres).toString()
        )
        binding.etWbKelvin.setText(settings.prefs.getInt("wb_kelvin", 4000).toString())

        // Select the persisted resolution; default = index 0 (Auto).
        val savedW = settings.prefs.getInt("image_width", AUTO_SIZE)
        // Both default to AUTO_SIZE, so with nothing saved no size matches and Auto is
        // selected. A saved size the camera does not list also falls back to Auto.
        val savedH = settings.prefs.getInt("image_height", AUTO_SIZE)
        // Exact match by dimensions; Auto or no match → index 0
        binding.spinnerResolution.setSelection(
            resolutions.indexOfFirst { r ->
                r != null && r.width == savedW && r.height == savedH
            }.takeIf { it >= 0 } ?: 0
        )
        // Run after the selection is set, so the summary describes the restored choice.
        updateResolutionSummary()

        // Camera capabilities info text
        val info = cameraInfo
        val capsText = if (info == null) {
            getString(R.string.settings_cam_info_no_camera)
        } else {
            // Ranges are shown as lower-upper, and a missing range shows n/a.
            val isoStr = info.isoRange?.let { r -> "${r.lower}-${r.upper}" } ?: "n/a"
            val expStr = info.exposureTimeRange?.let { r ->
                "${CameraUtils.formatExposureTime(r.lower)} - ${CameraUtils.formatExposureTime(r.upper)}"
            } ?: "n/a"

            // minimumFocusDistance is in diopters, so its inverse is the nearest focus distance in
            // metres. For example, 10 diopters gives 0.1 m, shown as 10 cm. Fixed-focus cameras
            // show a dash.
            val minFocus = if (info.isFixedFocus) null
                           else 1.0f / info.minimumFocusDistance
            val minFocusStr = minFocus?.let {
                String.format(resources.configuration.locales[0], "%.0f cm", it * 100)
            } ?: "-"

            getString(R.string.settings_cam_info, isoStr, expStr, minFocusStr)
        }
        binding.tvCameraInfo.text = capsText

        // Save counters
        updateSaveCounts()

        // Initialize edit mode
        updateEditState()

        // All buttons share one listener class, told apart by the integer passed with this
        // activity.
        binding.btnEdit.setOnClickListener(SettingsClickListener(this, 1))
        binding.btnLocalSave.setOnClickListener(SettingsClickListener(this, 2))
        binding.btnServerOptions.setOnClickListener(SettingsClickListener(this, 3))
        binding.btnServerDetails.setOnClickListener(SettingsClickListener(this, 4))
        binding.btnRegister.setOnClickListener(SettingsClickListener(this, 5))
        binding.btnCancelEdit.setOnClickListener(SettingsClickListener(this, 6))
        binding.btnLogout.setOnClickListener(SettingsClickListener(this, 7))
        binding.btnSwitchCustomer.setOnClickListener(SettingsClickListener(this, 0))

        // ── Dropdown listeners for language and resolution ─────────────────
        binding.spinnerLanguage.setOnItemSelectedListener(SpinnerItemSelectedListener(this) {
            // Apply a changed language and rebuild the screen in it
            val language = AppSettings.languages[binding.spinnerLanguage.selectedItemPosition]
            // Only a changed language is stored. It triggers recreate, which rebuilds the activity
            // so that attachBaseContext applies the new locale.
            if (language != settings.language) {
                settings.prefs.edit().putString("language", language).apply()
                recreate()
            }
        })

        binding.spinnerResolution.setOnItemSelectedListener(SpinnerItemSelectedListener(this) {
            // Only the summary changes here. The chosen size is written only by saveSettings.
            updateResolutionSummary()
        })

        binding.etOtherUrl.addTextChangedListener(
            SettingsTextWatcher(this) {
                updateProxyVisibility()
            }
        )

        // ── Server mode changes ───────────────────────────────────
        binding.rgServer.setOnCheckedChangeListener(RadioGroupChangeListener(this))

        // Allow field changes to take effect from here
        suppressCallbacks = false

        // Show/hide the custom-URL field based on the current server mode
        updateModeVisibility()

        // Show the logged-in user in the top summary
        updateUserInfo()
    }

    /**
     * Up navigation saves first. saveSettings does nothing unless editing is on, so leaving in
     * read-only mode writes nothing.
     */
    override fun onSupportNavigateUp(): Boolean {
        // Save settings and return
        saveSettings()
        finish()
        return true
    }

    /**
     * Applies the edit state to the lock label, the edit button and all input views.
     */
    fun updateEditState() {
        // Change button text based on edit mode
        val lockResId = if (editing) R.string.settings_lock else R.string.settings_unlock
        // editing picks both labels: while editing, the lock label and Save are shown; otherwise,
        // the unlock label and Edit.
        binding.tvEditState.setText(lockResId)
        val editButtonResId = if (editing) R.string.save else R.string.label_edit
        binding.btnEdit.setText(editButtonResId)

        // Set the status on all items: switches, buttons and text fields
        enabledViews.forEach { view ->
            view.isEnabled = editing
            // Disabled views are also dimmed to half opacity.
            view.alpha = if (editing) 1.0f else 0.5f
        }

        // This button is only shown while editing
        binding.btnCancelEdit.visibility = if (editing) View.VISIBLE else View.GONE
    }

    /** Returns the currently selected server-mode string. */
    fun getSelectedMode(): String =
        when (binding.rgServer.checkedRadioButtonId) {
            // The inverse of the mapping used in onCreate. No checked button, or the production
            // one, reads as production.
            R.id.rbtnTest  -> "test"
            R.id.rbtnOther -> "other"
            else           -> "production"
        }

    // ── Save to SharedPreferences ─────────────────────────────────────────────

    /**
     * Persists all current field values to SharedPreferences, but only while editing.
     */
    fun saveSettings() {
        // Nothing is written while the fields are read-only.
        if (!editing) return

        // ── Additional ────────────────────────────────────────────────
        settings.prefs.edit().putString("filename_prefix", binding.etFilenamePrefix.text.toString().trim()).apply()
        // Unparseable text falls back to 95, and any number is clamped to 1..100, so 150 is stored
        // as 100.
        settings.prefs.edit().putInt("jpeg_quality", (binding.etJpegQuality.text.toString().toIntOrNull() ?: 95).coerceIn(1, 100)).apply()

        // ── Manual settings ────────────────────────────────────────────────
        settings.prefs.edit().putBoolean("manual_enabled",  binding.swManualEnabled.isChecked).apply()
        settings.prefs.edit().putBoolean("manual_exposure", binding.swManualExposure.isChecked).apply()
        settings.prefs.edit().putBoolean("manual_focus",    binding.swManualFocus.isChecked).apply()
        settings.prefs.edit().putBoolean("manual_wb",       binding.swManualWb.isChecked).apply()
        // Unparseable ISO text stores 200.
        settings.prefs.edit().putInt("iso",        binding.etIso.text.toString().toIntOrNull() ?: 200).apply()
        // The field holds the X of 1/X s. Values below 1 become 1 and unparseable text becomes
        // 500. Then 1e9 / X gives nanoseconds, so 250 stores 4,000,000 ns.
        val exposureDenominator = binding.etExposure.text.toString().toIntOrNull()?.coerceAtLeast(1) ?: 500
        settings.prefs.edit().putLong("exposure_ns", (1_000_000_000.0 / exposureDenominator).toLong()).apply()
        // Converts centimetres back to diopters: 20 cm stores 100 / 20 = 5.0. Zero, negative or
        // unparseable text stores 0.
        val focusCm = binding.etFocusCm.text.toString().toIntOrNull() ?: 0
        settings.prefs.edit().putFloat("focus_distance", if (focusCm <= 0) 0f else 100.0f / focusCm).apply()
        // Kelvin defaults to 4000 and is clamped to 1500..15000, so 20000 is stored as 15000.
        settings.prefs.edit().putInt("wb_kelvin", (binding.etWbKelvin.text.toString().toIntOrNull() ?: 4000).coerceIn(1500, 15000)).apply()

        // ── Resolution ────────────────────────────────────────────────────
        val chosenSize  = resolutions.getOrNull(binding.spinnerResolution.selectedItemPosition)
        // Position 0 (Auto) or a position outside the list yields null, which stores AUTO_SIZE
        // for both dimensions.
        settings.prefs.edit().putInt("image_width", chosenSize?.width ?: AUTO_SIZE).apply()
        settings.prefs.edit().putInt("image_height", chosenSize?.height ?: AUTO_SIZE).apply()

        // ── Server ────────────────────────────────────────────────────────
        settings.prefs.edit().putString("server", getSelectedMode()).apply()
        settings.setOtherServerUrl(binding.etOtherUrl.text.toString())
    }

    // ── Display logic ─────────────────────────────────────────────────────────

    /** Updates the text in the user info section. */
    fun updateUserInfo() {
        // The session store is built with this activity and 8. Its hasToken result decides between
        // the logged-out and logged-in texts.
        val session = ValueWrapper(this, 8)
        val loggedIn = session.hasToken()
        val sessionPrefs = session.target as android.content.SharedPreferences
        binding.tvUserInfo.text = if (!loggedIn) {
            getString(R.string.settings_user_info_lock, ActivityHelpers.getServerLabel(this, settings))
        } else {
            // User name from the session store, customer name from the cached config
            val userName = sessionPrefs.getString("user_name", "") ?: ""
            // When no config is cached, the customer name shows as a dash.
            val customerName = session.loadConfig()?.customerName ?: "-"
            getString(R.string.settings_user_info_unlock,
                userName, customerName, ActivityHelpers.getServerLabel(this, settings))
        }

        // Logout is shown only while a token exists.
        binding.btnLogout.visibility = if (!session.hasToken()) View.GONE else View.VISIBLE
        // Customer-switch button: visible for logged-in admin users with more than one customer
        binding.btnSwitchCustomer.visibility = if (!session.hasToken() || sessionPrefs.getString("role", "") != "admin"
            || session.loadCustomers().size <= 1) View.GONE else View.VISIBLE
    }

    /** Shows or hides the custom-URL input depending on whether "Other" is selected. */
    fun updateModeVisibility() {
        // Called at the end of onCreate. It also refreshes the proxy hint, since the hint depends
        // on the mode too.
        binding.etOtherUrl.visibility =
            if (getSelectedMode() == "other") View.VISIBLE else View.GONE
        updateProxyVisibility()
    }

    /** Shows or hides the proxy-instructions panel depending on whether the custom URL starts with "http://". */
    fun updateProxyVisibility() {
        val url = binding.etOtherUrl.text.toString().trim()
        binding.tvProxyHint.visibility =
            if (getSelectedMode() == "other" && url.startsWith("http://", ignoreCase = true)) View.VISIBLE
            else View.GONE
    }

    /**
     * Shows the chosen size or, for Auto, what each size requested by the stored session config
     * maps to on this camera. The config JSON comes from the qbi_session preferences, and a
     * missing or unparseable config counts as having no sizes. Only templates with positive width
     * and height are used, with duplicates dropped.
     */
    fun updateResolutionSummary() {
        val chosenSize = resolutions.getOrNull(binding.spinnerResolution.selectedItemPosition)
        val sizes = cameraInfo?.jpegSizes ?: emptyList()
        val storedConfig = getSharedPreferences("qbi_session", MODE_PRIVATE)
            .getString("config", null)?.let { json -> runCatching { CameraUtils.parseConfig(json) }.getOrNull() }
        val sizeTemplates = storedConfig?.templates?.filterIsInstance<Resolution>() ?: emptyList()
        val sizesFromConfig = sizeTemplates.filter { it.width > 0 && it.height > 0 }.map { Size(it.width, it.height) }.distinct()

        val summary = when {
            chosenSize != null -> {
                getString(R.string.label_resolution_selected, formatSize(chosenSize))
            }

            sizesFromConfig.isEmpty() -> {
                getString(R.string.label_resolution_auto_unknown)
            }

            else -> {
                val lines = mutableListOf<String>()
                lines += getString(R.string.label_resolution_auto)
                for (configSize in sizesFromConfig) {
                    // chooseSize picks from the camera's JPEG sizes for the requested size. An
                    // equal result is reported as native, another size as a match, and null as a
                    // fallback line.
                    val autoSize = CameraUtils.chooseSize(sizes.filterIsInstance<Size>(), configSize)
                    lines += when {
                        autoSize == configSize -> getString(R.string.label_resolution_auto_native, formatSize(configSize))
                        autoSize != null -> getString(R.string.label_resolution_auto_match, formatSize(configSize), formatSize(autoSize))
                        else -> getString(R.string.label_resolution_auto_fallback, formatSize(configSize))
                    }
                }
                // The Auto heading comes first, then one line for each config size.
                lines.joinToString(separator = "\n")
            }
        }

        binding.tvResolutionSummary.text = summary
    }

    /** Updates the save-count labels (labeled images and local saves). */
    fun updateSaveCounts() {
        // Remaining local saves. Zero or a missing value shows the empty label instead of the
        // count.
        val localCount = settings.prefs.getInt("local_save_remaining", 0)
        binding.tvLabeledImages.text = getString(R.string.label_labeled_images_format, 50)
        binding.btnLocalSave.text = if (localCount > 0)
            getString(R.string.label_local_save_count_format, localCount)
        else
            getString(R.string.label_local_save_empty, 50)

    }
}
