/*
 * Shows a slide-in panel listing notification-box entries that are fetched from the server 20 at a
 * time, and slides it out again on close. onCreate builds the views, wires the scroll, refresh and
 * settings listeners, requests the first page with a cut id of 0, registers a finish broadcast
 * receiver, and plays the enter animation. Each response stores the last entry's id in
 * mNotificationCutID, so scrolling to the end asks for the entries after it; mScrollEnd blocks
 * repeat requests until a response arrives. Tapping an entry, back, the close views or the
 * broadcast all go through exitAnimation, which runs once and sets the activity result from stored
 * notification ids.
 */
package com.callalin.fo4.notificationcenter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.callalin.fo4.NFOActivity;
import com.callalin.fo4.NFOExternalLinkActivity;
import com.callalin.fo4.R;
import com.callalin.fo4.a2s.FO4Log;
import com.callalin.fo4.network.NFOAPI;
import com.callalin.fo4.network.NFOAPIResult;
import com.callalin.fo4.network.model.NFONotificationCenterInfo;
import com.callalin.fo4.network.model.NFONotificationCenterListResult;
import com.callalin.fo4.setting.NFOGameNotiSettingsActivity;

import java.util.List;

import org.json.JSONObject;

public class NFONotificationCenterActivity extends NFOActivity {
    /**
     * Shared by the enter and exit animations, in milliseconds.
     */
    private final int mAnimationDuration = 300;
    private View mFooterProgress;
    private View mFooterView;
    private ListView mNotificationCenterListView;
    /**
     * Copied from each response's hasMore flag; it decides whether paging continues and whether
     * the end-of-list toast may show.
     */
    private boolean mHasMoreData;
    /**
     * Starts true so scrolling cannot trigger a page request before the first response arrives. It
     * is set true again when a request is sent and false only after a successful, non-null
     * response, so an error or null reply stops paging until a later load succeeds.
     */
    private boolean mScrollEnd = true;
    private boolean isListViewSucc;
    /**
     * Set by any completed request, including one with null data; exitAnimation sets a result only
     * when this is true.
     */
    private NotificationCenterReceiver mNotificationCenterReceiver;
    private LayoutInflater mLayoutInflater;
    private View mNotificationCenterLayout;
    private View mBackButton;
    private View mLeftLayout;
    private int mDeviceWidth;
    private boolean mIsAnimate;
    /**
     * Once true, every later exitAnimation call returns at once, so back presses and broadcasts do
     * nothing after an entry was tapped.
     */
    private boolean isItemClick;

    /**
     * The id of the last entry received, sent as cutId so the next page starts after it; 0 asks
     * for the first page.
     */
    private long mNotificationCutID;
    private NFONotificationCenterAdapter mNotificationCenterAdapter;

    private View mProgressLayout;
    private View mEmptyLayout;
    private View mRefreshLayout;
    private ImageView mLoaderImage;

    private AnimationDrawable mAnimationDrawable;
    private View mNotiSetting;
    private Button mRefreshBtn;

    /**
     * Attached to the back button and left area only when the enter animation ends, so taps during
     * the slide-in do nothing.
     */
    private View.OnClickListener mCloseOnClickListener = view -> {
        if (view.getId() == R.id.back_btn || view.getId() == R.id.left_layout) {
            exitAnimation();
        }
    };

