package kr.co.callalin.toy.android.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPUserServiceInfo;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * Warning dialog for account deletion. Callers fill the texts, the PC and mobile play lists and
 * two buttons through setters before the view is built. createView inflates a portrait or
 * landscape layout and copies the stored values into it. The play list is a RecyclerView whose
 * adapter merges the PC entries and then the mobile entries, and marks the first row of each group
 * with a platform icon. Each button runs its callback and then dismisses. Back press runs the
 * negative callback before the base handling. On a configuration change the first visible row is
 * saved, and the whole view is rebuilt for the new orientation and scrolled back to that row.
 */
public class NXPAccountDeletionAlertDialog extends NPDialogBase {
    public static final String TAG = "NXPAccountDeletionAlertDialog";

    /**
     * Read only in initView, so a change made after the view is built shows only when a
     * configuration change rebuilds it.
     */
    private CharSequence titleText, headerText, headerWarningText, currentPlayingGamesText, updateIntervalText, footerText;
    /**
     * Both lists must be non-null before the view is built, because PlayListAdapter calls size and
     * addAll on them.
     */
    private List<NXPUserServiceInfo> pcPlayList = null, mobilePlayList = null;

    private Runnable negativeBtnClickRunnable, positiveBtnClickRunnable;
    /**
     * When a label fails NXStringUtil.isNotNull, the button keeps the text from the layout.
     */
    private String negativeButtonText = null, positiveButtonText = null;

    private Button negativeButton, positiveButton;

    /**
     * Replaced on every build so that onConfigurationChanged reads the manager of the layout
     * currently shown.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Boxed so that null means there is no row to restore. It is set just before a rebuild and
     * applied in the next initView.
     */
    private Integer savedScrollPosition;

