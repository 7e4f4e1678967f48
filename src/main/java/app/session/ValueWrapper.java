/*
 * A single adapter class whose kind, fixed at construction, decides what target holds and
 * therefore which of its many interface methods can be called. Depending on kind, target is a
 * private SharedPreferences session store, a platform ContentInfo or its Builder, a menu
 * presenter, helper or ActionMenuView, a CoordinatorLayout, a ViewModelRegistry, a
 * ProfileInstallReceiver and more. Every method simply casts target to the type it expects, so a
 * caller must only invoke the methods that match the kind it built; any other call fails with
 * ClassCastException. The preference readers decode JSON kept as strings and turn any parse error
 * into an empty or null result instead of throwing.
 */
package app.session;

import compat.ContentBuilder;
import compat.ContentCommitter;
import compat.ContentData;
import compat.ContentListener;
import compat.InsetsLayout;
import androidx.lifecycle.ViewModelProvider;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;

import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.profileinstaller.ProfileInstallReceiver;

import callbacks.MainThreadCallback;

import content.ContentInfoApi;

import kotlin.coroutines.Continuation;

import androidx.profileinstaller.ProfileInstaller;

import androidx.emoji2.viewsintegration.EmojiEditTextHelper;

import emoji.InitTask;
import emoji.NamedThreadFactory;

import executor.ExecutorCallback;


import host.SessionHandle;
import host.SessionWrapper;

import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import menu.MenuEntry;
import menu.MenuHelper;
import menu.MenuRunnable;
import androidx.appcompat.view.menu.SubMenuBuilder;

import app.api.Config;
import app.api.Customer;

import nodes.ListSection;
import nodes.NodeProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;

import kotlin.Result.Failure;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import kotlinx.coroutines.flow.CancellableFlow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import androidx.emoji2.viewsintegration.EmojiTextViewHelper;

import kotlin.jvm.internal.Reflection;
import kotlin.ranges.RangesKt;

import widget.ActionPresenter;
import widget.MenuCallbacksView;
import androidx.appcompat.widget.MenuItemHoverListener;

import app.capture.CameraUtils;

public class ValueWrapper implements ContentBuilder, ContentListener, ExecutorCallback, ProfileInstaller.DiagnosticsCallback, MenuItemHoverListener, MenuPresenter.Callback, Flow, CancellableFlow {
    public static ValueWrapper sharedInstance;
    /**
     * Chooses the role of this wrapper; the int constructors switch on it to decide what target
     * becomes, and toString reads it again later.
     */
    public final int kind;
    /**
     * Role-specific object that each method casts to its own expected type, so a mismatch with
     * kind only shows up when that method is called.
     */
    public Object target;

    /**
     * Only kinds 6 and 7 build a target here; any other value leaves target null until something
     * assigns it.
     */
    public ValueWrapper(int i) {
        this.kind = i;
        switch (i) {
            case 6:
                this.target = new Object();
                // The Handler is built on the main looper with a MainThreadCallback bound to this
                // wrapper; the Handler reference itself is not kept.
                new Handler(Looper.getMainLooper(), new MainThreadCallback(this));
                break;
            case 7:
                this.target = new NodeProvider(this);
                break;
        }
    }

    public ValueWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 5 wraps a finished platform ContentInfo; getClip, getSource, getFlags, getContentInfo
     * and toString read from it.
     */
    public ValueWrapper(ContentInfo contentInfo) {
        this.kind = 5;
        // getClass() forces a NullPointerException here for a null argument, instead of at the
        // first later use.
        contentInfo.getClass();
        this.target = (ContentInfo) contentInfo;
    }

    /**
     * Kind 4 holds a ContentInfo.Builder: setExtras, setLinkUri and setFlags change it, and build
     * wraps its result in a new kind 5 wrapper.
     */
    public ValueWrapper(ClipData clip, int source) {
        this.kind = 4;
        this.target = ContentInfoApi.createBuilder(clip, source);
    }