    private NFONotificationCenterAdapter.ItemViewOnClickListener mItemViewOnClickListener
            = new NFONotificationCenterAdapter.ItemViewOnClickListener() {
        @Override
        public void listItemClick(int position) {
            // A negative position is ignored before the list lookup.
            if (position < 0) {
                return;
            }

            // Indexes the adapter's list directly, so the position must refer to a loaded entry.
            NFONotificationCenterInfo item = mNotificationCenterAdapter.mNotificationCenterList.get(position);
            switch (item.pushType) {
                case 1:
                case 12:
                case 13:
                case 14:
                case 15:
                case 20:
                case 21:
                case 25:
                case 26:
                case 28:
                case 29:
                case 30:
                    // Stays empty unless extraData parses as a JSON object with a landingURL key;
                    // a parse failure is logged and the empty string is still sent.
                    String landingURL = "";
                    if (item.extraData != null && item.extraData.trim().length() > 0) {
                        try {
                            JSONObject data = new JSONObject(item.extraData);
                            if (data.has("landingURL")) {
                                landingURL = data.getString("landingURL");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The panel starts closing before isItemClick is set, because exitAnimation
                    // does nothing once that flag is true.
                    exitAnimation();
                    isItemClick = true;

                    Intent intentLandingURL = new Intent();
                    intentLandingURL.setClass(NFONotificationCenterActivity.this, NFOExternalLinkActivity.class);
                    intentLandingURL.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentLandingURL.putExtra("pushType", item.pushType);
                    intentLandingURL.putExtra("landingURLForPush", landingURL);

                    startActivity(intentLandingURL);
                    break;
                case 2:
                    exitAnimation();
                    isItemClick = true;

                    Intent intentPayment = new Intent();
                    intentPayment.setClass(NFONotificationCenterActivity.this, NFOExternalLinkActivity.class);
                    intentPayment.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentPayment.putExtra("pushType", item.pushType);

                    startActivity(intentPayment);
                    break;
                // The raw extraData string is forwarded unparsed, unlike the landing URL cases.
                case 3:
                    exitAnimation();
                    isItemClick = true;

                    Intent intentCampInfo = new Intent();
                    intentCampInfo.setClass(NFONotificationCenterActivity.this, NFOExternalLinkActivity.class);
                    intentCampInfo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentCampInfo.putExtra("pushType", item.pushType);
                    intentCampInfo.putExtra("extraData", item.extraData);

                    startActivity(intentCampInfo);
                    break;
                // These types and every unlisted type only close the panel without opening another
                // screen.
                case 4:
                case 5:
                case 6:
                    exitAnimation();
                    isItemClick = true;
                    break;
                case 8:
                    exitAnimation();
                    isItemClick = true;
                    break;
                default:
                    exitAnimation();
                    isItemClick = true;
                    break;
            }

            // 로그 최신공지 푸시메시지 클릭
            new FO4Log(NFONotificationCenterActivity.this).SendA2SClickLog(
                    "NotiCenter", "NotiCenter_PushList", null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_notification_center_layout);

        // Android 8.0 에서는 화면 방향을 고정하지 않음
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // setRequestedOrientation can throw on some devices, so a failure is logged and the
            // activity carries on in its current orientation.
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // initViews must run first because the listeners and the request touch the views it looks
        // up.
        initViews();
        setupListener();
        initData();

        mNotificationCenterReceiver = new NotificationCenterReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.callalin.fo4.action.finish_activity");
        // Not exported, so only broadcasts sent from within the app or by the system reach it; the
        // receiver is removed in onDestroy.
        ContextCompat.registerReceiver(this, mNotificationCenterReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        enterAnimation();

        // 로그 새로운 메세지
        new FO4Log(this).SendA2SViewLog("NotiCenter", null);
    }

    private void initViews() {
        mLayoutInflater = LayoutInflater.from(this);
        // Inflated with no parent and added to the list later, at most once, when more pages
        // exist.
        mFooterView = mLayoutInflater.inflate(R.layout.listitem_notification_center_footer, null);
        mFooterProgress = mFooterView.findViewById(R.id.noti_proress_layout);

        mNotificationCenterListView = findViewById(R.id.alarm_center_listView);
        mNotificationCenterLayout = findViewById(R.id.alarm_center_layout);
        mBackButton = findViewById(R.id.back_btn);
        mLeftLayout = findViewById(R.id.left_layout);
        mProgressLayout = findViewById(R.id.progress_layout);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshBtn = mRefreshLayout.findViewById(R.id.refresh_btn);
        mEmptyLayout = findViewById(R.id.empty_layout);
        mLoaderImage = findViewById(R.id.loadAnimation);
        // The loader image's background must be an AnimationDrawable, or this cast throws.
        mAnimationDrawable = (AnimationDrawable) mLoaderImage.getBackground();
        mNotiSetting = findViewById(R.id.btn_noti_setting);
    }

    private void setupListener() {
        mNotificationCenterListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean lastitemVisibleFlag = false;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // 0 is the idle state; the toast appears once scrolling stops at the bottom and
                // the server reported no more data.
                if (scrollState == 0) {
                    if (lastitemVisibleFlag && !mHasMoreData) {
                        // Shows the toast only if the list overflows the screen in either
                        // direction, so a short list that fits entirely gives no message.
                        if (mNotificationCenterListView.canScrollVertically(-1)
                                || mNotificationCenterListView.canScrollVertically(1)
                        ) {
                            Toast.makeText(NFONotificationCenterActivity.this, R.string.notification_center_scroll_end, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible 10, 10 visible, 20 total gives 20 >= 20, so the last row
                // counts as visible.
                lastitemVisibleFlag = totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount;

                // The total includes the footer once it is added, so the request fires when the
                // footer row becomes the last visible one.
                if (visibleItemCount > 0 &&
                        absListView.getLastVisiblePosition() == totalItemCount - 1 &&
                        mHasMoreData && !mScrollEnd) {
                    // Set before the request so further scroll callbacks cannot send a second
                    // request for the same cut id.
                    mScrollEnd = true;
                    mFooterProgress.setVisibility(View.VISIBLE);
                    getNotificationCenterList(false, false);
                }
            }
        });

        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is null until a first successful response creates it.
                if (mNotificationCenterAdapter != null) {
                    mNotificationCenterAdapter.clearNotificationList();
                    mNotificationCenterAdapter.notifyDataSetChanged();
                }

                // Resetting the cut id makes the next request return the newest page instead of
                // continuing after the old last entry.
                mNotificationCutID = 0;
                getNotificationCenterList(true, true);
            }
        });

        mNotiSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentGameNotices = new Intent();
                intentGameNotices.setClass(NFONotificationCenterActivity.this, NFOGameNotiSettingsActivity.class);
                intentGameNotices.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentGameNotices);
                // The panel finishes right away, without the exit animation, and no result is set
                // here.
                NFONotificationCenterActivity.this.finish();

                // 로그 게임알림 설정 페이지 이동
                new FO4Log(NFONotificationCenterActivity.this).SendA2SClickLog(
                        "NotiCenter", "NotiCenter_SetGameNoti", null);
            }
        });
    }

    private void initData() {
        mDeviceWidth = getResources().getDisplayMetrics().widthPixels;

        // The first load shows the full-screen loader but does not scroll to the top.
        getNotificationCenterList(true, false);
    }

    private void getNotificationCenterList(boolean isShowProgress, boolean isRefresh) {
        if (isShowProgress) {
            // Only the first load and refresh use this loader; page loads show the footer progress
            // instead.
            mProgressLayout.setVisibility(View.VISIBLE);

            // Starting is posted to the image view's queue rather than called directly.
            mLoaderImage.post(new Runnable() {
                @Override
                public void run() {
                    mAnimationDrawable.start();
                }
            });
        }

        JSONObject postData = new JSONObject();
        try {
            // Both puts use constant keys, so the catch only logs and the request goes out
            // regardless.
            postData.put("cutId", mNotificationCutID);
            postData.put("size", 20);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The response body is mapped to NFONotificationCenterListResult, and the cast in
        // onComplete relies on that class.
        NFOAPI api = new NFOAPI(this, null, NFONotificationCenterListResult.class, NFOAPI.CRYPTTYPE.ENC);
        api.request("/noticebox/list/", postData, new NFOAPI.NFOAPIListener() {
            @Override
            public void onComplete(NFOAPIResult nfoapiResult) {
                NFONotificationCenterListResult data = (NFONotificationCenterListResult) nfoapiResult;

                isListViewSucc = true;

                // Hides the loader only for calls that showed it.
                if (isShowProgress) {
                    mProgressLayout.setVisibility(View.GONE);
                    if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
                        mAnimationDrawable.stop();
                    }
                }

                // All three views are reset first so whichever layout showed before, only the list
                // remains visible until a later branch changes it.
                mNotificationCenterListView.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.GONE);

                // A null result shows the empty layout, and mScrollEnd is not reset, so scrolling
                // will not load any more.
                if (data == null) {
                    mNotificationCenterListView.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    return;
                }

                mScrollEnd = false;
                mHasMoreData = data.hasMore;

                // The adapter is created once and reused for all later pages and refreshes.
                if (mNotificationCenterAdapter == null) {
                    mNotificationCenterAdapter = new NFONotificationCenterAdapter(NFONotificationCenterActivity.this);
                    mNotificationCenterAdapter.setItemViewOnClickListener(mItemViewOnClickListener);
                    mNotificationCenterListView.setAdapter(mNotificationCenterAdapter);
                }

                if (data.noticeBox != null && data.noticeBox.size() > 0) {
                    if (isShowProgress) {
                        // Only the first load and refresh record the first entry's id; paged loads
                        // skip it. exitAnimation compares it with the push alert id.
                        mPref.setNotificationCenterLastPushID(data.noticeBox.get(0).noticeBoxId);
                    }
                    // Example: a page ending with entry id 481 sends cutId 481 on the next
                    // request.
                    mNotificationCutID = data.noticeBox.get(data.noticeBox.size() - 1).noticeBoxId;

                    // The footer check keeps it from being added twice over several pages.
                    if (mHasMoreData && mNotificationCenterListView.getFooterViewsCount() == 0) {
                        mNotificationCenterListView.addFooterView(mFooterView);
                    }
                } else {
                    // An empty page shows the empty layout without hiding the list, and the cut id
                    // keeps its old value.
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }
                mFooterProgress.setVisibility(View.GONE);

                // Passes the new page to the adapter; the footer progress was hidden just before.
                mNotificationCenterAdapter.setNotificationList(data.noticeBox);
                mNotificationCenterAdapter.notifyDataSetChanged();

                // A refresh scrolls back to the first row after the cleared list is refilled.
                if (isRefresh) {
                    mNotificationCenterListView.setSelection(0);
                }
            }

            @Override
            public void onError(int i, String s, NFOAPIResult nfoapiResult) {
                if (isShowProgress) {
                    mProgressLayout.setVisibility(View.GONE);
                    if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
                        mAnimationDrawable.stop();
                    }
                }

                // On any error the list is hidden and the refresh button is shown; refresh resets
                // the cut id and reloads from the start.
                mNotificationCenterListView.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);

                // Code -999999999 skips the alert; every other code shows it through
                // showErrorAlertMessage and turns off the transition animation.
                if (i != -999999999) {
                    showErrorAlertMessage(i, s, true);
                    overridePendingTransition(0, 0);
                }
            }
        });
    }

    //슬라이드 오픈 애니메이션
    private void enterAnimation() {
        // Starts nine tenths of the screen to the right, using integer division: a width of 1080
        // gives 1080 - 108 = 972 pixels, moving to 0 while fading in.
        Animator startX = ObjectAnimator.ofFloat(mNotificationCenterLayout, "translationX",
                mDeviceWidth - (mDeviceWidth / 10), 0);
        Animator startFadeIn = ObjectAnimator.ofFloat(mNotificationCenterLayout, "alpha",
                0, 1);
        AnimatorSet enterAnimation = new AnimatorSet();
        enterAnimation.playTogether(startX, startFadeIn);
        enterAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Close listeners are set only here, when the slide-in ends.
                mLeftLayout.setOnClickListener(mCloseOnClickListener);
                mBackButton.setOnClickListener(mCloseOnClickListener);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        enterAnimation.setDuration(mAnimationDuration);
        enterAnimation.start();
    }

    //슬라이드 클로즈 애니메이션
    private void exitAnimation() {
        // mIsAnimate lets the exit play once even when back, a tap and the broadcast arrive
        // together.
        if (!mIsAnimate && !isItemClick) {
            mIsAnimate = true;

            AnimatorSet animSet = new AnimatorSet();
            Animator fadeOut = ObjectAnimator.ofFloat(mNotificationCenterLayout, "alpha",
                    1, 0);
            // Moves the whole device width, for example from 0 to 1080 pixels, so the panel ends
            // fully off screen.
            Animator slideToRight = ObjectAnimator.ofFloat(mNotificationCenterLayout, "translationX",
                    0, mDeviceWidth);
            animSet.playTogether(fadeOut, slideToRight);
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // If no request has completed yet, no result is set before finishing.
                    if (isListViewSucc) {
                        // Example: push alert id 50 and stored last id 50 give RESULT_OK; a push
                        // alert id of 51 is newer than anything shown and gives RESULT_CANCELED.
                        if (mPref.getPushAlertID() <= mPref.getNotificationCenterLastPushID()) {
                            setResult(RESULT_OK);
                        } else {
                            setResult(RESULT_CANCELED);
                        }
                    }

                    // The transition is set to none because the panel has already animated out.
                    finish();
                    overridePendingTransition(0, 0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            animSet.setDuration(mAnimationDuration);
            animSet.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the loader if the activity closes while a request is still showing it.
        if (mAnimationDrawable != null && mAnimationDrawable.isRunning())
            mAnimationDrawable.stop();

        // The receiver is created in onCreate, so this check only matters if onCreate did not
        // reach that step.
        if (mNotificationCenterReceiver != null) {
            unregisterReceiver(mNotificationCenterReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void backPressed() {
        // Back goes through the same guarded exit as the close buttons, so it has no effect after
        // an entry tap or during the exit.
        exitAnimation();
    }

    protected class NotificationCenterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the finish action is handled, and it goes through the same guarded
            // exitAnimation as the other close paths.
            switch (intent.getAction()) {
                case "com.callalin.fo4.action.finish_activity":
                    exitAnimation();
                    break;
            }
        }
    }
}
