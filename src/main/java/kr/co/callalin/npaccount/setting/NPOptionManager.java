/*
 * Process-wide holder of the current NPOptions, backed by the common preference store. getOptions
 * builds the options lazily from stored preferences on first use. setOptions merges only the
 * initialized fields of a caller's options into both the preferences and the in-memory copy, then
 * notifies registered listeners when the merged result differs from before. Reads and writes
 * synchronize on the class object.
 */
package kr.co.callalin.npaccount.setting;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.NXPFinalizer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

@ExcludeFromDocs
public class NPOptionManager {
    public interface OptionChangeListener {
        void onUpdate(@NonNull NPOptions nxToySetting);
    }

    private static NPOptionManager instance = null;
    /**
     * When finalize runs the singleton is dropped, so the next getInstance builds a new manager
     * that reloads from preferences.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            instance = null;
        }
    };

    private NPOptions currentOptions;
    /**
     * Copy-on-write set: listeners added or removed during a dispatch do not disturb the running
     * loop, and a listener added twice is stored once.
     */
    private final Set<OptionChangeListener> optionChangeListenerSet = new CopyOnWriteArraySet<>();

    public static NPOptionManager getInstance() {
        if (instance == null) {
            synchronized (NPOptionManager.class) {
                if (instance == null) {
                    instance = new NPOptionManager();

                }
            }
        }

        return instance;
    }

    public void addOptionChangeListener(@NonNull OptionChangeListener listener) {
        this.optionChangeListenerSet.add(listener);
    }

    public void removeOptionChangeListener(@NonNull OptionChangeListener listener) {
        this.optionChangeListenerSet.remove(listener);
    }

    private NPOptionManager() {
    }

    public void setOptions(NPOptions newOptions) {
        synchronized (NPOptionManager.class) {
            if (newOptions != null) {
                ToyLog.d("setOptions params:" + newOptions);
                // Calling getOptions first guarantees currentOptions is loaded before the save
                // methods write into it; the copy is a snapshot for the change check below.
                NPOptions origin = getOptions().copy();
                // Each save step ignores fields left NotInitialized or empty, so passing new
                // NPOptions() changes nothing and fires no event.
                saveDefaultLoginTypes(newOptions);
                saveGoogleSignInInsteadOfGcidLogin(newOptions);
                saveUseNgsm(newOptions);
                saveUseNexonCI(newOptions);

                // 옵션이 바뀐 경우에만 event를 전달한다.
                if (!origin.equals(currentOptions)) {
                    // Listeners run while the class lock is still held.
                    dispatchUpdateEvent(currentOptions);
                }

            } else {
                ToyLog.d( "setOptions param is null");
            }
        }
    }

    private void dispatchUpdateEvent(@NonNull NPOptions nxToySetting) {
        for (OptionChangeListener optionChangeListener : this.optionChangeListenerSet) {
            optionChangeListener.onUpdate(nxToySetting);
        }
    }

    @NonNull
    public NPOptions getOptions() {
        // Reads the field once outside the lock and again inside it, so concurrent first calls
        // build the options only once.
        NPOptions options = this.currentOptions;

        if (options == null) {
            synchronized (NPOptionManager.class) {
                options = this.currentOptions;

                if (options == null) {
                    NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();
                    String defaultMemberships = controller.getOptionUseMemberships();
                    // Stored memberships are JSON text parsed back into a list of ints.
                    List<Integer> ints = NXJsonUtil.fromObject(defaultMemberships, new TypeToken<LinkedList<Integer>>() {}.getType());
                    int socialOAuth = controller.getGoogleSignInInsteadOfGcidLogin();
                    int ngsm = controller.getUseNgsm();
                    int useNexonCI = controller.getUseNexonCI();

                    options = new NPOptions(ints);
                    // Stored ints are compared with Enabled only, so a stored NotInitialized value
                    // of -1 loads as Disabled.
                    options.setGoogleSignInInsteadOfGcidLogin(socialOAuth == NPOptions.GoogleSignInInsteadOfGcidLoginOption.Enabled);
                    options.setNgsmEnabled(ngsm == NPOptions.NgsmOption.Enabled);
                    options.setUseNexonCI(useNexonCI == NPOptions.NexonCIOption.Enabled);
                    this.currentOptions = options;
                }
            }
        }

        return options;
    }

    private void saveDefaultLoginTypes(NPOptions newOptions) {
        List<Integer> defaultLoginTypes = newOptions.getLoginTypeList();
        if (defaultLoginTypes != null && !defaultLoginTypes.isEmpty()) {
            Set<Integer> loginTypeSet = new HashSet();
            boolean needToResetMembership = false;
            int size;
            // A list holding only LoginTypeDefault requests a reset even if no entry passes
            // validation.
            if (defaultLoginTypes.size() == 1 && defaultLoginTypes.get(0) == NXToyLoginType.LoginTypeDefault.getValue()) {
                ToyLog.d("NPOption's membership should be reset");
                needToResetMembership = true;
            }

            size = defaultLoginTypes.size();
            // Only values isValidLoginType accepts are kept; the HashSet drops duplicates and
            // order, so [3, 3, 5] with both valid becomes {3, 5}.
            for (int i = 0; i < size; ++i) {
                int value = defaultLoginTypes.get(i);
                if (NXToyLoginType.isValidLoginType(value)) {
                    needToResetMembership = true;
                    loginTypeSet.add(value);
                }
            }

            // Reached when no entry is valid and no reset was requested, leaving stored and
            // in-memory memberships untouched.
            if (!needToResetMembership) {
                return;
            }

            ToyLog.d("valid membershipList:" + loginTypeSet);
            // A reset whose values all fail validation writes an empty set to both places.
            NXToyCommonPreferenceController.getInstance().setOptionUseMemberships(NXJsonUtil.toJsonString(loginTypeSet));
            currentOptions.setLoginTypeList(new ArrayList<>(loginTypeSet));
        } else {
           ToyLog.d("memberships size is 0");
        }
    }

    private void saveGoogleSignInInsteadOfGcidLogin(NPOptions newOptions) {
        int value = newOptions.getGoogleSignInInsteadOfGcidLogin();
        // Any value other than NotInitialized is persisted as given, but in memory only Enabled
        // counts as on, so 5 is stored as 5 yet held as Disabled.
        if(value != NPOptions.GoogleSignInInsteadOfGcidLoginOption.NotInitialized) {
            NXToyCommonPreferenceController.getInstance().setGoogleSignInInsteadOfGcidLogin(value);
            currentOptions.setGoogleSignInInsteadOfGcidLogin(value == NPOptions.GoogleSignInInsteadOfGcidLoginOption.Enabled);
        }
    }

    private void saveUseNgsm(NPOptions newOptions) {
        int value = newOptions.getNgsmEnabled();
        // Same rule as the other flags: skipped at NotInitialized, otherwise stored raw and held
        // in memory as Enabled or Disabled.
        if(value != NPOptions.NgsmOption.NotInitialized) {
            NXToyCommonPreferenceController.getInstance().setUseNgsm(value);
            currentOptions.setNgsmEnabled(value == NPOptions.NgsmOption.Enabled);
        }
    }

    private void saveUseNexonCI(NPOptions newOptions) {
        int value = newOptions.getUseNexonCI();
        if (value != NPOptions.NexonCIOption.NotInitialized) {
            NXToyCommonPreferenceController.getInstance().setUseNexonCI(value);
            currentOptions.setUseNexonCI(value == NPOptions.NexonCIOption.Enabled);
        }
    }
}
