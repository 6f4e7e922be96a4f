/*
 * Shows a dimmed dialog that lists the given items under an optional title. The constructor
 * inflates the layout, binds the list to an adapter over the caller's list, and attaches the
 * handlers. The item listener can be set later, because the item handler reads it only at click
 * time. Tapping an item forwards the click and then dismisses the dialog, while tapping the
 * surrounding transparent view cancels it.
 */
package com.callalin.fo4.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.callalin.fo4.R;

import java.util.List;

public class NFOListAlertDialog extends Dialog {
    
    private Context                                                 mContext;
    
    private TextView                                                titleTextView;
    private ListView                                                itemListView;
    private View                                                    mTransparentView;
    
    private NFOListAlertDialogAdapter                                mAdapter;
    private List                                                    mArrayData;
    private NFOOnItemClickListener                                   mOnItemClickListener;
    
    public NFOListAlertDialog(Context context, List arrayData) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        
        this.mContext = context;
        this.mArrayData = arrayData;
        
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.55f;

        // The attributes are replaced as a whole with just the dim flag and a 55% dim amount.
        getWindow().setAttributes(layoutParams);
        // Outside taps reach cancel() both through this setting and through the transparent view's
        // handler, so cancel listeners fire on either path.
        super.setCanceledOnTouchOutside(true);
        super.setContentView(R.layout.common_list_alert_dialog_layout);
        
        initViews();
        initData();
        setupListener();
    }

    private void initViews(){
        titleTextView = (TextView) findViewById(R.id.title_textview);
        itemListView = (ListView) findViewById(R.id.item_listview);
        mTransparentView = findViewById(R.id.transparent_layout);
    }
    
    /**
     * The adapter holds the same list object, so later changes to it appear once the adapter is
     * told the data changed.
     */
    private void initData(){
        mAdapter = new NFOListAlertDialogAdapter(mContext, mArrayData);
        itemListView.setAdapter(mAdapter);
    }
    
    private void setupListener(){
        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id){
                // With no listener set, a tap neither forwards nor dismisses, so the dialog stays
                // open.
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(adapter, view, position, id);
                    dismiss();
                }
            }
        });

        mTransparentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
    }

    /**
     * The title view is used without a null check, so the layout must contain it; it becomes
     * visible only when a title is set.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(resId);
    }
    
    public void setListener(NFOOnItemClickListener listener){
        mOnItemClickListener = listener;
    }
    
    /**
     * Receives the list view's own arguments unchanged, and the id equals the position because of
     * the adapter.
     */
    public interface NFOOnItemClickListener{
        void onItemClick(AdapterView<?> adapter, View view, int position, long id);
    }
}
