/*
 * Shows a paged list of talk posts for one fixed play ID, lets the user post, report and delete
 * entries, and keeps the list in step with the server. loadData resets the paging state and
 * fetches the first page behind a header placeholder row. onLoadMore then fetches later pages,
 * using the cursor that each response returns. A generation counter lets a later page that arrives
 * after a reload be dropped. The adapter calls back through OnPlayTalkListener for write, report,
 * delete, refresh and top-button events. Scrolling on the custom layout manager is locked after
 * programmatic actions and unlocked again by the next touch on the list.
 */
package com.callalin.fo4.playtalk;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.callalin.fo4.NFOActivity;
import com.callalin.fo4.R;
import com.callalin.fo4.a2s.FO4Log;
import com.callalin.fo4.custom.NFOAlertDialog;
import com.callalin.fo4.custom.NFOLoadingDialog;
import com.callalin.fo4.custom.NFOSwipeRefreshLayout;
import com.callalin.fo4.network.NFOAPI;
import com.callalin.fo4.network.model.NFOPlayTalkCRUDResult;
import com.callalin.fo4.network.model.NFOPlayTalkInfo;
import com.callalin.fo4.network.model.NFOPlayTalkListResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NFOPlayTalkActivity extends NFOActivity implements NFOPlayTalkListAdapter.OnPlayTalkListener {

    /**
     * Rows asked for per request, sent as pageSize by both list requests.
     */
    private final byte PAGESIZE = 20;
    /**
     * Total talk count taken from the first-page response and decremented locally after each
     * delete; onPlayTalkDelete uses it to choose between removing one row and a full reload.
     */
    private long mTalkCount;
    public NFOLoadingDialog mLoadingDialog;
    /**
     * Reused as a scratch buffer. loadData fills it with the header plus the first page.
     * onLoadMore clears it and fills it with only the new page before handing it to the adapter.
     */
    private List mItemList;
    private RecyclerView mListTalk;
    private NFOPlayTalkListAdapter mTalkListAdapter;
    private ImageView btn_top;

    /**
     * False until a first-page response arrives and after the last page, which makes onLoadMore do
     * nothing in those windows.
     */
    private boolean mHasMore;
    /**
     * Paging cursor: zeroed by loadData and replaced by getTalkNo_Cut() from every successful list
     * response, so each request continues from where the previous one ended.
     */
    private long mTalkNo_CutOld;
    /**
     * Bumped on every loadData; onLoadMore captures the value so that a page requested before a
     * reload is not appended to the rebuilt list.
     */
    private int mLoadGeneration;
    private NFOSwipeRefreshLayout mSwipeRefreshLayout;
    private View mSwipeRefreshOverlay;
    private NFOPlayTalkRecyclerViewLinearLayoutManager mPlayTalkRecyclerViewLinearLayoutManager;
    private View lyClose;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the same play ID string that every request in this class sends.
        outState.putString("playID", "4896c11364d9f5391c2fec9500e9df9f");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_playtalk_layout);

        initViews();
        // The initial load uses the loading dialog rather than the swipe indicator.
        loadData(false);

        FO4Log a2s = new FO4Log(this);
        a2s.SendA2SViewLog("PlayTalk", null);
    }

    private void initViews() {

        mLoadingDialog = NFOLoadingDialog.getDialog(NFOPlayTalkActivity.this, false, 1);

        lyClose = findViewById(R.id.back_btn);
        lyClose.setOnClickListener(view -> finish());

        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshOverlay = findViewById(R.id.swipeRefreshOverlay);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // The overlay stays visible until either callback of the swipe-started loadData hides
            // it again.
            mSwipeRefreshOverlay.setVisibility(View.VISIBLE);
            loadData(true);
        });
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#000000"), Color.parseColor("#0dcfa6"));

        mItemList = new ArrayList<>();
        mListTalk = findViewById(R.id.listTalk);
        mTalkListAdapter = new NFOPlayTalkListAdapter(this, this);
        mPlayTalkRecyclerViewLinearLayoutManager = new NFOPlayTalkRecyclerViewLinearLayoutManager(this);
        // Scrolling starts locked; onRecyclerViewItemTouchListener unlocks it on the first touch
        // the list intercepts.
        mPlayTalkRecyclerViewLinearLayoutManager.setScrollEnabled(false);
        mListTalk.setLayoutManager(mPlayTalkRecyclerViewLinearLayoutManager);
        mTalkListAdapter.setLinearLayoutManager(mPlayTalkRecyclerViewLinearLayoutManager);
        mListTalk.addOnItemTouchListener(onRecyclerViewItemTouchListener);
        mListTalk.setAdapter(mTalkListAdapter);
        mTalkListAdapter.setRecyclerView(mListTalk);
        // Returning false lets the touch continue to the RecyclerView, so dropping the keyboard
        // does not block scrolling or taps.
        mListTalk.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                //키보드 강제로 내림.
                hideSoftInputWindow(v);
            }
            return false;
        });

        btn_top = (ImageView) findViewById(R.id.btn_top);
        btn_top.setOnClickListener(v -> {
            // Locks scrolling before the jump to position 0, so only a fresh user touch re-enables
            // it.
            mPlayTalkRecyclerViewLinearLayoutManager.setScrollEnabled(false);
            mListTalk.scrollToPosition(0);
        });
    }

    /**
     * RecyclerView 터치 이벤트 체크
     */
    private RecyclerView.OnItemTouchListener onRecyclerViewItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Any intercepted touch, including a plain tap, unlocks scrolling. Returning false
            // means the listener never consumes the event.
            RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
            if( layoutManager instanceof NFOPlayTalkRecyclerViewLinearLayoutManager ) {
                NFOPlayTalkRecyclerViewLinearLayoutManager myLayoutManager = (NFOPlayTalkRecyclerViewLinearLayoutManager) layoutManager;
                myLayoutManager.setScrollEnabled(true);
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };

    /**
     * Rebuilds the list from the first page. A true _isSwipeRefresh means the swipe spinner is
     * already showing, so the dialog is skipped and the spinner is closed at the end instead.
     */
    private void loadData(boolean _isSwipeRefresh) {
        if(!_isSwipeRefresh){
            try{
                if(mLoadingDialog != null) mLoadingDialog.show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // The paging state is reset before the request goes out. Because mHasMore is false here,
        // onLoadMore cannot fire against the cleared list while this request is in flight.
        mHasMore = false;
        mTalkNo_CutOld = 0;
        // Invalidates any more-page request still pending from the previous list.
        mLoadGeneration++;

        btn_top.setVisibility(View.GONE);

        mTalkListAdapter.setMoreLoading(false);
        // The buffer is cleared and then given the header placeholder at index 0, so the adapter's
        // first row is always the header.
        mItemList.clear();

        //header
        NFOPlayTalkInfo pi = new NFOPlayTalkInfo();
        mItemList.add(pi);

        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("nxpFriendPlayID", "4896c11364d9f5391c2fec9500e9df9f");
            jsonParam.put("pageSize", PAGESIZE);
            jsonParam.put("talkNo_CutOld", mTalkNo_CutOld); //처음은 0
        } catch (Exception e) {
            e.printStackTrace();
        }

        NFOAPI<NFOPlayTalkListResult> api = new NFOAPI<>(this, null, NFOPlayTalkListResult.class, NFOAPI.CRYPTTYPE.ENC);
        api.request("/playtalk/list/", jsonParam, new NFOAPI.NFOAPIListener<NFOPlayTalkListResult>() {
            @Override
            public void onComplete(NFOPlayTalkListResult result) {

                // Each successful first page replaces the more flag, the total count and the
                // cursor together.
                mHasMore = result.getHasMore();
                mTalkCount = result.getTotalCount();
                mTalkNo_CutOld = result.getTalkNo_Cut();

                // 목록이 비었으면 EMPTY 타입 넣어주자
                NFOPlayTalkInfo noti;
                List<NFOPlayTalkInfo> list = result.getTalkList();
                // A null list and an empty list are treated the same; either way the adapter
                // receives two rows, the header and one item with list type 4.
                if(list != null && list.size() > 0){
                    mItemList.addAll(list);
                }else{
                    noti = new NFOPlayTalkInfo();
                    noti.setListType(4);
                    mItemList.add(noti);
                }

                mTalkListAdapter.setTalkCount(mTalkCount);
                // Hands over the whole buffer. For example, a page of 20 talks gives 21 items: the
                // header plus 20 rows.
                mTalkListAdapter.addAll(mItemList);

                // Closes whichever indicator this load opened, matching the choice made at the top
                // of the method.
                if(_isSwipeRefresh){
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshOverlay.setVisibility(View.GONE);
                }else{
                    try{
                        if(mLoadingDialog != null && mLoadingDialog.isShowing()){
                            mLoadingDialog.dismiss();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg, NFOPlayTalkListResult queryResult) {
                // The error path closes the same indicator as the success path before the alert is
                // shown, so the spinner or dialog never stays up.
                if(_isSwipeRefresh){
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshOverlay.setVisibility(View.GONE);
                }else{
                    try{
                        if(mLoadingDialog != null && mLoadingDialog.isShowing()){
                            mLoadingDialog.dismiss();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                showErrorAlertMessage(errorCode, msg, true);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // 추가데이터 호출
        if( mHasMore ) {
            // Shows the progress row while the next page is fetched.
            mTalkListAdapter.setProgressMore(true);
            // Captured before the request; compared with mLoadGeneration when the response
            // arrives.
            final int generation = mLoadGeneration;
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("nxpFriendPlayID", "4896c11364d9f5391c2fec9500e9df9f");
                jsonParam.put("pageSize", PAGESIZE);
                jsonParam.put("talkNo_CutOld", mTalkNo_CutOld);
            } catch (Exception e) {
                e.printStackTrace();
            }

            NFOAPI<NFOPlayTalkListResult> api = new NFOAPI<>(this, null, NFOPlayTalkListResult.class, NFOAPI.CRYPTTYPE.ENC);
            api.request("/playtalk/list/", jsonParam, new NFOAPI.NFOAPIListener<NFOPlayTalkListResult>() {
                @Override
                public void onComplete(NFOPlayTalkListResult result) {
                    // A loadData call after this request started has changed mLoadGeneration, so
                    // this page belongs to the old list and is discarded without touching the
                    // paging state.
                    if (generation != mLoadGeneration) {
                        return;
                    }
                    mHasMore = result.getHasMore();
                    mTalkNo_CutOld = result.getTalkNo_Cut();

                    // Only the new page goes to addItemMore, which appends it after the rows
                    // already in the adapter.
                    mItemList.clear();
                    if(result.getTalkList() != null && result.getTalkList().size() > 0){
                        mItemList.addAll(result.getTalkList());

                        mTalkListAdapter.setProgressMore(false);
                        mTalkListAdapter.addItemMore(mItemList);
                        mTalkListAdapter.setMoreLoading(false);
                    }else{
                        // An empty page removes the progress row and ends the loading state, but
                        // appends nothing.
                        mTalkListAdapter.setProgressMore(false);
                        mTalkListAdapter.setMoreLoading(false);
                    }
                }

                @Override
                public void onError(int errorCode, String msg, NFOPlayTalkListResult queryResult) {
                    // The progress row is removed on failure; this path does not compare the
                    // generation.
                    mTalkListAdapter.setProgressMore(false);
                    showErrorAlertMessage(errorCode, msg, false);
                }
            });
        }
    }

    @Override
    public void onPlayTalkWrite(EditText _editTalk, String _contents) {

        // Relocks scrolling so that the reload below does not leave the list free to scroll
        // without a user touch.
        mPlayTalkRecyclerViewLinearLayoutManager.setScrollEnabled(false);

        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("nxpFriendPlayID", "4896c11364d9f5391c2fec9500e9df9f");
            jsonParam.put("content", _contents);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike the list requests, which pass null, this request passes mLoadingDialog to NFOAPI.
        NFOAPI<NFOPlayTalkCRUDResult> api = new NFOAPI<>(this, mLoadingDialog, NFOPlayTalkCRUDResult.class, NFOAPI.CRYPTTYPE.ENC);
        api.request("/playtalk/create/", jsonParam, new NFOAPI.NFOAPIListener<NFOPlayTalkCRUDResult>() {
            @Override
            public void onComplete(NFOPlayTalkCRUDResult result) {

                // After a successful post, the input is emptied, unfocused and the keyboard
                // hidden. A failure here is only logged, so the reload still runs.
                try{
                    _editTalk.setText("");
                    _editTalk.clearFocus();
                    hideSoftInputWindow(_editTalk);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // A full reload from the first page brings the new post into the list and updates
                // the count.
                loadData(false);
            }

            @Override
            public void onError(int errorCode, String msg, NFOPlayTalkCRUDResult queryResult) {
                // This one server code is shown as a short toast carrying the server message;
                // every other code goes through the alert.
                if(errorCode == 10403){
                    Toast.makeText(NFOPlayTalkActivity.this, msg, Toast.LENGTH_SHORT).show();
                }else{
                    showErrorAlertMessage(errorCode, msg, false);
                }
            }
        });

    }

    @Override
    public void onPlayTalkReport(long _talkNo) {
        // 신고하기
        try {
            // The report request is sent only from the confirm button; cancelling just relocks
            // scrolling.
            NFOAlertDialog alert;
            alert = new NFOAlertDialog(this);
            alert.setTitle(getString(R.string.playtalk_report_alert_title));
            alert.setMessage(getString(R.string.playtalk_report_alert_desc));
            alert.setCancelable(false);
            alert.setPositiveButton(getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mPlayTalkRecyclerViewLinearLayoutManager.setScrollEnabled(false);
                    alert.dismiss();

                    JSONObject jsonParam = new JSONObject();
                    try {
                        jsonParam.put("talkNo", _talkNo);
                        // Reports always go out with type 0 and a single-space comment.
                        jsonParam.put("reportType",  0);
                        jsonParam.put("reportComment", " ");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    NFOAPI<NFOPlayTalkCRUDResult> api = new NFOAPI<>(NFOPlayTalkActivity.this, mLoadingDialog, NFOPlayTalkCRUDResult.class, NFOAPI.CRYPTTYPE.ENC);
                    api.request("/playtalk/report/", jsonParam, new NFOAPI.NFOAPIListener<NFOPlayTalkCRUDResult>() {
                        @Override
                        public void onComplete(NFOPlayTalkCRUDResult result) {
                            Toast.makeText(NFOPlayTalkActivity.this, getString(R.string.playtalk_report_complete), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(int errorCode, String msg, NFOPlayTalkCRUDResult queryResult) {
                            // As with posting, one specific code is shown as a toast and all
                            // others as an alert.
                            if(errorCode == 10405){
                                Toast.makeText(NFOPlayTalkActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }else{
                                showErrorAlertMessage(errorCode, msg, false);
                            }
                        }
                    });
                }
            });
            alert.setNegativeButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mPlayTalkRecyclerViewLinearLayoutManager.setScrollEnabled(false);
                    alert.dismiss();
                }
            });
            alert.show();
        }catch (Exception e){
            // If building or showing the dialog throws, scrolling is still relocked, matching both
            // button paths.
            mPlayTalkRecyclerViewLinearLayoutManager.setScrollEnabled(false);
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayTalkDelete(int _listPosition, long _talkNo) {
        // 삭제하기
        try {
            NFOAlertDialog alert;
            alert = new NFOAlertDialog(this);
            alert.setMessage(getString(R.string.playtalk_delete_alert_desc));
            alert.setCancelable(false);
            alert.setPositiveButton(getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mPlayTalkRecyclerViewLinearLayoutManager.setScrollEnabled(false);
                    alert.dismiss();

                    JSONObject jsonParam = new JSONObject();
                    try {
                        // Only the talk number is sent; _listPosition is used locally after
                        // success.
                        jsonParam.put("talkNo", _talkNo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    NFOAPI<NFOPlayTalkCRUDResult> api = new NFOAPI<>(NFOPlayTalkActivity.this, mLoadingDialog, NFOPlayTalkCRUDResult.class, NFOAPI.CRYPTTYPE.ENC);
                    api.request("/playtalk/delete/", jsonParam, new NFOAPI.NFOAPIListener<NFOPlayTalkCRUDResult>() {
                        @Override
                        public void onComplete(NFOPlayTalkCRUDResult result) {
                            Toast.makeText(NFOPlayTalkActivity.this, getString(R.string.playtalk_delete_complete), Toast.LENGTH_SHORT).show();

                            // If more than one talk remains, the row is removed in place. For
                            // example, a count of 5 becomes 4 and the row at _listPosition goes.
                            // With a count of 1 or less, a full reload runs instead, so the
                            // empty-list row replaces the last talk.
                            if( mTalkCount > 1 ) {
                                mTalkCount -= 1;
                                mTalkListAdapter.removeItem(_listPosition);
                            }else {
                                loadData(false);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String msg, NFOPlayTalkCRUDResult queryResult) {
                            showErrorAlertMessage(errorCode, msg, false);
                        }
                    });
                }
            });
            alert.setNegativeButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mPlayTalkRecyclerViewLinearLayoutManager.setScrollEnabled(false);
                    alert.dismiss();
                }
            });
            alert.show();
        }catch (Exception e){
            // Same recovery as in onPlayTalkReport when the dialog cannot be built or shown.
            mPlayTalkRecyclerViewLinearLayoutManager.setScrollEnabled(false);
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayTalkRefresh() {
        // 새로고침
        mPlayTalkRecyclerViewLinearLayoutManager.setScrollEnabled(false);
        loadData(false);
    }

    @Override
    public void onShowTopButton() {
        // The adapter decides when the top button shows; loadData hides it on every reload.
        btn_top.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideTopButton() {
        btn_top.setVisibility(View.GONE);
    }


    /**
     * 키보드 강제로 내림.
     */
    private boolean hideSoftInputWindow(View v){
        InputMethodManager imm;
        imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


}
