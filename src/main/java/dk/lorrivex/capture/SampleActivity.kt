/*
 * Builds a data-entry screen for one group: it loads a stored configuration, keeps the templates
 * and fields that apply to the session's department, and inflates an input row per field, seeded
 * from the last saved values. The template picker and the choice fields are linked, because
 * refreshChoiceAdapters gives sorting-role choice fields the selected template's choices. For that
 * reason it must run after selectedTemplate and fieldViews are set. fieldViews keeps the rows
 * keyed by field name in the order they were added. instanceId survives recreation through the
 * saved state bundle under "uid".
 */
package dk.lorrivex.capture

import dk.lorrivex.capture.databinding.ActivitySampleBinding
import app.capture.GenerateClickListener
import app.api.Config
import app.api.Resolution
import app.capture.AppSettings
import app.capture.CameraUtils
import app.capture.InputFields
import app.capture.RowClickListener
import app.capture.SampleItemClickListener
import app.session.ValueWrapper
import views.ViewLookup
import androidx.appcompat.app.AppCompatActivity

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID

class SampleActivity : AppCompatActivity() {

    companion object {
        /**
         * Shared by every instance; the fixed pattern and US locale keep seeded dates in the same
         * form whatever display language is chosen.
         */
        @JvmField val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    }

    lateinit var binding: ActivitySampleBinding
    lateinit var config: Config
    lateinit var session: ValueWrapper
    var selectedGroup: String? = null
    var templates: List<Resolution> = emptyList()
    var selectedTemplate: Resolution? = null
    val fieldViews = linkedMapOf<String, InputFields>()
    /**
     * Each new screen gets a fresh random id; onCreate replaces it with the saved one when the
     * activity is recreated.
     */
    var instanceId = UUID.randomUUID().toString()

