/*
 * Turns a layout resource id and an inflated root view into the matching data-binding object for
 * this package's 29 layouts, and answers the reverse lookups the binding library asks a mapper
 * for. A static SparseIntArray first converts the R.layout id into a compact local code, and a
 * switch on that code checks the root view's tag before it builds the binding class. The
 * view-array overload checks its input the same way but builds nothing and returns null.
 * getLayoutId and convertBrIdToString read two nested tables, one keyed by tag strings and one
 * keyed by bindable ids. collectDependencies adds the base-adapters mapper so lookups for layouts
 * outside this table can be answered by that mapper.
 */
package com.callalin.platform.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.databinding.NuiAccountMenuChangeBindingImpl;
import com.callalin.platform.ui.databinding.NuiAccountMenuGamaniaBindingImpl;
import com.callalin.platform.ui.databinding.NuiAccountMenuInitialBindingImpl;
import com.callalin.platform.ui.databinding.NuiBasePlateBindingImpl;
import com.callalin.platform.ui.databinding.NuiBasePlateRecipeItemBindingImpl;
import com.callalin.platform.ui.databinding.NuiBatchNoticeBindingImpl;
import com.callalin.platform.ui.databinding.NuiBatchNoticeLightBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommonInputTextViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommonWebBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommunityBannerItemLightBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommunityHomeType4ViewLightBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommunityMainBannerViewLightBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommunitySubBannerViewLightBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommunityThreadItemType4LightBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommunityThreadListViewType4LightBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommunityThreadTitleViewLightBindingImpl;
import com.callalin.platform.ui.databinding.NuiGdprRecyclerItemBindingImpl;
import com.callalin.platform.ui.databinding.NuiLoginSelectViewLightBindingImpl;
import com.callalin.platform.ui.databinding.NuiRichContentTermsAgreementViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiSimpleListHeaderItemBindingImpl;
import com.callalin.platform.ui.databinding.NuiSimpleRecyclerItemBindingImpl;
import com.callalin.platform.ui.databinding.NuiSimpleRecyclerViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiStoreMultiQuantityPaymentCautionViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiStoreMultiQuantitySelectionViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiTopAppBarDataBindingImpl;
import com.callalin.platform.ui.databinding.NuiUserConsentListViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiUserConsentListViewItemBindingImpl;
import com.callalin.platform.ui.databinding.NuiUserConsentViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiWebToolbarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mapper for this module's layouts. Its state is static, read-only tables filled in class
 * initializers, so instances carry no fields of their own and every instance answers the same way.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    
    /**
     * Local codes run densely from 1 to 29, one per layout. None of them is 0, because 0 is what
     * INTERNAL_LAYOUT_ID_LOOKUP.get returns for an unknown key, and getDataBinder treats any code
     * not greater than 0 as "not ours".
     */
    private static final int LAYOUT_NUIACCOUNTMENUCHANGE = 1;

    private static final int LAYOUT_NUIACCOUNTMENUGAMANIA = 2;

    private static final int LAYOUT_NUIACCOUNTMENUINITIAL = 3;

    private static final int LAYOUT_NUIBASEPLATE = 4;

    /**
     * Codes only need to be distinct and positive. Their order follows the alphabetical order of
     * the layout names and has no other meaning.
     */
    private static final int LAYOUT_NUIBASEPLATERECIPEITEM = 5;

    private static final int LAYOUT_NUIBATCHNOTICE = 6;

    private static final int LAYOUT_NUIBATCHNOTICELIGHT = 7;

    private static final int LAYOUT_NUICOMMONINPUTTEXTVIEW = 8;

    private static final int LAYOUT_NUICOMMONWEB = 9;

    private static final int LAYOUT_NUICOMMUNITYBANNERITEMLIGHT = 10;

    private static final int LAYOUT_NUICOMMUNITYHOMETYPE4VIEWLIGHT = 11;

    private static final int LAYOUT_NUICOMMUNITYMAINBANNERVIEWLIGHT = 12;

    private static final int LAYOUT_NUICOMMUNITYSUBBANNERVIEWLIGHT = 13;

    private static final int LAYOUT_NUICOMMUNITYTHREADITEMTYPE4LIGHT = 14;

    private static final int LAYOUT_NUICOMMUNITYTHREADLISTVIEWTYPE4LIGHT = 15;

    private static final int LAYOUT_NUICOMMUNITYTHREADTITLEVIEWLIGHT = 16;

    private static final int LAYOUT_NUIGDPRRECYCLERITEM = 17;

    private static final int LAYOUT_NUILOGINSELECTVIEWLIGHT = 18;

    private static final int LAYOUT_NUIRICHCONTENTTERMSAGREEMENTVIEW = 19;

    private static final int LAYOUT_NUISIMPLELISTHEADERITEM = 20;

    private static final int LAYOUT_NUISIMPLERECYCLERITEM = 21;

    private static final int LAYOUT_NUISIMPLERECYCLERVIEW = 22;

    private static final int LAYOUT_NUISTOREMULTIQUANTITYPAYMENTCAUTIONVIEW = 23;

    private static final int LAYOUT_NUISTOREMULTIQUANTITYSELECTIONVIEW = 24;

    private static final int LAYOUT_NUITOPAPPBARDATA = 25;

    private static final int LAYOUT_NUIUSERCONSENTLISTVIEW = 26;

    private static final int LAYOUT_NUIUSERCONSENTLISTVIEWITEM = 27;

    private static final int LAYOUT_NUIUSERCONSENTVIEW = 28;

    /**
     * The highest code, 29, equals the number of layouts. It also matches the initial capacity
     * given to both the SparseIntArray and the tag HashMap.
     */
    private static final int LAYOUT_NUIWEBTOOLBAR = 29;

    /**
     * Maps R.layout resource ids, which are large, sparse ints, to the small local codes above so
     * that getDataBinder can switch on a dense range. It is sized for exactly 29 entries.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(29);

    static {
        // Filled once when the class is initialised, before any getDataBinder call can read it.
        // Each R.layout key appears once. A repeated key would overwrite the earlier code and
        // leave that code's switch case unreachable.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_account_menu_change, LAYOUT_NUIACCOUNTMENUCHANGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_account_menu_gamania, LAYOUT_NUIACCOUNTMENUGAMANIA);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_account_menu_initial, LAYOUT_NUIACCOUNTMENUINITIAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_base_plate, LAYOUT_NUIBASEPLATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_base_plate_recipe_item, LAYOUT_NUIBASEPLATERECIPEITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_batch_notice, LAYOUT_NUIBATCHNOTICE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_batch_notice_light, LAYOUT_NUIBATCHNOTICELIGHT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_common_input_text_view, LAYOUT_NUICOMMONINPUTTEXTVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_common_web, LAYOUT_NUICOMMONWEB);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_community_banner_item_light, LAYOUT_NUICOMMUNITYBANNERITEMLIGHT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_community_home_type4_view_light, LAYOUT_NUICOMMUNITYHOMETYPE4VIEWLIGHT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_community_main_banner_view_light, LAYOUT_NUICOMMUNITYMAINBANNERVIEWLIGHT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_community_sub_banner_view_light, LAYOUT_NUICOMMUNITYSUBBANNERVIEWLIGHT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_community_thread_item_type4_light, LAYOUT_NUICOMMUNITYTHREADITEMTYPE4LIGHT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_community_thread_list_view_type4_light, LAYOUT_NUICOMMUNITYTHREADLISTVIEWTYPE4LIGHT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_community_thread_title_view_light, LAYOUT_NUICOMMUNITYTHREADTITLEVIEWLIGHT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_gdpr_recycler_item, LAYOUT_NUIGDPRRECYCLERITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_login_select_view_light, LAYOUT_NUILOGINSELECTVIEWLIGHT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_rich_content_terms_agreement_view, LAYOUT_NUIRICHCONTENTTERMSAGREEMENTVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_simple_list_header_item, LAYOUT_NUISIMPLELISTHEADERITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_simple_recycler_item, LAYOUT_NUISIMPLERECYCLERITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_simple_recycler_view, LAYOUT_NUISIMPLERECYCLERVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_store_multi_quantity_payment_caution_view, LAYOUT_NUISTOREMULTIQUANTITYPAYMENTCAUTIONVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_store_multi_quantity_selection_view, LAYOUT_NUISTOREMULTIQUANTITYSELECTIONVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_top_app_bar_data, LAYOUT_NUITOPAPPBARDATA);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_user_consent_list_view, LAYOUT_NUIUSERCONSENTLISTVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_user_consent_list_view_item, LAYOUT_NUIUSERCONSENTLISTVIEWITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_user_consent_view, LAYOUT_NUIUSERCONSENTVIEW);
        // Adding a layout needs four matching edits: a new code constant, a put here, a switch
        // case in getDataBinder, and a tag entry in InnerLayoutIdLookup.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_web_toolbar, LAYOUT_NUIWEBTOOLBAR);
    }

    /**
     * Builds the binding for one inflated root view. The result is null when layoutId is not in
     * this table, a new binding object when the tag matches, and an exception when the layout is
     * known but the tag is absent or wrong.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 when layoutId is missing, so an id from another module
        // yields 0 here. For example, R.layout.nui_web_toolbar yields 29, while an unrelated id
        // yields 0 and falls through to return null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // The tag is read only for known layouts, so views from other modules reach the null
        // return without any check on their tags.
        if(localizedLayoutId > 0) {
            // The expected tag string is set on the layout's root view. That string is the only
            // thing used here to confirm that the view really came from the layout named by
            // layoutId.
            final Object tag = view.getTag();
            if(tag == null) {
                // A known layout whose root carries no tag is reported as a RuntimeException
                // rather than being treated as a miss, so the caller never receives null for a
                // layout this mapper owns.
                throw new RuntimeException("view must have a tag");
            }
            // Every case below has the same shape: compare the tag with "layout/<name>_0",
            // construct the binding class with the component and view, or throw
            // IllegalArgumentException that includes the received tag. No case falls through,
            // because each one either returns or throws.
            switch(localizedLayoutId) {
                case  LAYOUT_NUIACCOUNTMENUCHANGE: {
                    // The literal is compared from the string side, so a non-String tag simply
                    // fails equals and goes to the exception instead of causing a cast error.
                    if("layout/nui_account_menu_change_0".equals(tag)) {
                        return new NuiAccountMenuChangeBindingImpl(component, view);
                    }
                    // A mismatch usually means the view was inflated from a different layout than
                    // the one layoutId names. The received tag is included in the message so the
                    // actual source layout can be seen.
                    throw new IllegalArgumentException("The tag for nui_account_menu_change is invalid. Received: " + tag);
                }
                // Same tag rule as the case above, applied to the nui_account_menu_gamania layout
                // and its own tag string.
                case  LAYOUT_NUIACCOUNTMENUGAMANIA: {
                    if("layout/nui_account_menu_gamania_0".equals(tag)) {
                        return new NuiAccountMenuGamaniaBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_account_menu_gamania is invalid. Received: " + tag);
                }
                case  LAYOUT_NUIACCOUNTMENUINITIAL: {
                    if("layout/nui_account_menu_initial_0".equals(tag)) {
                        return new NuiAccountMenuInitialBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_account_menu_initial is invalid. Received: " + tag);
                }
                // nui_base_plate and nui_base_plate_recipe_item are separate layouts with separate
                // codes 4 and 5. A base-plate tag passed with the recipe-item id is rejected in
                // case 5 rather than accepted here.
                case  LAYOUT_NUIBASEPLATE: {
                    if("layout/nui_base_plate_0".equals(tag)) {
                        return new NuiBasePlateBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_base_plate is invalid. Received: " + tag);
                }
                case  LAYOUT_NUIBASEPLATERECIPEITEM: {
                    if("layout/nui_base_plate_recipe_item_0".equals(tag)) {
                        return new NuiBasePlateRecipeItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_base_plate_recipe_item is invalid. Received: " + tag);
                }
                case  LAYOUT_NUIBATCHNOTICE: {
                    if("layout/nui_batch_notice_0".equals(tag)) {
                        return new NuiBatchNoticeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_batch_notice is invalid. Received: " + tag);
                }
                // The light and non-light batch notice layouts have different tags, so one
                // layout's root view cannot be bound under the other layout's id.
                case  LAYOUT_NUIBATCHNOTICELIGHT: {
                    if("layout/nui_batch_notice_light_0".equals(tag)) {
                        return new NuiBatchNoticeLightBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_batch_notice_light is invalid. Received: " + tag);
                }
                case  LAYOUT_NUICOMMONINPUTTEXTVIEW: {
                    if("layout/nui_common_input_text_view_0".equals(tag)) {
                        return new NuiCommonInputTextViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_common_input_text_view is invalid. Received: " + tag);
                }
                case  LAYOUT_NUICOMMONWEB: {
                    if("layout/nui_common_web_0".equals(tag)) {
                        return new NuiCommonWebBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_common_web is invalid. Received: " + tag);
                }
                case  LAYOUT_NUICOMMUNITYBANNERITEMLIGHT: {
                    if("layout/nui_community_banner_item_light_0".equals(tag)) {
                        return new NuiCommunityBannerItemLightBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_community_banner_item_light is invalid. Received: " + tag);
                }
                // Tags keep the layout name as it stands, including the "type4" part, so the
                // string must match the resource file name character for character.
                case  LAYOUT_NUICOMMUNITYHOMETYPE4VIEWLIGHT: {
                    if("layout/nui_community_home_type4_view_light_0".equals(tag)) {
                        return new NuiCommunityHomeType4ViewLightBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_community_home_type4_view_light is invalid. Received: " + tag);
                }
                case  LAYOUT_NUICOMMUNITYMAINBANNERVIEWLIGHT: {
                    if("layout/nui_community_main_banner_view_light_0".equals(tag)) {
                        return new NuiCommunityMainBannerViewLightBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_community_main_banner_view_light is invalid. Received: " + tag);
                }
                case  LAYOUT_NUICOMMUNITYSUBBANNERVIEWLIGHT: {
                    if("layout/nui_community_sub_banner_view_light_0".equals(tag)) {
                        return new NuiCommunitySubBannerViewLightBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_community_sub_banner_view_light is invalid. Received: " + tag);
                }
                case  LAYOUT_NUICOMMUNITYTHREADITEMTYPE4LIGHT: {
                    if("layout/nui_community_thread_item_type4_light_0".equals(tag)) {
                        return new NuiCommunityThreadItemType4LightBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_community_thread_item_type4_light is invalid. Received: " + tag);
                }
                case  LAYOUT_NUICOMMUNITYTHREADLISTVIEWTYPE4LIGHT: {
                    if("layout/nui_community_thread_list_view_type4_light_0".equals(tag)) {
                        return new NuiCommunityThreadListViewType4LightBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_community_thread_list_view_type4_light is invalid. Received: " + tag);
                }
                case  LAYOUT_NUICOMMUNITYTHREADTITLEVIEWLIGHT: {
                    if("layout/nui_community_thread_title_view_light_0".equals(tag)) {
                        return new NuiCommunityThreadTitleViewLightBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_community_thread_title_view_light is invalid. Received: " + tag);
                }
                // The tag string here must equal the key with the same name in
                // InnerLayoutIdLookup; getLayoutId depends on that match to lead back to this
                // case.
                case  LAYOUT_NUIGDPRRECYCLERITEM: {
                    if("layout/nui_gdpr_recycler_item_0".equals(tag)) {
                        return new NuiGdprRecyclerItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_gdpr_recycler_item is invalid. Received: " + tag);
                }
                case  LAYOUT_NUILOGINSELECTVIEWLIGHT: {
                    if("layout/nui_login_select_view_light_0".equals(tag)) {
                        return new NuiLoginSelectViewLightBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_login_select_view_light is invalid. Received: " + tag);
                }
                case  LAYOUT_NUIRICHCONTENTTERMSAGREEMENTVIEW: {
                    if("layout/nui_rich_content_terms_agreement_view_0".equals(tag)) {
                        return new NuiRichContentTermsAgreementViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_rich_content_terms_agreement_view is invalid. Received: " + tag);
                }
                case  LAYOUT_NUISIMPLELISTHEADERITEM: {
                    if("layout/nui_simple_list_header_item_0".equals(tag)) {
                        return new NuiSimpleListHeaderItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_simple_list_header_item is invalid. Received: " + tag);
                }
                case  LAYOUT_NUISIMPLERECYCLERITEM: {
                    if("layout/nui_simple_recycler_item_0".equals(tag)) {
                        return new NuiSimpleRecyclerItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_simple_recycler_item is invalid. Received: " + tag);
                }
                case  LAYOUT_NUISIMPLERECYCLERVIEW: {
                    if("layout/nui_simple_recycler_view_0".equals(tag)) {
                        return new NuiSimpleRecyclerViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_simple_recycler_view is invalid. Received: " + tag);
                }
                case  LAYOUT_NUISTOREMULTIQUANTITYPAYMENTCAUTIONVIEW: {
                    if("layout/nui_store_multi_quantity_payment_caution_view_0".equals(tag)) {
                        return new NuiStoreMultiQuantityPaymentCautionViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_store_multi_quantity_payment_caution_view is invalid. Received: " + tag);
                }
                case  LAYOUT_NUISTOREMULTIQUANTITYSELECTIONVIEW: {
                    if("layout/nui_store_multi_quantity_selection_view_0".equals(tag)) {
                        return new NuiStoreMultiQuantitySelectionViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_store_multi_quantity_selection_view is invalid. Received: " + tag);
                }
                // nui_top_app_bar_data uses the same rule: only the exact tag
                // "layout/nui_top_app_bar_data_0" leads to NuiTopAppBarDataBindingImpl.
                case  LAYOUT_NUITOPAPPBARDATA: {
                    if("layout/nui_top_app_bar_data_0".equals(tag)) {
                        return new NuiTopAppBarDataBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_top_app_bar_data is invalid. Received: " + tag);
                }
                case  LAYOUT_NUIUSERCONSENTLISTVIEW: {
                    if("layout/nui_user_consent_list_view_0".equals(tag)) {
                        return new NuiUserConsentListViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_user_consent_list_view is invalid. Received: " + tag);
                }
                case  LAYOUT_NUIUSERCONSENTLISTVIEWITEM: {
                    if("layout/nui_user_consent_list_view_item_0".equals(tag)) {
                        return new NuiUserConsentListViewItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_user_consent_list_view_item is invalid. Received: " + tag);
                }
                case  LAYOUT_NUIUSERCONSENTVIEW: {
                    if("layout/nui_user_consent_view_0".equals(tag)) {
                        return new NuiUserConsentViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_user_consent_view is invalid. Received: " + tag);
                }
                // The last case, code 29. A code placed in INTERNAL_LAYOUT_ID_LOOKUP without a
                // case here would skip the switch and reach the null return.
                case  LAYOUT_NUIWEBTOOLBAR: {
                    if("layout/nui_web_toolbar_0".equals(tag)) {
                        // Worked case: layoutId R.layout.nui_web_toolbar gives code 29, and a tag
                        // of "layout/nui_web_toolbar_0" gives a new NuiWebToolbarBindingImpl. Any
                        // other tag, such as one ending in "_1", throws.
                        return new NuiWebToolbarBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for nui_web_toolbar is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when layoutId is unknown, which lets the binding library ask other
        // registered mappers for the same id.
        return null;
    }

    /**
     * Overload for a layout whose binding spans several root views, with the tag read from the
     * first view. None of the layouts in this table has a case here, so after the tag check the
     * method returns null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array is answered with null before views[0] is read, which would
        // otherwise throw.
        if(views == null || views.length == 0) {
            return null;
        }
        // The same 0-on-miss lookup as the single-view method, so unknown ids skip the tag check.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is read. Views at index 1 and later are not examined.
            final Object tag = views[0].getTag();
            if(tag == null) {
                // As in the single-view method, a known layout without a tag fails with an
                // exception instead of returning null.
                throw new RuntimeException("view must have a tag");
            }
        }
        // Known and unknown layouts both end here once the tag check passes.
        return null;
    }

    /**
     * Reverse lookup from a root view's tag string to its R.layout id, using the same tag strings
     * that getDataBinder checks.
     */
    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0 before the HashMap lookup, so callers can treat 0 as "no layout"
        // for missing and unknown tags alike.
        if (tag == null) {
            return 0;
        }
        // The lookup needs an exact string match. For example, "layout/nui_common_web_0" gives
        // R.layout.nui_common_web, while "layout/nui_common_web_1" gives null.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // A missing key is turned into 0, and a found Integer is unboxed, so this method never
        // returns null.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Turns a bindable id into its property name by direct SparseArray lookup. For example, 21
     * gives "viewModel" and 0 gives "_all".
     */
    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for ids outside 0 to 21, so callers must handle a null
        // name.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    /**
     * Lists the mappers this one relies on for layouts and ids outside its own tables.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 1 matches the single dependency added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // The base-adapters mapper is created fresh on each call. This method keeps no reference
        // to the list or to the mapper.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Holds the bindable-id names in a nested class, so this table is filled only when
     * convertBrIdToString first reads it, not when the outer class loads.
     */
    private static class InnerBrLookup {
        /**
         * Keys 0 to 21 are dense, and the capacity of 22 covers them without growth.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(22);

        static {
            // Entry 0, "_all", is a name like the others. Its key is 0, so a lookup of 0 finds it
            // rather than a miss.
            sKeys.put(0, "_all");
            sKeys.put(1, "banner");
            sKeys.put(2, "checked");
            sKeys.put(3, "commonTitleBarInfo");
            sKeys.put(4, "consentPopupResultSet");
            sKeys.put(5, "currentPage");
            sKeys.put(6, "hasTitleBar");
            sKeys.put(7, "isSwitchEnabled");
            sKeys.put(8, "isThreadEmpty");
            sKeys.put(9, "isUserAgreement");
            sKeys.put(10, "lastPage");
            sKeys.put(11, "linkTitle");
            sKeys.put(12, "mainBannerWidth");
            sKeys.put(13, "onClickListener");
            sKeys.put(14, "orientation");
            sKeys.put(15, "termsItem");
            sKeys.put(16, "textChangeListener");
            sKeys.put(17, "thread");
            sKeys.put(18, "threadAuthor");
            sKeys.put(19, "type");
            sKeys.put(20, "userConsentInfo");
            // The names are stored in alphabetical order after "_all", and each key is one more
            // than the previous one. A new name must keep its key unique, because a repeated key
            // replaces the earlier name.
            sKeys.put(21, "viewModel");
        }
    }

    /**
     * Maps tag strings back to R.layout ids for getLayoutId. It is a nested class, so this table
     * is filled on first use rather than when the outer class loads.
     */
    private static class InnerLayoutIdLookup {
        /**
         * A HashMap is used here because the keys are strings, which the SparseArray used for the
         * int-keyed tables cannot hold.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(29);

        static {
            // Each key is the exact tag checked in the matching getDataBinder case, and each value
            // is a key of INTERNAL_LAYOUT_ID_LOOKUP. That lets a tag lead to an id and then to a
            // code.
            sKeys.put("layout/nui_account_menu_change_0", R.layout.nui_account_menu_change);
            sKeys.put("layout/nui_account_menu_gamania_0", R.layout.nui_account_menu_gamania);
            sKeys.put("layout/nui_account_menu_initial_0", R.layout.nui_account_menu_initial);
            sKeys.put("layout/nui_base_plate_0", R.layout.nui_base_plate);
            sKeys.put("layout/nui_base_plate_recipe_item_0", R.layout.nui_base_plate_recipe_item);
            sKeys.put("layout/nui_batch_notice_0", R.layout.nui_batch_notice);
            sKeys.put("layout/nui_batch_notice_light_0", R.layout.nui_batch_notice_light);
            sKeys.put("layout/nui_common_input_text_view_0", R.layout.nui_common_input_text_view);
            sKeys.put("layout/nui_common_web_0", R.layout.nui_common_web);
            sKeys.put("layout/nui_community_banner_item_light_0", R.layout.nui_community_banner_item_light);
            sKeys.put("layout/nui_community_home_type4_view_light_0", R.layout.nui_community_home_type4_view_light);
            sKeys.put("layout/nui_community_main_banner_view_light_0", R.layout.nui_community_main_banner_view_light);
            sKeys.put("layout/nui_community_sub_banner_view_light_0", R.layout.nui_community_sub_banner_view_light);
            sKeys.put("layout/nui_community_thread_item_type4_light_0", R.layout.nui_community_thread_item_type4_light);
            sKeys.put("layout/nui_community_thread_list_view_type4_light_0", R.layout.nui_community_thread_list_view_type4_light);
            sKeys.put("layout/nui_community_thread_title_view_light_0", R.layout.nui_community_thread_title_view_light);
            sKeys.put("layout/nui_gdpr_recycler_item_0", R.layout.nui_gdpr_recycler_item);
            sKeys.put("layout/nui_login_select_view_light_0", R.layout.nui_login_select_view_light);
            sKeys.put("layout/nui_rich_content_terms_agreement_view_0", R.layout.nui_rich_content_terms_agreement_view);
            sKeys.put("layout/nui_simple_list_header_item_0", R.layout.nui_simple_list_header_item);
            sKeys.put("layout/nui_simple_recycler_item_0", R.layout.nui_simple_recycler_item);
            sKeys.put("layout/nui_simple_recycler_view_0", R.layout.nui_simple_recycler_view);
            sKeys.put("layout/nui_store_multi_quantity_payment_caution_view_0", R.layout.nui_store_multi_quantity_payment_caution_view);
            sKeys.put("layout/nui_store_multi_quantity_selection_view_0", R.layout.nui_store_multi_quantity_selection_view);
            sKeys.put("layout/nui_top_app_bar_data_0", R.layout.nui_top_app_bar_data);
            sKeys.put("layout/nui_user_consent_list_view_0", R.layout.nui_user_consent_list_view);
            sKeys.put("layout/nui_user_consent_list_view_item_0", R.layout.nui_user_consent_list_view_item);
            sKeys.put("layout/nui_user_consent_view_0", R.layout.nui_user_consent_view);
            // The 29 entries here match the 29 entries of INTERNAL_LAYOUT_ID_LOOKUP one to one. A
            // layout added to only one of the two tables can be bound by id but not found by tag,
            // or the other way round.
            sKeys.put("layout/nui_web_toolbar_0", R.layout.nui_web_toolbar);
        }
    }
}
