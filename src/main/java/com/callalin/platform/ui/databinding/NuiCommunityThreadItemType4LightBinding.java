/*
 * Declares the typed binding for one thread row in the nui_community_thread_item_type4_light
 * layout: ten view references plus two bindable inputs, a thread model and an author string.
 * Callers pass data in through setThread and setThreadAuthor. These setters are abstract, so the
 * implementing subclass can record which input changed and schedule a rebind, while the getters
 * just return the last value stored. The static inflate and bind methods create or attach the
 * binding, using DataBindingUtil's default component when none is given.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.models.NUICommunityThread;

public abstract class NuiCommunityThreadItemType4LightBinding extends ViewDataBinding {

    // variables
    @Bindable
    protected NUICommunityThread mThread;
    /**
     * The subclass writes this string into boardTitle as its text. It may be null.
     */
    @Bindable
    protected String mThreadAuthor;
    
    //Views
    @NonNull
    public final TextView boardTitle;
    /**
     * Receives the thread's create date through NUICommunityBindingAdapter.setDateText, and is
     * hidden when the thread is null.
     */
    @NonNull
    public final TextView date;
    /**
     * Only located by resource id. No binding expression in the subclass updates it.
     */
    @NonNull
    public final LinearLayout iconLayout;
    /**
     * Visible only for a thread that is not a survey and whose video count is above zero.
     */
    @NonNull
    public final ImageView mediaIcon;
    /**
     * Visible only for a thread that is not a survey and whose picture count is above zero.
     */
    @NonNull
    public final ImageView pictureIcon;
    /**
     * Only located by resource id. Its visibility is never changed by the bindings, even when the
     * thread is null.
     */
    @NonNull
    public final TextView separator;
    /**
     * Visible only when the thread type string equals the name of NUICommunityThread.Type.SURVEY.
     */
    @NonNull
    public final ImageView surveyIcon;
    /**
     * Only located by resource id and never updated by executeBindings.
     */
    @NonNull
    public final ConstraintLayout threadAuthorLayout;
    /**
     * Shown when a thread is set and hidden when it is null.
     */
    @NonNull
    public final View threadBorder;
    /**
     * Filled by NUICommunityBindingAdapter.setThreadWithHeadline from the whole thread object, and
     * hidden when the thread is null.
     */
    @NonNull
    public final TextView threadTitle;
    
    /**
     * The view parameters arrive in the order the subclass passes them from its bindings array.
     * Reordering them here means changing that call as well.
     */
    protected NuiCommunityThreadItemType4LightBinding(Object _bindingComponent, View _root,
            int _localFieldCount, TextView boardTitle, TextView date, LinearLayout iconLayout, 
            ImageView mediaIcon, ImageView pictureIcon, TextView separator, ImageView surveyIcon, 
            ConstraintLayout threadAuthorLayout, View threadBorder, TextView threadTitle) {
        
        super(_bindingComponent, _root, _localFieldCount);
        
        this.boardTitle = boardTitle;
        this.date = date;
        this.iconLayout = iconLayout;
        this.mediaIcon = mediaIcon;
        this.pictureIcon = pictureIcon;
        this.separator = separator;
        this.surveyIcon = surveyIcon;
        this.threadAuthorLayout = threadAuthorLayout;
        this.threadBorder = threadBorder;
        this.threadTitle = threadTitle;
    }

    /**
     * With attachToRoot false, root only supplies layout parameters and the row is not added to
     * it.
     */
    @NonNull
    public static NuiCommunityThreadItemType4LightBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NuiCommunityThreadItemType4LightBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.nui_community_thread_item_type4_light, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent, so no container supplies layout parameters.
     */
    @NonNull
    public static NuiCommunityThreadItemType4LightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NuiCommunityThreadItemType4LightBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.nui_community_thread_item_type4_light, null, false, component);
    }

    /**
     * Attaches a binding to an existing view tree of this layout instead of inflating a new one.
     */
    public static NuiCommunityThreadItemType4LightBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static NuiCommunityThreadItemType4LightBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (NuiCommunityThreadItemType4LightBinding)bind(component, view, R.layout.nui_community_thread_item_type4_light);
    }
    
    /**
     * Implementations store the value in mThread and schedule a rebind. A null thread hides the
     * row's border, title, board title and date.
     */
    public abstract void setThread(@Nullable NUICommunityThread thread);
    @Nullable
    public NUICommunityThread getThread() {
        return mThread;
    }
    
    /**
     * Implementations store the value in mThreadAuthor, and it ends up as boardTitle's text.
     */
    public abstract void setThreadAuthor(@Nullable String threadAuthor);
    @Nullable
    public String getThreadAuthor() {
        return mThreadAuthor;
    }
}
