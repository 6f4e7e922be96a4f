/*
 * One tile of the base plate grid. initView looks up a title text, an icon and an inner container
 * by id. Each setter forwards to its view and does nothing while that view is null, whether
 * initView has not run or the id is absent from the layout.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class  NXPBasePlateItem extends NXPLinearLayout {
    private TextView baseplateTitle;
    private ImageView baseplateIcon;
    private View containerView;

    public NXPBasePlateItem(Context context) {
        super(context);
    }

    public NXPBasePlateItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPBasePlateItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        this.baseplateTitle = (TextView) findViewById(R.id.baseplate_item_title);
        this.baseplateIcon = (ImageView) findViewById(R.id.baseplate_icon);
        this.containerView = findViewById(R.id.baseplate_item);
    }

    /**
     * Never calls super, so this layout's own background is not changed through this method, only
     * the container's.
     */
    @Override
    public void setBackgroundResource(int resId) {
        // The background goes on the inner container, not on this layout
        if(containerView != null) {
            containerView.setBackgroundResource(resId);
        }
    }

    /**
     * The drawable goes on the icon view's background rather than its image source, so it is
     * stretched to the view's bounds.
     */
    public void setIcon(Drawable iconDrawable) {
        if(baseplateIcon != null) {
            baseplateIcon.setBackground(iconDrawable);
        }
    }

    public void setIconResource(int drawableRerId) {
        if(baseplateIcon != null) {
            baseplateIcon.setBackgroundResource(drawableRerId);
        }
    }

    public void setTitle(String title) {
        if(baseplateTitle != null) {
            baseplateTitle.setText(title);
        }
    }
}
