/*
 * Gives the data binding library this module's layout and binding-id tables, and chains to the
 * mappers of three other modules. The layout lookups start empty and nothing in this class fills
 * them, so getDataBinder returns null for every layout id and getLayoutId returns 0 for every tag,
 * leaving binding to the mappers from collectDependencies. convertBrIdToString answers from a
 * fixed table of 35 property names.
 */
package com.callalin.fo4;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for an absent key, so any id not registered here returns
        // null before the view is inspected.
        if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0) {
            return null;
        }
        // A registered layout needs a tagged root view; a missing tag raises an error instead of
        // returning null.
        if (view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Null or empty arrays return null first, so views[0] below is never read from an empty
        // array.
        if (views == null || views.length == 0) {
            return null;
        }
        if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0) {
            return null;
        }
        if (views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        Integer tmpVal;
        // A null tag, or one missing from the map, gives 0; the assignment inside the condition
        // keeps the boxed result for the return below.
        if (tag == null || (tmpVal = (Integer) InnerLayoutIdLookup.sKeys.get(tag)) == null) {
            return 0;
        }
        return tmpVal.intValue();
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Ids 0 through 34 map to property names, so 31 gives title; any other id returns null,
        // the default of SparseArray.get.
        return (String) InnerBrLookup.sKeys.get(localId);
    }

    @Override
    public List collectDependencies() {
        // Returns the mappers of three other modules so their layouts and ids are resolved along
        // with this one's; the capacity of 3 matches the entries added.
        ArrayList binderMappers = new ArrayList(3);
        binderMappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        binderMappers.add(new com.callalin.npaccount.DataBinderMapperImpl());
        binderMappers.add(new com.callalin.platform.ui.DataBinderMapperImpl());
        return binderMappers;
    }

    private static abstract class InnerLayoutIdLookup {
        static final HashMap sKeys = new HashMap(0);

        private InnerLayoutIdLookup() {
        }
    }

    private static abstract class InnerBrLookup {
        /**
         * The initial capacity of 35 matches the entries the static block puts, ids 0 to 34.
         */
        static final SparseArray sKeys = new SparseArray(35);

        private InnerBrLookup() {
        }

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "banner");
            sKeys.put(2, "checked");
            sKeys.put(3, "commonTitleBarInfo");
            sKeys.put(4, "consentPopupResultSet");
            sKeys.put(5, "currentPage");
            sKeys.put(6, "displayName");
            sKeys.put(7, "hasTitleBar");
            sKeys.put(8, "isEmailInfoShown");
            sKeys.put(9, "isEmailShown");
            sKeys.put(10, "isNoData");
            sKeys.put(11, "isSwitchEnabled");
            sKeys.put(12, "isThreadEmpty");
            sKeys.put(13, "isUserAgreement");
            sKeys.put(14, "lastPage");
            sKeys.put(15, "linkTitle");
            sKeys.put(16, "loginHistory");
            sKeys.put(17, "loginHistoryAlertType");
            sKeys.put(18, "loginHistoryExposureState");
            sKeys.put(19, "loginHistoryVisibility");
            sKeys.put(20, "loginType");
            sKeys.put(21, "mainBannerWidth");
            sKeys.put(22, "npaCode");
            sKeys.put(23, "onClickListener");
            sKeys.put(24, "onClickShowAccountEmailInfo");
            sKeys.put(25, "orientation");
            sKeys.put(26, "progressVisibility");
            sKeys.put(27, "termsItem");
            sKeys.put(28, "textChangeListener");
            sKeys.put(29, "thread");
            sKeys.put(30, "threadAuthor");
            sKeys.put(31, "title");
            sKeys.put(32, "type");
            sKeys.put(33, "userConsentInfo");
            sKeys.put(34, "viewModel");
        }
    }
}
