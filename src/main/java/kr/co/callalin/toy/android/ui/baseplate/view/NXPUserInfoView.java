/*
 * Hosts a user-info layout inflated through data binding inside a constraint layout, and exposes
 * the binding so callers reach its children directly. Every constructor inflates the layout, adds
 * its root as the only child, and then runs the empty initView hook. Two helpers enable or disable
 * the login-history switch and the delete-history button.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.callalin.npaccount.R;
import com.callalin.npaccount.databinding.NxpUserInfoViewBinding;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;

public class NXPUserInfoView extends NXPConstraintLayout {
	private NxpUserInfoViewBinding binding;
	
	public NXPUserInfoView(@NonNull Context context) {
		super(context);
		setBinding(context);
	}
	
	public NXPUserInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setBinding(context);
	}
	
	public NXPUserInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setBinding(context);
	}
	
	@Override
	protected void initView() {
	
	}
	
	private void setBinding(@NonNull Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with no parent and attachToParent false drops the root's layout_ attributes;
		// addView then gives the root this container's default layout params.
		binding = DataBindingUtil.inflate(inflater, R.layout.nxp_user_info_view, null,false);
		addView(binding.getRoot());
		initView();
	}
	
	public void setLoginHistoryExposureEnable(boolean isEnable) {
		getBinding().switchLoginHistoryExposure.setEnabled(isEnable);
	}
	
	public void setDeleteLoginHistoryButtonEnable(boolean isEnable) {
		getBinding().btnDeleteLoginHistory.setEnabled(isEnable);
	}
	
	/**
	 * Not null once any constructor returns, because every constructor calls setBinding.
	 */
	public NxpUserInfoViewBinding getBinding() {
		return binding;
	}
}
