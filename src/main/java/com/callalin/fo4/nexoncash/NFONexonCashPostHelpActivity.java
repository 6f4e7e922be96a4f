/*
 * Shows a store-specific Nexon Cash charge help image in a screen the user can dismiss. onCreate
 * binds the views and hides both help areas. initActivity then reads the SHOP_CODE extra and,
 * through a runnable posted to the image view, calls requestShopHelpContent, which maps the code
 * to a store name and asks the server for an image URL. On success the URL is loaded and saved per
 * store in mPref; on error the saved URL is used, and only with neither does the screen finish as
 * cancelled. loadStoreImage sets mIsAllowClose, which gates every close tap in mOnClickListener.
 */
package com.callalin.fo4.nexoncash;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.callalin.fo4.NFOActivity;
import com.callalin.fo4.R;
import com.callalin.fo4.custom.NFOLoadingDialog;
import com.callalin.fo4.network.NFOAPI;

import org.json.JSONObject;

import util.ImageLoader;
import util.ViewCleaner;

public class NFONexonCashPostHelpActivity extends NFOActivity
{
    private View mLyRootView;
    private View mButtonClose;
    private ImageView mImageShopHelp;
    private View mViewPCBangHelp;
    private NFOLoadingDialog mLoadingDialog;

    /**
     * Gate for closing by tap; it stays false until the image load fails or until the image has
     * been shown for 500 ms, so taps made while it is loading do nothing.
     */
    private Boolean mIsAllowClose = false;

    private void initActivity()
    {
        // Without the SHOP_CODE extra there is nothing to fetch, so the screen closes at once as
        // cancelled.
        Intent intent = this.getIntent();
        if(intent!=null && intent.hasExtra("SHOP_CODE"))
        {
            final int storeCode = intent.getIntExtra("SHOP_CODE", 0);
            // Posted to the image view's queue so the request runs later on the UI thread, sending
            // the width the view reports at that point rather than during onCreate.
            mImageShopHelp.post(new Runnable() {
                public void run() {
                    NFONexonCashPostHelpActivity.this.requestShopHelpContent(storeCode , mImageShopHelp.getWidth());
                }
            });
        }
        else
        {
            this.setResult(RESULT_CANCELED);
            this.finish();
        }
    }

    private void loadStoreImage(final String imageUrl)
    {
        // Both callbacks return false, which under Glide's RequestListener contract leaves the
        // normal handling of the result to the target; the listener only unlocks closing.
        ImageLoader.load(this, imageUrl, mImageShopHelp, new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // A failed load unlocks closing at once, so the user is never left on a screen
                // that cannot be dismissed.
                mIsAllowClose = true;
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // closing is allowed only shortly after the image is shown
                Handler handler = new Handler(Looper.getMainLooper());
                // The delay runs on the main looper, so the flag is written on the same UI thread
                // that reads it in onClick.
                handler.postDelayed(() -> {
                    try {
                        mIsAllowClose = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, 500);
                return false;
            }
        });
    }

