/*
 * Walks a view tree depth first, clearing every background and every ImageView drawable. release
 * also detaches the children afterwards.
 */
package util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Lets go of the drawables of a screen's view tree when the screen is destroyed, so that bitmaps
 * are not held through drawable callbacks after the activity is gone.
 */
public abstract class ViewCleaner
{
    /**
     * Drops the background and image drawables of root and every descendant.
     */
    public static void clean(View root)
    {
        if (root == null)
            return;

        Drawable background = root.getBackground();
        // The callback is cleared only when a background exists, but setBackground(null) runs for
        // every view.
        if (background != null)
            background.setCallback(null);
        root.setBackground(null);

        if (root instanceof ImageView)
            ((ImageView) root).setImageDrawable(null);

        if (root instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) root;
            // The recursion goes as deep as the tree does; an empty group ends it at once.
            for (int i = 0; i < group.getChildCount(); i++)
                clean(group.getChildAt(i));
        }
    }

    /**
     * Cleans the tree and then detaches its children, for a root that is not reused.
     */
    public static void release(View root)
    {
        clean(root);
        // AdapterView throws on removeAllViews, so its children stay attached and are only
        // cleaned.
        if (root instanceof ViewGroup && !(root instanceof AdapterView))
            ((ViewGroup) root).removeAllViews();
    }
}
