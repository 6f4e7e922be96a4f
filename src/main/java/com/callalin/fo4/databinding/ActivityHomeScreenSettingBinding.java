/*
 * Binds the activity_home_screen_setting layout to typed fields, so callers reach its views
 * without their own lookups. Callers either inflate the layout through one of the two inflate
 * methods or pass an already inflated tree to bind. Both paths end in bind, which looks up every
 * required view by id and passes the results to the private constructor. The instance holds only
 * final references, set once, to views that belong to the inflated tree. A layout that lacks any
 * looked-up id makes bind throw rather than return a partly filled binding.
 */
package com.callalin.fo4.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.fo4.R;
import com.callalin.fo4.custom.NFOTextView;

public final class ActivityHomeScreenSettingBinding implements ViewBinding {
    /**
     * Root of the bound tree, private and reached only through getRoot. bind fills it by casting
     * the view it was given, so it is the same object the caller passed in.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each public view field below is non-null once bind returns, because bind builds the binding
     * only after every lookup has returned a view.
     */
    @NonNull
    public final ImageView backBtn;

    @NonNull
    public final ImageView ivFCTalkCheckBox;

    @NonNull
    public final ImageView ivMySquadCheckBox;

    @NonNull
    public final ImageView ivSquadMakerCheckBox;

    @NonNull
    public final ImageView ivSubscribePlayerCheckBox;

    @NonNull
    public final ImageView ivTimelineCheckBox;

    /**
     * Declared as RelativeLayout, so the title_layout element must be that type or a subclass.
     * findChildViewById is generic, so a view of another type fails with a ClassCastException at
     * the assignment in bind, not inside the lookup.
     */
    @NonNull
    public final RelativeLayout titleLayout;

    @NonNull
    public final NFOTextView titleText;

    @NonNull
    public final NFOTextView tvFCTalkDescription;

    @NonNull
    public final NFOTextView tvFCTalkTitle;

    @NonNull
    public final NFOTextView tvMySquadDescription;

    @NonNull
    public final NFOTextView tvMySquadTitle;

    @NonNull
    public final NFOTextView tvSquadMakerDescription;

    @NonNull
    public final NFOTextView tvSquadMakerTitle;

    @NonNull
    public final NFOTextView tvSubscribePlayerDescription;

    @NonNull
    public final NFOTextView tvSubscribePlayerTitle;

    @NonNull
    public final NFOTextView tvTimelineDescription;

    @NonNull
    public final NFOTextView tvTimelineTitle;

    @NonNull
    public final ConstraintLayout vwFCTalkLayout;

    @NonNull
    public final ConstraintLayout vwMySquadLayout;

    @NonNull
    public final ScrollView vwScrollView;

    @NonNull
    public final ConstraintLayout vwSquadMakerLayout;

    @NonNull
    public final ConstraintLayout vwSubscribePlayerLayout;

    @NonNull
    public final ConstraintLayout vwTimelineLayout;

