/*
 * Saves and later reapplies the state of chosen views in a Dialog. Backup looks up each resource
 * id and records enabled state, visibility, text and checked state in a ViewData. Restore finds
 * views by the stored ids and writes those values back. In both directions, ids with no matching
 * view are logged and skipped. A null dialog or list gives an empty list on backup and does
 * nothing on restore.
 */
package com.callalin.platform.ui.util;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.callalin.core.toylog.ToyLog;
import kr.co.callalin.mdev.android.view.NXInputEditView;

import java.util.ArrayList;
import java.util.List;

public class NUIUIBackupUtil {
	/**
	 * Fields not captured for a view's type keep their Java defaults: null text and false for
	 * isChecked.
	 */
	public static class ViewData {
		int resourceId;
		boolean enabled;
		int visibility;
		CharSequence text;
		boolean isChecked;
	}

	public static List<ViewData> backupViewDataFromDialog(Dialog dialog, List<Integer> backupViewList) {
		List<ViewData> result = new ArrayList<>();

		if (null == dialog || null == backupViewList)
			return result;

		// Results follow the order of backupViewList; a repeated id produces a repeated entry.
		for (int backupViewResourceId : backupViewList) {
			View view = dialog.findViewById(backupViewResourceId);

			if (null == view) {
				ToyLog.d("In getViewDataFromDialog, resourceId [" + backupViewResourceId + "]  not found");
				continue;
			}

			ViewData viewData = new ViewData();
			viewData.resourceId = backupViewResourceId;
			viewData.enabled = view.isEnabled();
			viewData.visibility = view.getVisibility();

			if (view instanceof TextView)
				viewData.text = ((TextView) view).getText();

			if (view instanceof CompoundButton)
				viewData.isChecked = ((CompoundButton) view).isChecked();

			// This runs after the TextView branch, so for an NXInputEditView its editable text
			// replaces any text read above.
			if (view instanceof NXInputEditView)
				viewData.text = ((NXInputEditView) view).getEditable();

			result.add(viewData);
		}

		return result;
	}

	public static void restoreViewDataToDialog(Dialog dialog, List<ViewData> viewDataList) {
		if (null == dialog || null == viewDataList)
			return;

		// Entries are applied in list order, so a repeated id ends with the values of its last
		// entry.
		for (ViewData viewData : viewDataList) {
			View view = dialog.findViewById(viewData.resourceId);

			if (null == view) {
				ToyLog.d("In restoreViewDataToDialog, resourceId [" + viewData.resourceId + "] not found");
				continue;
			}

			view.setEnabled(viewData.enabled);
			view.setVisibility(viewData.visibility);

			// Text is set for any TextView, including a null text if none was captured.
			if (view instanceof TextView)
				((TextView) view).setText((viewData.text));

			if (view instanceof CompoundButton)
				((CompoundButton) view).setChecked(viewData.isChecked);

			// An NXInputEditView gets back the editable text captured for it during backup.
			if (view instanceof NXInputEditView)
				((NXInputEditView) view).setText(viewData.text);
		}
	}
}