    /**
     * Wraps the base context in a configuration whose locale comes from the stored language tag,
     * so resources resolve in that language before onCreate runs.
     */
    override fun attachBaseContext(base: Context) {
        val lang = AppSettings(base).getLanguage()
        val cfg = Configuration(base.resources.configuration).apply {
            setLocale(Locale.forLanguageTag(lang))
        }
        super.attachBaseContext(base.createConfigurationContext(cfg))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = ValueWrapper(this, 8)
        // Without a stored configuration the screen cannot be built, so it finishes and returns
        // before inflating anything.
        config = session.loadConfig() ?: run { finish(); return }

        val root = layoutInflater.inflate(R.layout.activity_sample, null, false)
        // Every child the screen needs must be present in the inflated layout.
        fun requireChild(id: Int): View = ViewLookup.findChildView(root, id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
        // The binding is assembled by hand, and each requireChild call throws with the resource
        // name if its view is absent.
        binding = ActivitySampleBinding(
            root as ScrollView,
            requireChild(R.id.generateButton) as MaterialButton,
            requireChild(R.id.fieldsLayout) as LinearLayout,
            requireChild(R.id.templatePicker) as MaterialAutoCompleteTextView,
            requireChild(R.id.templatePickerLayout) as TextInputLayout,
            requireChild(R.id.progress) as ProgressBar,
            requireChild(R.id.errorText) as TextView,
            requireChild(R.id.contextText) as TextView,
            requireChild(R.id.noTemplateText) as TextView
        )
        setContentView(root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.action_datasheet)
        savedInstanceState?.getString("uid")?.let { instanceId = it }

        // The stored department is kept only while the configuration still lists it; otherwise
        // selectedGroup stays null, which lets every template and field through the filters below.
        selectedGroup = session.department?.takeIf { it in config.departments }
        // With customer "X" and group label "Y" the text is "X · Y"; with no group it shows only
        // "X".
        binding.contextText.text = listOf(
            config.customerName,
            selectedGroup?.let { CameraUtils.getDepartmentLabel(this, it) }
        ).filterNotNull().joinToString(" · ")

        // A template with no groups applies everywhere, and a null group matches every template.
        templates = config.templates.filter {
            it.groups.isEmpty() || selectedGroup == null || selectedGroup in it.groups
        }

        if (templates.isNotEmpty()) {
            // The "_template" entry holds the last template id; if it is missing, not a number or
            // no longer listed, the first template is chosen. For example, "12" selects the template
            // with id 12, while "abc" falls back to the first one.
            val lastTemplate = session.loadLastValues(selectedGroup)["_template"]
            val lastId = lastTemplate?.toLongOrNull()
            selectedTemplate = templates.firstOrNull { it.id == lastId } ?: templates.first()
            binding.templatePicker.setAdapter(ArrayAdapter(this,
                android.R.layout.simple_list_item_1, templates.map { it.label }))
            binding.templatePicker.setText(selectedTemplate!!.label, false)
            binding.templatePicker.setOnItemClickListener(SampleItemClickListener(this))
            // With a single template there is nothing to choose, so the picker is disabled.
            binding.templatePickerLayout.isEnabled = templates.size > 1
        } else {
            // No template applies to this group: show the notice and disable the button.
            binding.noTemplateText.visibility = View.VISIBLE
            binding.templatePickerLayout.visibility = View.GONE
            binding.generateButton.isEnabled = false
        }

        val lastValues = session.loadLastValues(selectedGroup)
        for (field in config.fields.filter {
            it.departments.isEmpty() || selectedGroup == null || selectedGroup in it.departments
        }) {
            // Choice fields use a different layout, and the row is inflated unattached so it can
            // be configured before addView.
            val row = layoutInflater.inflate(
                if (field.type == "choice") R.layout.field_choice else R.layout.field_edit,
                binding.fieldsLayout, false
            ) as TextInputLayout
            val edit = row.findViewById<EditText>(R.id.value)!!
            when (field.type) {
                "number" -> edit.inputType = InputType.TYPE_CLASS_NUMBER or
                    InputType.TYPE_NUMBER_FLAG_DECIMAL
                "date" -> {
                    // Date fields accept no typing or focus, so input comes only through the click
                    // listener.
                    edit.inputType = InputType.TYPE_NULL
                    edit.isFocusable = false
                    edit.setOnClickListener(RowClickListener(this, edit, 1))
                }
                "choice" -> Unit
                else -> edit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            }
            // Required fields are marked by appending " *" to the label, for example "Weight *".
            row.hint = field.label + if (field.required) " *" else ""
            binding.fieldsLayout.addView(row)
            fieldViews[field.name] = InputFields(field, row, edit)
            val previous = lastValues[field.name]
            // Counters continue from the last value, carried-over fields reuse it, dates default to today.
            val seed = when {
                // A previous value of " 41 " becomes "42"; a missing or non-numeric one starts at
                // "1".
                field.countsUp -> previous?.trim()?.toLongOrNull()?.plus(1)?.toString() ?: "1"
                field.carryOver && !previous.isNullOrBlank() -> previous
                else -> if (field.type == "date") dateFormat.format(Calendar.getInstance().time) else ""
            }
            edit.setText(seed)
        }
        // Runs once every row is registered, so all choice fields get their options.
        refreshChoiceAdapters()
        binding.generateButton.setOnClickListener(GenerateClickListener(3, this))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("uid", instanceId)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Hides the error text when loading starts but does not show it again when loading ends.
     */
    fun setLoading(loading: Boolean) {
        binding.generateButton.isEnabled = !loading
        binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        if (loading) binding.errorText.visibility = View.GONE
    }

    fun refreshChoiceAdapters() {
        fieldViews.values.forEach { row ->
            if (row.field.type == "choice") {
                // Template choices replace the field's own list only for sorting-role fields, and
                // only when a template is selected and its choices are non-empty.
                val options = if (row.field.role == "sorting" && selectedTemplate != null &&
                    selectedTemplate!!.choices.isNotEmpty()) {
                    selectedTemplate!!.choices
                } else {
                    row.field.choices
                }
                val dropdown = row.input as MaterialAutoCompleteTextView
                dropdown.setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, options))
                // Clears a value that is no longer among the options; passing false to setText
                // keeps the dropdown from filtering.
                if (dropdown.text.toString() !in options) dropdown.setText("", false)
            }
        }
    }
}