    /**
     * Only bind calls this constructor, after all 24 lookups have succeeded, so every argument is
     * non-null. The arguments must stay in the order bind passes them, because many neighbouring
     * parameters share a type and a swap would still compile.
     */
    private ActivityHomeScreenSettingBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView backBtn, @NonNull ImageView ivFCTalkCheckBox,
            @NonNull ImageView ivMySquadCheckBox, @NonNull ImageView ivSquadMakerCheckBox,
            @NonNull ImageView ivSubscribePlayerCheckBox, @NonNull ImageView ivTimelineCheckBox,
            @NonNull RelativeLayout titleLayout, @NonNull NFOTextView titleText,
            @NonNull NFOTextView tvFCTalkDescription, @NonNull NFOTextView tvFCTalkTitle,
            @NonNull NFOTextView tvMySquadDescription, @NonNull NFOTextView tvMySquadTitle,
            @NonNull NFOTextView tvSquadMakerDescription, @NonNull NFOTextView tvSquadMakerTitle,
            @NonNull NFOTextView tvSubscribePlayerDescription,
            @NonNull NFOTextView tvSubscribePlayerTitle,
            @NonNull NFOTextView tvTimelineDescription, @NonNull NFOTextView tvTimelineTitle,
            @NonNull ConstraintLayout vwFCTalkLayout, @NonNull ConstraintLayout vwMySquadLayout,
            @NonNull ScrollView vwScrollView, @NonNull ConstraintLayout vwSquadMakerLayout,
            @NonNull ConstraintLayout vwSubscribePlayerLayout,
            @NonNull ConstraintLayout vwTimelineLayout) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.ivFCTalkCheckBox = ivFCTalkCheckBox;
        this.ivMySquadCheckBox = ivMySquadCheckBox;
        this.ivSquadMakerCheckBox = ivSquadMakerCheckBox;
        this.ivSubscribePlayerCheckBox = ivSubscribePlayerCheckBox;
        this.ivTimelineCheckBox = ivTimelineCheckBox;
        this.titleLayout = titleLayout;
        this.titleText = titleText;
        this.tvFCTalkDescription = tvFCTalkDescription;
        this.tvFCTalkTitle = tvFCTalkTitle;
        this.tvMySquadDescription = tvMySquadDescription;
        this.tvMySquadTitle = tvMySquadTitle;
        this.tvSquadMakerDescription = tvSquadMakerDescription;
        this.tvSquadMakerTitle = tvSquadMakerTitle;
        this.tvSubscribePlayerDescription = tvSubscribePlayerDescription;
        this.tvSubscribePlayerTitle = tvSubscribePlayerTitle;
        this.tvTimelineDescription = tvTimelineDescription;
        this.tvTimelineTitle = tvTimelineTitle;
        this.vwFCTalkLayout = vwFCTalkLayout;
        this.vwMySquadLayout = vwMySquadLayout;
        this.vwScrollView = vwScrollView;
        this.vwSquadMakerLayout = vwSquadMakerLayout;
        this.vwSubscribePlayerLayout = vwSubscribePlayerLayout;
        this.vwTimelineLayout = vwTimelineLayout;
    }

    /**
     * Returns the view that bind received, cast to ConstraintLayout. When the binding came from
     * inflate, this is the freshly inflated layout root.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false). With no parent, the inflater has no container from
     * which to build layout parameters for the root.
     */
    @NonNull
    public static ActivityHomeScreenSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHomeScreenSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout parameters from
        // parent without adding the view. The inflater then returns the layout root rather than
        // the parent, and bind needs that root.
        View root = inflater.inflate(R.layout.activity_home_screen_setting, parent, false);
        // When attachToParent is true, parent must not be null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the views in a fixed order and stops at the first one missing, so the error names
     * only one id even when several are absent. Works on any view tree, not only one made by
     * inflate, as long as the tree contains every id below and its root is a ConstraintLayout.
     */
    @NonNull
    public static ActivityHomeScreenSettingBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block; id then holds the view that was not found.
        int id;
        missingId: {
            // Each id is stored before its lookup, so at the break it names the view that failed.
            // For example, if back_btn and ivFCTalkCheckBox are found but ivMySquadCheckBox is
            // not, the block exits with id equal to R.id.ivMySquadCheckBox, and none of the later
            // ids are checked.
            id = R.id.back_btn;
            ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
            if (backBtn == null) {
                break missingId;
            }

            id = R.id.ivFCTalkCheckBox;
            ImageView ivFCTalkCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (ivFCTalkCheckBox == null) {
                break missingId;
            }

            id = R.id.ivMySquadCheckBox;
            ImageView ivMySquadCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (ivMySquadCheckBox == null) {
                break missingId;
            }

            id = R.id.ivSquadMakerCheckBox;
            ImageView ivSquadMakerCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (ivSquadMakerCheckBox == null) {
                break missingId;
            }

            id = R.id.ivSubscribePlayerCheckBox;
            ImageView ivSubscribePlayerCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (ivSubscribePlayerCheckBox == null) {
                break missingId;
            }

            id = R.id.ivTimelineCheckBox;
            ImageView ivTimelineCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (ivTimelineCheckBox == null) {
                break missingId;
            }

            id = R.id.title_layout;
            RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.title_text;
            NFOTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.tvFCTalkDescription;
            NFOTextView tvFCTalkDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvFCTalkDescription == null) {
                break missingId;
            }

            id = R.id.tvFCTalkTitle;
            NFOTextView tvFCTalkTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvFCTalkTitle == null) {
                break missingId;
            }

            id = R.id.tvMySquadDescription;
            NFOTextView tvMySquadDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvMySquadDescription == null) {
                break missingId;
            }

            id = R.id.tvMySquadTitle;
            NFOTextView tvMySquadTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvMySquadTitle == null) {
                break missingId;
            }

            id = R.id.tvSquadMakerDescription;
            NFOTextView tvSquadMakerDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvSquadMakerDescription == null) {
                break missingId;
            }

            id = R.id.tvSquadMakerTitle;
            NFOTextView tvSquadMakerTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSquadMakerTitle == null) {
                break missingId;
            }

            id = R.id.tvSubscribePlayerDescription;
            NFOTextView tvSubscribePlayerDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvSubscribePlayerDescription == null) {
                break missingId;
            }

            id = R.id.tvSubscribePlayerTitle;
            NFOTextView tvSubscribePlayerTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSubscribePlayerTitle == null) {
                break missingId;
            }

            id = R.id.tvTimelineDescription;
            NFOTextView tvTimelineDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvTimelineDescription == null) {
                break missingId;
            }

            id = R.id.tvTimelineTitle;
            NFOTextView tvTimelineTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTimelineTitle == null) {
                break missingId;
            }

            id = R.id.vwFCTalkLayout;
            ConstraintLayout vwFCTalkLayout = ViewBindings.findChildViewById(rootView, id);
            if (vwFCTalkLayout == null) {
                break missingId;
            }

            id = R.id.vwMySquadLayout;
            ConstraintLayout vwMySquadLayout = ViewBindings.findChildViewById(rootView, id);
            if (vwMySquadLayout == null) {
                break missingId;
            }

            id = R.id.vwScrollView;
            ScrollView vwScrollView = ViewBindings.findChildViewById(rootView, id);
            if (vwScrollView == null) {
                break missingId;
            }

            id = R.id.vwSquadMakerLayout;
            ConstraintLayout vwSquadMakerLayout = ViewBindings.findChildViewById(rootView, id);
            if (vwSquadMakerLayout == null) {
                break missingId;
            }

            id = R.id.vwSubscribePlayerLayout;
            ConstraintLayout vwSubscribePlayerLayout = ViewBindings.findChildViewById(rootView, id);
            if (vwSubscribePlayerLayout == null) {
                break missingId;
            }

            id = R.id.vwTimelineLayout;
            ConstraintLayout vwTimelineLayout = ViewBindings.findChildViewById(rootView, id);
            if (vwTimelineLayout == null) {
                break missingId;
            }

            // Reached only when all 24 lookups succeeded. The root is cast to ConstraintLayout
            // only here, so a root of another type throws ClassCastException after every child
            // view has been found.
            return new ActivityHomeScreenSettingBinding((ConstraintLayout) rootView, backBtn,
                    ivFCTalkCheckBox, ivMySquadCheckBox, ivSquadMakerCheckBox,
                    ivSubscribePlayerCheckBox, ivTimelineCheckBox, titleLayout, titleText,
                    tvFCTalkDescription, tvFCTalkTitle, tvMySquadDescription, tvMySquadTitle,
                    tvSquadMakerDescription, tvSquadMakerTitle, tvSubscribePlayerDescription,
                    tvSubscribePlayerTitle, tvTimelineDescription, tvTimelineTitle, vwFCTalkLayout,
                    vwMySquadLayout, vwScrollView, vwSquadMakerLayout, vwSubscribePlayerLayout,
                    vwTimelineLayout);
        }
        // getResourceName turns the numeric id into a readable name of the form
        // package:type/entry. For the example above, the message ends in id/ivMySquadCheckBox.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here instead of returning null means callers of bind and of both inflate
        // methods never receive a binding with unset fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