    private void requestShopHelpContent(final int shopCode , final int width)
    {
        // Maps the numeric code to the store name that both the server and the cache key use: 1
        // gives CU, 2 SEVEN, 3 MINISTOP and 4 GS25, while any other value leaves the string empty.
        String shopCodeStr="";
        if(shopCode==1)
        {
            shopCodeStr="CU";
        }
        else if(shopCode==4)
        {
            shopCodeStr="GS25";
        }
        else if(shopCode==3)
        {
            shopCodeStr="MINISTOP";
        }
        else if(shopCode==2)
        {
            shopCodeStr="SEVEN";
        }
        if(TextUtils.isEmpty(shopCodeStr))
        {
            NFONexonCashPostHelpActivity.this.setResult(RESULT_CANCELED);
            NFONexonCashPostHelpActivity.this.finish();
        }

        // The store image area is shown and the PC-room help view stays hidden.
        mImageShopHelp.setVisibility(View.VISIBLE);
        mViewPCBangHelp.setVisibility(View.GONE);

        // The request body is the store name plus the width in pixels, for example store CU with
        // width 1080.
        JSONObject data=new JSONObject();
        try
        {
            data.put("store", shopCodeStr);
            data.put("width", width);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Final copy so both listener callbacks use the same store name as the cache key.
        final String storeName = shopCodeStr;
        // Sent through NFOAPI with the ENC crypt type, and mLoadingDialog is passed along with the
        // request.
        new NFOAPI<>(this, mLoadingDialog, NFOCashChargeMethodImageResult.class, NFOAPI.CRYPTTYPE.ENC)
            .request("/nexoncash/nxp/charge/info/", data, new NFOAPI.NFOAPIListener<NFOCashChargeMethodImageResult>()
            {
                @Override
                public void onComplete(NFOCashChargeMethodImageResult responseData)
                {
                    //이미지 주소 설정
                    NFONexonCashPostHelpActivity.this.loadStoreImage(responseData.imageURL);

                    // The image is loaded even for an empty URL, but only a non-empty URL is
                    // saved, so an earlier good URL for this store is not replaced by an empty
                    // one.
                    if ( !TextUtils.isEmpty(responseData.imageURL) )
                    {
                        NFONexonCashPostHelpActivity.this.mPref.saveChargeImageUrl(storeName, responseData.imageURL);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage, NFOCashChargeMethodImageResult responseData)
                {
                    // On any error the URL last saved for this store is the fallback; only when
                    // none exists is the server's message shown and the screen cancelled.
                    String chargeImageurl = NFONexonCashPostHelpActivity.this.mPref.getChargeImageUrl(storeName);
                    if ( !TextUtils.isEmpty(chargeImageurl) )
                    {
                        NFONexonCashPostHelpActivity.this.loadStoreImage(chargeImageurl);
                    }
                    else
                    {
                        Toast.makeText(NFONexonCashPostHelpActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                        NFONexonCashPostHelpActivity.this.setResult(RESULT_CANCELED);
                        NFONexonCashPostHelpActivity.this.finish();
                    }
                }
            });
    }

    @Override
    public void finish()
    {
        super.finish();
        // Passing 0 for both animations removes the exit transition, so every path that calls
        // finish closes without animation.
        overridePendingTransition(0, 0);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Taps on the background and on the close button are handled the same way, and both
            // are ignored until mIsAllowClose is set.
            if (v.getId() == R.id.lyRootView || v.getId() == R.id.buttonClose)
            {
                if(mIsAllowClose)
                {
                    NFONexonCashPostHelpActivity.this.setResult(RESULT_CANCELED);
                    NFONexonCashPostHelpActivity.this.finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_nxcash_pos_help_layout);
        // The portrait lock is skipped on API level 26 only; on other levels any exception from
        // the request is printed and ignored.
        if(Build.VERSION.SDK_INT!=Build.VERSION_CODES.O)
        {
            try
            {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        mLyRootView = findViewById(R.id.lyRootView);
        mButtonClose = findViewById(R.id.buttonClose);
        mImageShopHelp = findViewById(R.id.imageShopHelp);
        mViewPCBangHelp = findViewById(R.id.viewPCBangHelp);
        mLoadingDialog = NFOLoadingDialog.getDialog(this, false, 3);
        mButtonClose.setOnClickListener(mOnClickListener);
        mLyRootView.setOnClickListener(mOnClickListener);
        // Both help areas start hidden, and the image area is shown only once a store request is
        // being made.
        mImageShopHelp.setVisibility(View.GONE);
        mViewPCBangHelp.setVisibility(View.GONE);
        this.initActivity();
    }

    @Override
    public void onDestroy()
    {
        try
        {
            // Release failures are swallowed so that super.onDestroy still runs.
            ViewCleaner.release(mLyRootView);
        }
        catch (Exception ignored)
        {
        }

        super.onDestroy();
    }
}
