/*
 * Opens the web dialog from NPNXComWebDialog for either ID search or password search. newInstance
 * stores the search type and session token in the arguments. After the base view is built,
 * createView runs the init method for the chosen search type.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.npaccount.R;

import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NPNXComSearchIDPWDialog extends NPNXComWebDialog
{
	public static final String TAG = "NPNXComSearchIDPWDialog";

	public static final String KEY_SEARCH_TYPE = "searchType";
	public static final int CODE_SEARCH_TYPE_ID						= 0;
	public static final int CODE_SEARCH_TYPE_PW						= 1;


	public static NPNXComSearchIDPWDialog newInstance(Activity context, String sessionToken, int authRequestCode )
	{
		NPNXComSearchIDPWDialog fragment = new NPNXComSearchIDPWDialog();
		Bundle args = new Bundle();
		args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(context));
		args.putInt(KEY_SEARCH_TYPE, authRequestCode);
		args.putString("session", sessionToken);

		fragment.setArguments(args);

		return fragment;
	}


	@Override
	public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container)
	{
		View view = super.createView(inflater, container);

		Bundle bundle = getArguments();

		// A missing type defaults to ID search; any value other than the two codes runs neither
		// init method.
		int searchType = bundle.getInt(KEY_SEARCH_TYPE, CODE_SEARCH_TYPE_ID);

		if (searchType == CODE_SEARCH_TYPE_ID)
			initSearchID();
		else if (searchType == CODE_SEARCH_TYPE_PW)
			initSearchPW();

		return view;
	}


	@Override
	public String loadingMessage()
	{
		return getString(R.string.progress_loading);
	}

}