    public ValueWrapper(TextView textView) {
        this.kind = 14;
        this.target = new EmojiTextViewHelper(textView);
    }

    public ValueWrapper(EditText editText) {
        this.kind = 13;
        this.target = new EmojiEditTextHelper(editText);
    }

    /**
     * Kind 15 gives ViewModel access through a registry that always starts with empty creation
     * extras; createViewModel relies on this target.
     */
    public ValueWrapper(ViewModelStore store, ViewModelProvider.Factory factory) {
        this.kind = 15;
        Intrinsics.checkNotNullParameter(store, "store");
        CreationExtras.Empty defaultCreationExtras = CreationExtras.Empty.INSTANCE;
        Intrinsics.checkNotNullParameter(defaultCreationExtras, "defaultCreationExtras");
        this.target = new ViewModelProvider(store, factory, defaultCreationExtras);
    }

    /**
     * Kind 12 keeps only the application context; every other kind opens the private qbi_session
     * preferences that hasToken, loadLastValues, loadCustomers, setCustomerId, loadConfig and
     * getDepartment read.
     */
    public ValueWrapper(Context applicationContext, int i2) {
        this.kind = i2;
        switch (i2) {
            case 12:
                this.target = applicationContext.getApplicationContext();
                return;
            default:
                Intrinsics.checkNotNullParameter(applicationContext, "context");
                SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("qbi_session", 0);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
                this.target = sharedPreferences;
                return;
        }
    }

    /**
     * Only the presence of the token key is checked, not its contents.
     */
    public boolean hasToken() {
        return ((SharedPreferences) this.target).getString("token", null) != null;
    }

    /**
     * Returns the per-device string map. The last_values JSON object wins, and the lastValues map
     * of the stored Config is used only when that object has no entry for the device or fails to
     * parse. Example: last_values {"d1":{"iso":"100"}} with deviceId d1 gives {iso=100}; with d2
     * the config is consulted, and an empty map results if neither has the device. A null id is
     * looked up under the empty key, so it never throws.
     */
    public Map<String, String> loadLastValues(String deviceId) {
        if (deviceId == null) {
            deviceId = "";
        }
        Object parsed;
        try {
            String string = ((SharedPreferences) this.target).getString("last_values", "{}");
            Intrinsics.checkNotNull(string);
            parsed = new JSONObject(string).optJSONObject(deviceId);
        } catch (Throwable error) {
            // Malformed JSON becomes a Failure value rather than an exception, so control falls
            // through to the config fallback.
            parsed = CameraUtils.failure(error);
        }
        boolean failed = parsed instanceof Failure;
        Map map = null;
        Object candidate = parsed;
        if (failed) {
            candidate = null;
        }
        JSONObject values = (JSONObject) candidate;
        if (values != null) {
            Iterator keys = values.keys();
            Intrinsics.checkNotNullExpressionValue(keys, "keys(...)");
            Sequence keySequence = SequencesKt.asSequence(keys);
            // LinkedHashMap keeps the JSON key order, and optString turns each value into a String
            // whatever its JSON type.
            Map entries = new LinkedHashMap();
            for (Iterator it = keySequence.iterator(); it.hasNext(); ) {
                Object next = it.next();
                String key = (String) next;
                entries.put(next, values.optString(key));
            }
            return entries;
        }
        Config loadConfig = loadConfig();
        if (loadConfig != null) {
            map = (Map) loadConfig.lastValues.get(deviceId);
        }
        // The empty map keeps the result non-null for callers.
        if (map == null) {
            return MapsKt.emptyMap();
        }
        return map;
    }

