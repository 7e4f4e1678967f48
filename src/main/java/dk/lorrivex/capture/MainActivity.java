/*
 * Serves as the app's home screen. It sends the user to login when the session has no token,
 * builds the view binding, wires its buttons to one shared listener class, and asks for any
 * missing camera or notification permission. Each resume runs checks in a fixed order: a pending
 * install, the token, a language change, and a chosen customer. Only then does it show the cached
 * config and refresh it in the background. bindProfile turns a config into visible state and
 * switches to AutoCaptureActivity in automatic mode. Every method reads the shared session,
 * binding and settings fields, and onCreate must set them first.
 */
package dk.lorrivex.capture;

import app.api.AppRelease;
import app.api.Config;
import app.api.Customer;
import app.capture.AppSettings;
import app.capture.DialogClickListener;
import app.capture.LoadBitmap;
import app.capture.MainActivityClickListener;
import app.capture.RefreshStatus;
import dk.lorrivex.capture.databinding.ActivityMainBinding;
import app.session.ValueWrapper;
import app.helpers.ActivityHelpers;

import androidx.appcompat.app.AlertDialog;

import androidx.activity.result.contract.ActivityResultContracts;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.color.MaterialColors;



import androidx.appcompat.app.AppCompatActivity;
import kotlinx.coroutines.BuildersKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineStart;

/**
 * Each read of session, binding or settings copies the field and throws an uninitialized-property
 * exception if it is still null, so no method may run on a field that onCreate has not set.
 */
