/*
 * Provides a DialogFragment base whose theme travels in its arguments and whose dialog sends the
 * back key to an overridable onBackPressed that dismisses it. newInstance stores the theme,
 * onCreate feeds it to the superclass, and onCreateDialog builds a Dialog with getTheme(). Showing
 * and dismissing both tolerate state loss, so they do not throw after the activity has saved its
 * state.
 */
package kr.co.callalin.mdev.android.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.callalin.core.toylog.ToyLog;

public class NXPDialogFragment extends DialogFragment {
    /**
     * Key for the theme used by the dialog.
     */
    public static final String KEY_THEME = "android:theme";

    /**
     * Create a new NXPDialogFragment using the specified theme.
     *
     * @param themeResid The specified theme.
     */
    public static NXPDialogFragment newInstance(int themeResid) {
        NXPDialogFragment frag = new NXPDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_THEME, themeResid);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // DialogFragment.onCreate reads its theme from the saved bundle under "android:theme", so
        // the argument value is copied there; getArguments() must be non-null, as newInstance
        // ensures, and a missing key gives 0.
        Bundle args = savedInstanceState == null ? new Bundle() : savedInstanceState;
        args.putInt(KEY_THEME, getArguments().getInt(KEY_THEME, 0));
        super.onCreate(args);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        NXPDialogFragment fragment = this;
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // Routes the back key to the fragment's method instead of the dialog's default
                // cancel, so subclasses can override it.
                fragment.onBackPressed();
            }
        };
    }

    /**
     * @param manager The FragmentManager this fragment will be added to.
     * @param tag     The tag for this fragment, as per
     *                {@link FragmentTransaction#add(android.app.Fragment, String) FragmentTransaction.add}.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // Commits even after state is saved; an IllegalStateException from the manager is
            // printed and the dialog is not shown.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * dialog show
     *
     * @param activity
     * @param tag
     */
    public void showDialog(Activity activity, String tag) {
        if (!activity.isFinishing()) {
            show(activity.getFragmentManager(), tag);
        }
    }

    /**
     * back key event
     */
    public void onBackPressed() {
        ToyLog.d(this.getClass().getSimpleName() + " is dismiss");
        dismissAllowingStateLoss();
    }

    public boolean isLandscape() {
        return (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    protected final View findViewById(int id) {
        return getDialog().findViewById(id);
    }

    @NonNull
    public final LayoutInflater getSupportLayoutInflater() {
        // Fragment.getLayoutInflater() exists from API 26; older devices fall back to the attached
        // activity's inflater.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getLayoutInflater();
        }

        return getActivity().getLayoutInflater();
    }
}