    /**
     * Decodes the customers JSON array of {id, name} objects in array order. Any problem, such as
     * a missing id or name or a non-numeric id, drops the whole list and returns an empty list
     * rather than a partial one.
     */
    public List loadCustomers() {
        Object result;
        try {
            String string = ((SharedPreferences) this.target).getString("customers", "[]");
            JSONArray customers = new JSONArray(string);
            IntRange indices = RangesKt.until(0, customers.length());
            // The list is presized to the index span, which equals the array length.
            ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(indices, 10));
            IntProgressionIterator it = (IntProgressionIterator) indices.iterator();
            while (it.hasNext()) {
                JSONObject customer = customers.getJSONObject(it.nextInt());
                long id = customer.getLong("id");
                String name = customer.getString("name");
                Intrinsics.checkNotNullExpressionValue(name, "getString(...)");
                list.add(new Customer(id, name));
            }
            result = list;
        } catch (Throwable error) {
            result = CameraUtils.failure(error);
        }
        return (List) (result instanceof Failure ? EmptyList.INSTANCE : result);
    }

    public void flushPending() {
        ((SessionWrapper) this.target).store.flush();
    }

    /**
     * Never consumes an activity result.
     */
    public boolean handleActivityResult(int i, int i2, Bundle bundle) {
        return false;
    }

    /**
     * Switching to a different customer removes the cached config and department, so loadConfig
     * and getDepartment return null until they are written again; setting the same id changes
     * nothing. On a fresh store an id of 0 matches the default and is a no-op. apply() writes
     * asynchronously.
     */
    public void setCustomerId(long id) {
        SharedPreferences sharedPreferences = (SharedPreferences) this.target;
        if (id != sharedPreferences.getLong("customer_id", 0)) {
            sharedPreferences.edit().putLong("customer_id", id).remove("config").remove("department").apply();
        }
    }

    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoApi.setExtras((ContentInfo.Builder) this.target, bundle);
    }

    /**
     * Forwards the close to the presenter's callback when one is set; a SubMenuBuilder is first
     * handled through its own members.
     */
    @Override
    public void onCloseMenu(MenuBuilder menuBuilder, boolean closeAll) {
        if (menuBuilder instanceof SubMenuBuilder) {
            ((SubMenuBuilder) menuBuilder).getRootMenu().close(false);
        }
        MenuPresenter.Callback menuCallback = ((ActionPresenter) this.target).callback;
        if (menuCallback != null) {
            menuCallback.onCloseMenu(menuBuilder, closeAll);
        }
    }

    @Override
    public void setLinkUri(Uri uri) {
        ContentInfoApi.setLinkUri((ContentInfo.Builder) this.target, uri);
    }

    /**
     * Runs InitTask on an executor with core size 0, at most one thread and core timeout allowed,
     * so tasks queue behind a single worker that exits after 15 idle seconds. InitTask receives
     * the executor as well as the loader argument.
     */
    public void load(CameraUtils cameraUtils) {
        NamedThreadFactory namedThreadFactory = new NamedThreadFactory("EmojiCompatInitializer");
        LinkedBlockingDeque linkedBlockingDeque = new LinkedBlockingDeque();
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS, linkedBlockingDeque, namedThreadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(new InitTask(this, cameraUtils, threadPoolExecutor));
    }

    @Override
    public int getSource() {
        return ((ContentInfo) this.target).getSource();
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) this.target).getClip();
    }

    /**
     * Reopening the presenter's current menu is refused; otherwise the callback decides, and false
     * is returned when no callback is set.
     */
    @Override
    public boolean onOpenSubMenu(MenuBuilder menuBuilder) {
        ActionPresenter presenter = (ActionPresenter) this.target;
        MenuBuilder current = presenter.current;
        if (menuBuilder == current) {
            return false;
        }
        ((SubMenuBuilder) menuBuilder).getItem().getClass();
        presenter.getClass();
        MenuPresenter.Callback menuCallback = presenter.callback;
        if (menuCallback != null) {
            return menuCallback.onOpenSubMenu(menuBuilder);
        }
        return false;
    }

    /**
     * Each call builds a ContentInfo from the builder's current state and wraps it as a kind 5
     * wrapper.
     */
    @Override
    public ContentData build() {
        return new ContentData(new ValueWrapper(((ContentInfo.Builder) this.target).build()));
    }

    /**
     * Maps the profile-install result code to its constant name for logging, then records the code
     * on the receiver. Codes 6, 7 and 8 are logged as errors with the serializable cast to
     * Throwable, so for those codes the caller must pass a Throwable or null; unknown codes log an
     * empty message.
     */
    public void onResultReceived(int i, Serializable serializable) {
        String str;
        switch (i) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                str = "";
                break;
        }
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", str, (Throwable) serializable);
        } else {
            Log.d("ProfileInstaller", str);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(i);
    }

    @Override
    public void onResultReceived(int i, Object data) {
        onResultReceived(i, (Serializable) data);
    }

    /**
     * Cancels the delayed runnable that onItemHoverEnter posted with this menu as its token.
     */
    @Override
    public void onItemHoverExit(MenuBuilder menuBuilder, MenuItem menuItemInfo) {
        ((MenuHelper) this.target).handler.removeCallbacksAndMessages(menuBuilder);
    }

    /**
     * Hands the selected item to the view's click listener; false when there is no listener.
     */
    public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
        ActionMenuView.OnMenuItemClickListener listener = ((MenuCallbacksView) this.target).z;
        if (listener != null) {
            return listener.onMenuItemClick(menuItem);
        }
        return false;
    }

    @Override
    public void onExecute() {
        ((SessionHandle) this.target).perform();
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) this.target).getFlags();
    }

    /**
     * Starts collection on the wrapped flow and always reports suspension, so the caller is
     * resumed through the continuation rather than through the return value.
     */
    @Override
    public Object collect(FlowCollector key, Continuation continuation) {
        ((Flow) this.target).collect(key, continuation);
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }

    public void onDiagnosticReceived() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void onDiagnosticReceived(int i, Object data) {
        onDiagnosticReceived();
    }

    /**
     * Clears every pending hover runnable, finds the hovered menu among the helper's entries and
     * schedules a MenuRunnable 200 ms later carrying the following entry, or null when the hovered
     * menu is last. The menu serves as the token so onItemHoverExit can cancel just that runnable.
     * Example: for entries [A, B, C], hovering B posts a runnable with C, hovering C posts one
     * with null, and a menu not in the list schedules nothing.
     */
    @Override
    public void onItemHoverEnter(MenuBuilder menuBuilder, MenuItem menuItemInfo) {
        MenuHelper menuHelper = (MenuHelper) this.target;
        menuHelper.handler.removeCallbacksAndMessages(null);
        ArrayList entries = menuHelper.items;
        int size = entries.size();
        int index = 0;
        MenuEntry menuEntry = null;
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            } else if (menuBuilder == ((MenuEntry) entries.get(index)).menu) {
                break;
            } else {
                index++;
            }
        }
        if (index != -1) {
            int nextIndex = index + 1;
            if (nextIndex < entries.size()) {
                menuEntry = (MenuEntry) entries.get(nextIndex);
            }
            MenuRunnable menuRunnable = new MenuRunnable(this, menuEntry, menuItemInfo, menuBuilder);
            menuHelper.handler.postAtTime(menuRunnable, menuBuilder, SystemClock.uptimeMillis() + 200);
        }
    }

    /**
     * Acts only when the insets differ from the stored n: it stores them, sets o to whether the
     * top inset is positive, and lets the layout skip drawing only when there is neither a top
     * inset nor a background. A layout pass follows, and the same insets object is always
     * returned.
     */
    public WindowInsetsCompat onApplyInsets(View view, WindowInsetsCompat insets) {
        InsetsLayout coordinatorLayout = (InsetsLayout) this.target;
        if (!Objects.equals(coordinatorLayout.n, insets)) {
            coordinatorLayout.n = insets;
            coordinatorLayout.o = insets.getSystemWindowInsetTop() > 0;
            coordinatorLayout.setWillNotDraw(!coordinatorLayout.o && coordinatorLayout.getBackground() == null);
            WindowInsetsCompat consumer = insets;
            if (!consumer.isConsumed()) {
                int childCount = coordinatorLayout.getChildCount();
                int i = 0;
                while (true) {
                    if (i >= childCount) {
                        break;
                    }
                    View childAt = coordinatorLayout.getChildAt(i);
                    WeakHashMap viewMap = ContentCommitter.viewMap;
                    if (childAt.getFitsSystemWindows() && ((CoordinatorLayoutParams) childAt.getLayoutParams()).behavior != null && consumer.isConsumed()) {
                        break;
                    }
                    i++;
                }
            }
            coordinatorLayout.requestLayout();
        }
        return insets;
    }

    public void onMenuModeChange(MenuBuilder menuBuilder) {
        MenuBuilder.Callback menuLayout = ((MenuCallbacksView) this.target).u;
        if (menuLayout != null) {
            menuLayout.onMenuModeChange(menuBuilder);
        }
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) this.target;
    }

    @Override
    public void setFlags(int i) {
        ContentInfoApi.setFlags((ContentInfo.Builder) this.target, i);
    }

    /**
     * Only kind 5 gets the ContentInfoCompat form; every other kind uses Object.toString.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 5:
                return "ContentInfoCompat{" + ((ContentInfo) this.target) + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Always returns null, whatever the position.
     */
    public ListSection findHeaderAt(int pos) {
        return null;
    }

    public ListSection findFooterAt(int pos) {
        return null;
    }

    /**
     * Builds the default ViewModel key from the class's Kotlin name. Arrays of primitives use the
     * fqNames entry for the component type followed by Array, other arrays use kotlin.Array, and
     * plain classes use their fqNames entry or else the Java canonical name. Example: if fqNames
     * maps the component name to X, the key ends in XArray.
     */
    public ViewModel createViewModel(Class modelClass) {
        ClassReference kClass = (ClassReference) Reflection.getOrCreateKotlinClass(modelClass);
        Class jClass = kClass.getJClass();
        Intrinsics.checkNotNullParameter(jClass, "jClass");
        boolean anonymousClass = jClass.isAnonymousClass();
        // Kotlin qualified name of the class; stays null for local and anonymous classes
        String name = null;
        if (!anonymousClass && !jClass.isLocalClass()) {
            boolean array = jClass.isArray();
            if (array) {
                Class componentType = jClass.getComponentType();
                if (componentType.isPrimitive()) {
                    String primitiveName = ClassReference.Companion.getClassQualifiedName(componentType);
                    if (primitiveName != null) {
                        name = primitiveName.concat("Array");
                    }
                }
                if (name == null) {
                    name = "kotlin.Array";
                }
            } else {
                name = ClassReference.Companion.getClassQualifiedName(jClass);
                if (name == null) {
                    name = jClass.getCanonicalName();
                }
            }
        }
        // Any null name ends here, whether it comes from a local or anonymous class or from a
        // class with no canonical name.
        if (name == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(name);
        return ((ViewModelProvider) this.target).get(key, jClass);
    }

    /**
     * Returns null both when no config is stored and when parseConfig throws, so callers cannot
     * tell the two cases apart; setCustomerId removes this key when the customer changes.
     */
    public Config loadConfig() {
        Object parsed;
        String string = ((SharedPreferences) this.target).getString("config", null);
        Object config = null;
        if (string != null) {
            try {
                parsed = CameraUtils.parseConfig(string);
            } catch (Throwable error) {
                parsed = CameraUtils.failure(error);
            }
            if (!(parsed instanceof Failure)) {
                config = parsed;
            }
            config = (Config) config;
        }
        return (Config) config;
    }

    /**
     * Null until a department is stored, and again after setCustomerId switches to another
     * customer.
     */
    public String getDepartment() {
        return ((SharedPreferences) this.target).getString("department", null);
    }

    /** The qbi_session preferences (kind 8), as SampleSaver reads them. */
    public SharedPreferences getPrefs() {
        return (SharedPreferences) this.target;
    }
}