public final class MainActivity
  extends AppCompatActivity
{
  public static final int NONE = 0;
  /**
   * Built once per instance in the constructor, so it already exists when onCreate hands it the
   * list of permissions still missing.
   */
  public final ActivityResultLauncher permissionLauncher;
  public ValueWrapper session;
  public ActivityMainBinding binding;
  public AppSettings settings;
  /**
   * When set, onResume installs this file as soon as the package manager allows package installs.
   */
  public File pendingInstall;
  /**
   * The language this instance was built with; it stays "en" until onCreate reads the stored
   * setting, and onResume compares the two to decide whether to recreate.
   */
  public String language = "en";
  
  public MainActivity()
  {
    this.permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {});
  }
  
  @Override
  public final void attachBaseContext(Context base)
  {
    Intrinsics.checkNotNullParameter(base, "base");
    String language = new AppSettings(base).getLanguage();
    
    // Works on a copy, so the base context's own configuration is never changed.
    Configuration config = new Configuration(base.getResources().getConfiguration());
    config.setLocale(Locale.forLanguageTag(language));
    Context localizedContext = base.createConfigurationContext(config);
    Intrinsics.checkNotNullExpressionValue(localizedContext, "createConfigurationContext(...)");
    super.attachBaseContext(localizedContext);
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.session = new ValueWrapper(this, 8);
    settings = new AppSettings(this);
    language = settings.getLanguage();
    ValueWrapper session = this.session;
    
    if (session == null) {
      Intrinsics.throwUninitializedPropertyAccessException("session");throw null;
    }
    // Without a token the method leaves before inflating, so binding is never set on this path.
    if (!session.hasToken())
    {
      startActivity(new Intent(this, LoginActivity.class));
      finish();
      return;
    }
    View root = getLayoutInflater().inflate(R.layout.activity_main, null, false);
    ActivityMainBinding found = null;
    // Looks up each view of the layout in turn; id holds the first one that is missing
    int id = R.id.datasheetsButton;
    MaterialButton datasheetsButton = (MaterialButton) root.findViewById(id);
    if (datasheetsButton != null) {
      id = R.id.sampleButton;
      MaterialButton sampleButton = (MaterialButton) root.findViewById(id);
      if (sampleButton != null) {
        id = R.id.historyButton;
        MaterialButton historyButton = (MaterialButton) root.findViewById(id);
        if (historyButton != null) {
          id = R.id.salesButton;
          MaterialButton salesButton = (MaterialButton) root.findViewById(id);
          if (salesButton != null) {
            id = R.id.settingsButton;
            MaterialButton settingsButton = (MaterialButton) root.findViewById(id);
            if (settingsButton != null) {
              id = R.id.trawlersButton;
              MaterialButton trawlersButton = (MaterialButton) root.findViewById(id);
              if (trawlersButton != null) {
                id = R.id.updateCard;
                MaterialCardView updateCard = (MaterialCardView) root.findViewById(id);
                if (updateCard != null) {
                  id = R.id.actionsLayout;
                  LinearLayout actionsLayout = (LinearLayout) root.findViewById(id);
                  if (actionsLayout != null) {
                    id = R.id.departmentLayout;
                    LinearLayout departmentLayout = (LinearLayout) root.findViewById(id);
                    if (departmentLayout != null) {
                      id = R.id.logoImage;
                      ImageView logoImage = (ImageView) root.findViewById(id);
                      if (logoImage != null) {
                        id = R.id.progress;
                        ProgressBar progress = (ProgressBar) root.findViewById(id);
                        if (progress != null) {
                          id = R.id.customerNameText;
                          TextView customerNameText = (TextView) root.findViewById(id);
                          if (customerNameText != null) {
                            id = R.id.errorText;
                            TextView errorText = (TextView) root.findViewById(id);
                            if (errorText != null) {
                              id = R.id.testServerText;
                              TextView testServerText = (TextView) root.findViewById(id);
                              if (testServerText != null) {
                                id = R.id.updateText;
                                TextView updateText = (TextView) root.findViewById(id);
                                if (updateText != null) {
                                  id = R.id.userText;
                                  TextView userText = (TextView) root.findViewById(id);
                                  if (userText != null) {
                                    found = new ActivityMainBinding((ScrollView) root, datasheetsButton, sampleButton,
                                        historyButton, salesButton, settingsButton, trawlersButton, updateCard,
                                        actionsLayout, departmentLayout, logoImage, progress, customerNameText,
                                        errorText, testServerText, updateText, userText);
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // found stays null only if one lookup above returned null; id then still holds that view's
    // resource id, and the message gives its resource name.
    if (found == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
    this.binding = found;
    setContentView(root);
    ActivityMainBinding binding = this.binding;
    
    if (binding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");throw null;
    }
    // All seven views share one listener class; the integer from 0 to 6 tells it which action to
    // run, in the order set here.
    binding.settingsButton.setOnClickListener(new MainActivityClickListener(this, 0));
    
    binding = this.binding;
    if (binding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");throw null;
    }
    binding.trawlersButton.setOnClickListener(new MainActivityClickListener(this, 1));
    
    binding = this.binding;
    if (binding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");throw null;
    }
    binding.salesButton.setOnClickListener(new MainActivityClickListener(this, 2));
    
    binding = this.binding;
    if (binding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");throw null;
    }
    binding.sampleButton.setOnClickListener(new MainActivityClickListener(this, 3));
    
    binding = this.binding;
    if (binding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");throw null;
    }
    binding.historyButton.setOnClickListener(new MainActivityClickListener(this, 4));
    
    binding = this.binding;
    if (binding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");throw null;
    }
    binding.datasheetsButton.setOnClickListener(new MainActivityClickListener(this, 5));
    
    binding = this.binding;
    if (binding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");throw null;
    }
    binding.updateCard.setOnClickListener(new MainActivityClickListener(this, 6));
    List<String> missing = CollectionsKt.createListBuilder(10);
    
    // A result other than 0 (PERMISSION_GRANTED) means the permission must still be requested.
    if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
      missing.add("android.permission.CAMERA");
    }
    // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip this
    // check.
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) && (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED))
    {
      missing.add("android.permission.POST_NOTIFICATIONS");
    }
    // Seals the list; an empty one is swapped for the shared empty list
    List<String> permissions = CollectionsKt.build(missing);
    
    // When both permissions are already granted, nothing is requested.
    if (!permissions.isEmpty())
    {
      Object[] requested = permissions.toArray(new String[0]);
      this.permissionLauncher.launch(requested);
    }
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
    File pending = this.pendingInstall;
    // Rechecked on every resume, so the install goes ahead on the first resume that finds the
    // permission granted. The field is cleared first so the install runs only once.
    if ((pending != null) && getPackageManager().canRequestPackageInstalls())
    {
      this.pendingInstall = null;
      ActivityHelpers.installApk(this, pending);
    }
    ValueWrapper session = this.session;
    if (session == null) {
      Intrinsics.throwUninitializedPropertyAccessException("session");throw null;
    }
    if (!session.hasToken())
    {
      startActivity(new Intent(this, LoginActivity.class));
      finish();
      return;
    }
    AppSettings appSettings = this.settings;
    if (appSettings == null) {
      Intrinsics.throwUninitializedPropertyAccessException("settings");throw null;
    }
    // A different stored language means the resources were loaded for the old one; recreate runs
    // attachBaseContext again with the new locale.
    if (!appSettings.getLanguage().equals(language))
    {
      recreate();
      return;
    }
    session = this.session;
    if (session == null) {
      Intrinsics.throwUninitializedPropertyAccessException("session");throw null;
    }
    // A customer_id of 0 means no customer has been chosen, so the picker is shown and no profile
    // is loaded until one is.
    if (((SharedPreferences) session.target).getLong("customer_id", 0L) == 0L)
    {
      showDepartmentPicker();
      return;
    }
    session = this.session;
    if (session == null) {
      Intrinsics.throwUninitializedPropertyAccessException("session");throw null;
    }
    // The cached config is shown at once so the screen is filled before loadProfile's refresh
    // finishes.
    Config config = session.loadConfig();
    if (config != null) {
      bindProfile(config);
    }
    loadProfile();
  }
  
  public final void showDepartmentPicker()
  {
    ValueWrapper session = this.session;
    if (session == null) {
      Intrinsics.throwUninitializedPropertyAccessException("session");throw null;
    }
    List<Customer> customers = session.loadCustomers();
    
    // An empty list gets no dialog; the no-customers text is made visible so the screen does not
    // stay blank.
    if (customers.isEmpty())
    {
      ActivityMainBinding binding = this.binding;
      if (binding == null) {
        Intrinsics.throwUninitializedPropertyAccessException("binding");throw null;
      }
      binding.errorText.setText(getString(R.string.text_department));
      binding = this.binding;
      if (binding == null) {
        Intrinsics.throwUninitializedPropertyAccessException("binding");throw null;
      }
      binding.errorText.setVisibility(View.VISIBLE);
      
      return;
    }
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
    dialogBuilder.setTitle(R.string.dialog_department);
    
    ArrayList<CharSequence> customerNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(customers, 10));
    Iterator<Customer> iterator = customers.iterator(); while (iterator.hasNext()) { Customer customer = iterator.next();
      customerNames.add(customer.name);
    }
    CharSequence[] names = customerNames.toArray(new String[0]);
    
    DialogClickListener listener = new DialogClickListener(this, customers, 0);
    dialogBuilder.setItems(names, listener);
    
    session = this.session;
    if (session == null) {
      Intrinsics.throwUninitializedPropertyAccessException("session");throw null;
    }
    // This flag is true only when a customer is already stored, that is, when the user is changing
    // an earlier choice rather than making a first one.
    dialogBuilder.setCancelable(((SharedPreferences) session.target).getLong("customer_id", 0L) != 0L);
    dialogBuilder.show();
  }
  
  public final void saveDepartment(String department)
  {
    ValueWrapper session = this.session;
    if (session == null) {
      Intrinsics.throwUninitializedPropertyAccessException("session");throw null;
    }
    ((SharedPreferences) session.target).edit().putString("department", department).apply();
    
    session = this.session;
    if (session == null) {
      Intrinsics.throwUninitializedPropertyAccessException("session");throw null;
    }
    Config config = session.loadConfig();
    if (config != null) {
      bindProfile(config);
    }
  }
  
  public final void loadProfile()
  {
    ValueWrapper session = this.session;
    if (session == null) {
      Intrinsics.throwUninitializedPropertyAccessException("session");throw null;
    }
    if (session.loadConfig() == null)
    {
      ActivityMainBinding binding = this.binding;
      if (binding == null) {
        Intrinsics.throwUninitializedPropertyAccessException("binding");throw null;
      }
      binding.progress.setVisibility(View.VISIBLE);
    }
    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RefreshStatus(this, null));
  }
  
  public final void bindProfile(Config config)
  {
    if (Intrinsics.areEqual(config.capture.mode, "automatic"))
    {
      startActivity(new Intent(this, AutoCaptureActivity.class));
      finish();
      return;
    }
    ActivityMainBinding binding = this.binding;
    if (binding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");throw null;
    }
    binding.customerNameText.setText(config.customerName);
    
    binding = this.binding;
    if (binding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");throw null;
    }
    ValueWrapper session = this.session;
    if (session == null) {
      Intrinsics.throwUninitializedPropertyAccessException("session");throw null;
    }
    // An empty string stands in when no user name is stored, so the greeting never shows "null".
    String user = ((SharedPreferences) session.target).getString("user_name", "");
    binding.userText.setText(getString(R.string.text_logged_in, new Object[] { user != null ? user : "" }));
    
    binding = this.binding;
    if (binding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");throw null;
    }
    AppSettings appSettings = this.settings;
    if (appSettings == null) {
      Intrinsics.throwUninitializedPropertyAccessException("settings");throw null;
    }
    // The test-server label is VISIBLE (0) only for the "test" server and GONE (8) otherwise.
    boolean isTest = appSettings.getServer().equals("test");
    binding.testServerText.setVisibility(isTest ? View.VISIBLE : View.GONE);
    
    AppRelease release = config.latestApp;
    // Releases up to version code 11 are not offered as updates
    if ((release == null) || (release.versionCode <= 11)) {
      release = null;
    }
    binding = this.binding;
    if (binding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");throw null;
    }
    // The card shows only when a release passed the filter above: versionCode 12 shows it, while
    // 11 or no release hides it.
    binding.updateCard.setVisibility(release != null ? View.VISIBLE : View.GONE);
    

    if (release != null)
    {
      binding = this.binding;
      if (binding == null) {
        Intrinsics.throwUninitializedPropertyAccessException("binding");throw null;
      }
      binding.updateText.setText(getString(R.string.update_available, new Object[] { release.versionName }));
    }
    session = this.session;
    if (session == null) {
      Intrinsics.throwUninitializedPropertyAccessException("session");throw null;
    }
    // A stored department that is not in the config's list is cleared. For example, a stored
    // "sales" with departments ["trawlers"] is cleared, and the single-entry rule below then
    // stores "trawlers".
    String currentDept = session.getDepartment();
    List<String> departments = config.departments;
    if ((currentDept != null) && 
      (!departments.contains(session.getDepartment())))
    {
      ((SharedPreferences) session.target).edit().putString("department", null).apply();
    }
    // With exactly one department, no choice is needed, so it is stored directly. This overwrites
    // whatever was there.
    if (departments.size() == 1)
    {
      session = this.session;
      if (session == null) {
        Intrinsics.throwUninitializedPropertyAccessException("session");throw null;
      }
      ((SharedPreferences) session.target).edit().putString("department", departments.get(0)).apply();
    }
    binding = this.binding;
    if (binding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");throw null;
    }
    // The department toggle row appears only when there is more than one department to pick from.
    binding.departmentLayout.setVisibility(departments.size() > 1 ? View.VISIBLE : View.GONE);
    
    binding = this.binding;
    if (binding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");throw null;
    }
    binding.trawlersButton.setVisibility(departments.contains("trawlers") ? View.VISIBLE : View.GONE);
    
    binding = this.binding;
    if (binding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");throw null;
    }
    binding.salesButton.setVisibility(departments.contains("sales") ? View.VISIBLE : View.GONE);
    
    binding = this.binding;
    if (binding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");throw null;
    }
    session = this.session;
    if (session == null) {
      Intrinsics.throwUninitializedPropertyAccessException("session");throw null;
    }
    // Each toggle is drawn as selected only when it matches the stored department; with none
    // stored, both are drawn unselected.
    styleToggleButton(binding.trawlersButton, Intrinsics.areEqual(session.getDepartment(), "trawlers"));
    
    binding = this.binding;
    if (binding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");throw null;
    }
    session = this.session;
    if (session == null) {
      Intrinsics.throwUninitializedPropertyAccessException("session");throw null;
    }
    styleToggleButton(binding.salesButton, Intrinsics.areEqual(session.getDepartment(), "sales"));
    
    binding = this.binding;
    if (binding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");throw null;
    }
    // The actions stay hidden while departments exist and none is chosen. With an empty department
    // list they are always shown, and with one department they are shown because it was stored
    // above.
    boolean mustChoose = false;
    
    if (!departments.isEmpty())
    {
      session = this.session;
      if (session == null) {
        Intrinsics.throwUninitializedPropertyAccessException("session");throw null;
      }
      mustChoose = session.getDepartment() == null;
    }
    binding.actionsLayout.setVisibility(mustChoose ? View.GONE : View.VISIBLE);
    
    // LoadBitmap is handed over with the config and the lifecycle scope once the text and
    // visibility are set.
    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadBitmap(this, config, null));
  }
  
  public final void styleToggleButton(MaterialButton button, boolean selected)
  {
    int accentColor = MaterialColors.getColor(button, R.attr.colorPrimary);
    int selectedTextColor = MaterialColors.getColor(button, R.attr.colorOnPrimary);
    
    button.setBackgroundTintList(ColorStateList.valueOf(selected ? accentColor : Color.TRANSPARENT));
    button.setTextColor(selected ? selectedTextColor : accentColor);
    button.setStrokeColor(ColorStateList.valueOf(accentColor));
    button.setStrokeWidth(selected ? 0 : (int)(getResources().getDisplayMetrics().density * 2));
  }
}
