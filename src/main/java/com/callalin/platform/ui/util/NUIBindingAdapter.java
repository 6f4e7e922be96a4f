/*
 * Provides static data-binding adapters for layout attributes. They overwrite min/max sizes and
 * top margins in a view's existing LayoutParams, set TextView text from string resources through
 * NXPStringResourceReader, and add divider decorations to a RecyclerView. The layout-parameter
 * adapters cast getLayoutParams, so the view's parent must be the matching ConstraintLayout or
 * LinearLayout. Passing the params back through setLayoutParams makes the change take effect.
 */
package com.callalin.platform.ui.util;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.BindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.locale.NXPStringResourceReader;

public class NUIBindingAdapter {

    /**
     * Both attributes must be given by default. The float values are cast to int, which truncates
     * toward zero, so a 12.7 px maximum width becomes 12.
     */
    @BindingAdapter(value = {"flexibleConstraintMaxWidth", "flexibleConstraintMaxHeight"})
    public static void setFlexibleConstraintMaxSize(View view, float maxWidth, float maxHeight) {
        final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.matchConstraintMaxWidth = (int) maxWidth;
        params.matchConstraintMaxHeight = (int) maxHeight;
        view.setLayoutParams(params);
    }

    @BindingAdapter(value = {"flexibleConstraintMinWidth", "flexibleConstraintMinHeight"})
    public static void setFlexibleConstraintMinSize(View view, float minWidth, float minHeight) {
        final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.matchConstraintMinWidth = (int) minWidth;
        params.matchConstraintMinHeight = (int) minHeight;
        view.setLayoutParams(params);
    }

    /**
     * Only works for a child of a LinearLayout, whose params type carries the margin set here.
     */
    @BindingAdapter(value = {"flexibleLinearTopMargin"})
    public static void setFlexibleLinearTopMargin(View view, float topMargin) {
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = (int) topMargin;
        view.setLayoutParams(params);
    }

    @BindingAdapter(value = {"flexibleConstraintTopMargin"})
    public static void setFlexibleConstraintTopMargin(View view, float topMargin) {
        final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = (int) topMargin;
        view.setLayoutParams(params);
    }

    /**
     * Uses View.setMinimumWidth, so unlike the adapters above it does not depend on the parent's
     * layout type.
     */
    @BindingAdapter(value = {"flexibleMinWidth"})
    public static void setFlexibleMinWidth(View view, float minWidth) {
        view.setMinimumWidth((int) minWidth);
    }

    /**
     * Resolves both ids through the reader and joins them with a newline. Strings "A" and "B" show
     * as "A" on the first line and "B" on the second.
     */
    @BindingAdapter(value = {"toy_stringReader", "toy_text_new_line_concat_id_1", "toy_text_new_line_concat_id_2"})
    public static void setNewLineConcatText(TextView textView, NXPStringResourceReader stringResourceReader, @StringRes int resId1, @StringRes int resId2) {
        textView.setText(String.format("%s\n%s", stringResourceReader.getString(resId1), stringResourceReader.getString(resId2)));
    }

    @BindingAdapter(value = {"toy_stringReader", "toy_text_id"})
    public static void setToyText(TextView textView, NXPStringResourceReader stringResourceReader, @StringRes int resId) {
        textView.setText(stringResourceReader.getString(resId));
    }

    /**
     * Each call adds another NUISimpleDivideDecorator and keeps any already attached, so binding
     * these attributes again adds one more decoration.
     */
    @BindingAdapter(value = {"dividerDrawable", "useLastDivider"})
    public static void setItemDecoration(RecyclerView recyclerView, int divider, boolean useLastDivider) {
        recyclerView.addItemDecoration(
                new NUISimpleDivideDecorator(recyclerView.getContext(), divider, useLastDivider)
        );
    }
}
