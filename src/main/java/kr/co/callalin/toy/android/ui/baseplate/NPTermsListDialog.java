/*
 * Lists terms in a simple list view and opens the detail of whichever term is tapped. The caller
 * creates the dialog with newInstance and then hands over the list with setTermsList. The list is
 * read only when createView builds the adapter, so setTermsList must run before the view is
 * created. The title travels through the arguments bundle, while the list is held only in a field.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.base.NUIClickListener;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.adapter.NXPBasePlateTermsListAdapter;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListView;

public class NPTermsListDialog extends NPDialogBase implements NXPBasePlateTermsListAdapter.TermsItemClickListener {

    public static final String TAG = "NPTermsListDialog";
    public static final String KEY_TITLE = "title";
    /**
     * Kept in a field rather than the arguments bundle and set only by setTermsList.
     */
    private List<NXToyTerm> termsList;
    private String title;

    public static NPTermsListDialog newInstance(final Activity activity, final String title) {
        NPTermsListDialog dialog = new NPTermsListDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        bundle.putString(KEY_TITLE, title);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container) {
        NXPSimpleListView view = (NXPSimpleListView)inflater.inflate(R.layout.nxp_simple_list_view, container, false);
        // The title is read back from the arguments and also kept in the field.
        title = getArguments().getString(KEY_TITLE);
        view.setTitle(title);
        view.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                dismiss();
            }
        });
        // The adapter receives the same list reference that was given to setTermsList. This dialog
        // registers itself as the adapter's item click listener.
        NXPBasePlateTermsListAdapter adapter = new NXPBasePlateTermsListAdapter(getActivity(), termsList);
        adapter.setOnTermsItemClickListener(this);
        view.setListAdapter(adapter);
        return view;
    }

    @Override
    public void onClickTerms(NXToyTerm terms) {
        // Only the term's ID is handed to the terms manager, which opens the detail for the
        // current activity.
        NXPTermsManager.getInstance().showTermsDetail(getActivity(), terms.termID);
    }

    public void setTermsList(List<NXToyTerm> termsList) {
        // A null list is replaced by an empty one, so the adapter always gets a list. A non-null
        // list is kept by reference and not copied.
        if (termsList != null) {
            this.termsList = termsList;
        } else {
            this.termsList = new ArrayList<>();
        }
    }
}