    /**
     * The activity is used only to look up the default theme, which is stored in the arguments
     * under "android:theme"; the activity itself is not kept.
     */
    public static NXPAccountDeletionAlertDialog newInstance(Activity activity) {

        NXPAccountDeletionAlertDialog dialog = new NXPAccountDeletionAlertDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Example: format "Deleting removes %s." with warningText "all data" gives "Deleting removes
     * all data.", with "all data" highlighted and bold. If the format has no %s, the warning text
     * is absent from the result, so no span is applied.
     */
    public void setFooterText(@NonNull String format, @NonNull String warningText) {
        this.footerText = createSpannableText(warningText, String.format(format, warningText));
    }

    /**
     * 게임 플레이중 최신화 주기 안내 텍스트를 설정합니다.
     *
     * @param updateIntervalText 게임 플레이중 최신화 주기 안내 텍스트.
     */
    public void setUpdateIntervalText(@NonNull CharSequence updateIntervalText) {
        this.updateIntervalText = updateIntervalText;
    }

    /**
     * 현재 실행중인 게임 목록 텍스트를 설정합니다.
     *
     * @param currentPlayingGamesText 현재 실행중인 게임 목록 텍스트.
     */
    public void setCurrentPlayingGamesText(@NonNull CharSequence currentPlayingGamesText) {
        this.currentPlayingGamesText = currentPlayingGamesText;
    }

    /**
     * 경고 다이얼로그의 헤더에 들어갈 텍스트를 설정합니다.
     *
     * @param headerText 표시할 텍스트.
     */
    public void setHeaderText(@NonNull CharSequence headerText) {
        this.headerText = headerText;
    }

    /**
     * 하이라이트 색상이 적용되는 경고 다이얼로그의 헤더에 들어갈 텍스트를 설정합니다.
     *
     * @param headerWarningText 표시할 텍스트.
     */
    public void setHeaderWarningText(@NonNull CharSequence headerWarningText) {
        this.headerWarningText = headerWarningText;
    }

    /**
     * 경고 다이얼로그에 들어갈 타이틀 텍스트.
     *
     * @param titleText 표시할 텍스트.
     */
    public void setTitleText(@NonNull CharSequence titleText) {
        this.titleText = titleText;
    }

    public void setMobilePlayList(List<NXPUserServiceInfo> mobilePlayList) {
        this.mobilePlayList = mobilePlayList;
    }

    public void setNegativeButton(String buttonText, Runnable negativeButtonRunnable) {
        this.negativeButtonText = buttonText;
        this.negativeBtnClickRunnable = negativeButtonRunnable;
    }

    public void setPcPlayList(List<NXPUserServiceInfo> pcPlayList) {
        this.pcPlayList = pcPlayList;
    }

    public void setPositiveButton(String buttonText, Runnable positiveButtonRunnable) {
        this.positiveButtonText = buttonText;
        this.positiveBtnClickRunnable = positiveButtonRunnable;
    }

    /**
     * Back press fires the same callback as the negative button, so callers handle declining in
     * one place.
     */
    @Override
    public void onBackPressed() {
        // Back press runs the negative button callback before closing
        if (negativeBtnClickRunnable != null) {
            negativeBtnClickRunnable.run();
        }
        super.onBackPressed();
    }

    /**
     * Each findViewById returns null when the inflated layout lacks that id, and that view is then
     * skipped, so both orientation layouts may carry different subsets.
     */
    private void initView(View rootView) {

        TextView titleTextView = rootView.findViewById(R.id.alert_dialog_title);
        TextView currentPlayingGamesTextView = rootView.findViewById(R.id.alert_play_game_message);
        TextView updateIntervalTextView = rootView.findViewById(R.id.alert_play_game_description_message);
        TextView headerTextView = rootView.findViewById(R.id.alert_text_header);
        TextView headerWarningTextView = rootView.findViewById(R.id.alert_text_header_warning);
        TextView footerTextView = rootView.findViewById(R.id.alert_footer_message);
        RecyclerView playListRecyclerView = rootView.findViewById(R.id.play_game_list);
        positiveButton = rootView.findViewById(R.id.alert_btn_positive);
        negativeButton = rootView.findViewById(R.id.alert_btn_negative);

        if (titleTextView != null) {
            titleTextView.setText(titleText);
        }
        if (headerTextView != null) {
            headerTextView.setText(headerText);
        }
        if (headerWarningTextView != null) {
            headerWarningTextView.setText(headerWarningText);
        }
        if (currentPlayingGamesTextView != null) {
            currentPlayingGamesTextView.setText(currentPlayingGamesText);
        }
        if (updateIntervalTextView != null) {
            updateIntervalTextView.setText(updateIntervalText);
        }
        if (footerTextView != null) {
            footerTextView.setText(footerText);
        }
        if (playListRecyclerView != null) {
            // Kept in a field so onConfigurationChanged can read the first visible row before this
            // manager is replaced.
            linearLayoutManager = new LinearLayoutManager(rootView.getContext());
            playListRecyclerView.setLayoutManager(linearLayoutManager);

            Resources resources = rootView.getContext().getResources();
            // Every row, including the last, gets this dimension as bottom spacing.
            playListRecyclerView.addItemDecoration(new ItemBottomDecoration((int) resources.getDimension(R.dimen.common_item_decoration_size)));

            PlayListAdapter playListAdapter = new PlayListAdapter(pcPlayList, mobilePlayList);
            playListRecyclerView.setAdapter(playListAdapter);

            // Brings the row that was first visible before the rebuild back into view. Nothing
            // happens on the first build, because the field is still null.
            if (savedScrollPosition != null) {
                linearLayoutManager.scrollToPosition(savedScrollPosition);
            }
        }

        // Runs after the lookups above, because the helpers read the button fields assigned there.
        setPositiveButtonText(positiveButtonText);
        setPositiveButtonClickListener();

        setNegativeButtonText(negativeButtonText);
        setNegativeButtonClickListener();
    }

    private void setNegativeButtonText(String buttonText) {

        if (negativeButton == null) {
            ToyLog.dd("negativeButton is null");
            return;
        }

        if (NXStringUtil.isNotNull(buttonText)) {
            negativeButton.setText(buttonText);
        }
    }

    private void setNegativeButtonClickListener() {
        if (negativeButton != null) {
            // The callback runs before dismiss, so it runs while the dialog is still attached.
            negativeButton.setOnClickListener(new NUIClickListener() {
                @Override
                protected void onSwallowClick(View view) {
                    if (negativeBtnClickRunnable != null) {
                        negativeBtnClickRunnable.run();
                    }
                    dismiss();
                }
            });
        }
    }

    private void setPositiveButtonText(String buttonText) {

        if (positiveButton == null) {
            ToyLog.dd("positiveButton is null");
            return;
        }

        if (NXStringUtil.isNotNull(buttonText)) {
            positiveButton.setText(buttonText);
        }
    }

    private void setPositiveButtonClickListener() {
        if (positiveButton != null) {
            positiveButton.setOnClickListener(new NUIClickListener() {
                @Override
                protected void onSwallowClick(View view) {
                    if (positiveBtnClickRunnable != null) {
                        positiveBtnClickRunnable.run();
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * Example: footer "Delete all data now" and warning "all data" give startIndex 7, endIndex 15
     * and length 19, so characters 7 to 14 get the color and bold spans. If the warning is not
     * found, indexOf returns -1 and the text is returned with no spans.
     */
    private SpannableStringBuilder createSpannableText(String warningMessage, String footer) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(footer);

        int startIndex = footer.indexOf(warningMessage);
        int endIndex = startIndex + warningMessage.length();
        int textLength = footer.length();

        if (startIndex >= 0 && endIndex <= textLength) {
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range unstyled.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6060")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableStringBuilder;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View rootView;
        // The orientation is read on every call, so the rebuild in onConfigurationChanged picks
        // the layout that matches the new orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootView = inflater.inflate(R.layout.nxp_unregister_nexon_dialog_land, container, false);
        } else {
            rootView = inflater.inflate(R.layout.nxp_unregister_nexon_dialog, container, false);
        }

        initView(rootView);

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        if (linearLayoutManager != null) {
            // Must run before createView below, because the rebuild replaces linearLayoutManager
            // with a fresh one that has no scroll position.
            savedScrollPosition = linearLayoutManager.findFirstVisibleItemPosition();
        }

        Dialog dialog = getDialog();

        if (dialog != null) {
            // Swaps a freshly inflated view into the existing dialog. The texts, lists and
            // callbacks stored in the fields are applied again by initView.
            dialog.setContentView(createView(getSupportLayoutInflater(), null));
        }
    }

    /**
     * Flattens the two lists into one, so the position of each row tells which group it belongs
     * to.
     */
    static class PlayListAdapter extends RecyclerView.Adapter<PlayGameItemViewHolder> {

        /**
         * PC entries are at indices 0 to pcSize-1, and mobile entries follow from pcSize.
         */
        private final List<NXPUserServiceInfo> playList = new ArrayList<>();
        /**
         * The index where the mobile entries start. Example: 2 PC and 3 mobile give 2; with no PC
         * entries it is 0; with no mobile entries it equals the item count, so no row matches it.
         */
        private final int firstMobileListIndex;

        public PlayListAdapter(List<NXPUserServiceInfo> pcPlayList, List<NXPUserServiceInfo> mobilePlayList) {
            firstMobileListIndex = pcPlayList.size();
            playList.addAll(pcPlayList);
            playList.addAll(mobilePlayList);
        }

        @NonNull
        @Override
        public PlayGameItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.nxp_unregister_nexon_item, parent, false);
            return new PlayGameItemViewHolder(holder);
        }

        @Override
        public void onBindViewHolder(PlayGameItemViewHolder holder, int position) {
            holder.setItem(playList.get(position), position, firstMobileListIndex);
        }

        @Override
        public int getItemCount() {
            return playList.size();
        }
    }

    static class PlayGameItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView gameTypeImageView;
        private final AppCompatTextView gameTitleTextView;

        @SuppressLint("RestrictedApi")
        public PlayGameItemViewHolder(View itemView) {
            super(itemView);
            gameTypeImageView = itemView.findViewById(R.id.item_image);
            gameTitleTextView = itemView.findViewById(R.id.item_text_contents);
        }

        /**
         * Example with 2 PC and 3 mobile entries: row 0 gets the PC icon, row 1 is blank, row 2
         * gets the mobile icon, and rows 3 and 4 are blank. With no PC entries, row 0 gets the
         * mobile icon. VISIBLE is set again each time because recycled holders may arrive hidden.
         * INVISIBLE keeps the icon's space so the titles stay aligned.
         */
        void setItem(NXPUserServiceInfo playInfo, int playListIndex, int firstMobileListIndex) {
            if (gameTypeImageView != null) {

                if (playListIndex == 0) {
                    if (playListIndex == firstMobileListIndex) {
                        gameTypeImageView.setImageResource(R.drawable.ic_platform_game_mobile);
                    } else {
                        gameTypeImageView.setImageResource(R.drawable.ic_platform_game_pc);
                    }
                    gameTypeImageView.setVisibility(View.VISIBLE);

                } else if (playListIndex == firstMobileListIndex) {
                    gameTypeImageView.setImageResource(R.drawable.ic_platform_game_mobile);
                    gameTypeImageView.setVisibility(View.VISIBLE);
                } else {
                    gameTypeImageView.setVisibility(View.INVISIBLE);
                }
            }

            if (gameTitleTextView != null) {
                gameTitleTextView.setText(playInfo.title);
            }
        }
    }

    static class ItemBottomDecoration extends RecyclerView.ItemDecoration {

        private final int bottomHeight;

        public ItemBottomDecoration(int bottomHeight) {
            this.bottomHeight = bottomHeight;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Set after super so every item gets exactly this bottom gap, whatever the base value
            // is.
            outRect.bottom = bottomHeight;
        }
    }
}
