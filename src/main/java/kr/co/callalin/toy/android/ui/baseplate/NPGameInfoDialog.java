/*
 * Shows a game's age rating, content-descriptor icons and company details in a dialog built from a
 * JSON string given at creation. newInstance stores the theme and the raw JSON in the fragment
 * arguments. createView later parses that JSON with Gson into a result set and fills the game-info
 * view from it. The rating string picks one age icon and label, and each known entry of the field
 * list adds another icon after it. When nothing is parsed, only the title and close button are
 * filled.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.npaccount.plate.result.NXToyGameInfoResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPGameInfoView;

/**
 * gameInfo 를 전달 받아 게임 정보 및 등급을 출력하는 dialog
 */
@Deprecated
public class NPGameInfoDialog extends NPDialogBase {

    public static final String TAG = "NPGameInfoDialog";

    public static final String KEY_GAME_INFO = "gameInfo";

    private NXToyGameInfoResult.ResultSet gameInfo;

    /**
     * Everything goes into the arguments bundle rather than fields, so the values are still there
     * if the system recreates the fragment. The theme comes from the base class helper for the
     * given activity.
     */
    public static NPGameInfoDialog newInstance(final Activity activity, final String gameInfo) {
        NPGameInfoDialog dialog = new NPGameInfoDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        bundle.putString(KEY_GAME_INFO, gameInfo);

        dialog.setArguments(bundle);

        return dialog;
    }


    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container) {
        NXPGameInfoView gameInfoView = (NXPGameInfoView)inflater.inflate(R.layout.nxp_game_info_view, container, false);
        // The JSON is parsed each time the view is created. A value that fails the not-null check
        // leaves gameInfo as it was, which is null on a fresh instance.
        String strInfo = getArguments().getString(KEY_GAME_INFO);
        if (NXStringUtil.isNotNull(strInfo)) {
            gameInfo = new Gson().fromJson(strInfo, NXToyGameInfoResult.ResultSet.class);
        }


        gameInfoView.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(final View v) {
                dismiss();
            }
        });

        // The header falls back to the fixed text "Setting" when there is no parsed data or its
        // title fails the not-null check.
        if (gameInfo != null && NXStringUtil.isNotNull(gameInfo.title)) {
            gameInfoView.setTitle(gameInfo.title);
        } else {
            gameInfoView.setTitle("Setting");
        }
        if (gameInfo == null) {
            return gameInfoView;
        }

        // Example: grbRating "15" gives ic_rating_15 and its matching label. An unknown or null
        // value falls through to the all-ages icon and keeps the default label.
        final int rating;
        String ratingStr = "전체이용가";
        if ("0".equals(gameInfo.grbRating)) {
            rating = R.drawable.ic_rating_all;
        } else if ("12".equals(gameInfo.grbRating)) {
            rating = R.drawable.ic_rating_12;
            ratingStr = "12세이용가";
        } else if ("15".equals(gameInfo.grbRating)) {
            rating = R.drawable.ic_rating_15;
            ratingStr = "15세이용가";
        } else if ("18".equals(gameInfo.grbRating)) {
            rating = R.drawable.ic_rating_juveniles;
            ratingStr = "청소년이용불가";
        } else if ("99".equals(gameInfo.grbRating)) {
            rating = R.drawable.ic_rating_test;
            ratingStr = "평가판";
        } else {
            rating = R.drawable.ic_rating_all;
        }
        // The age icon is added before any descriptor icon, so it always leads the icon row.
        gameInfoView.addGrbFieldRating(rating);

        // Each field string is matched exactly. Unmatched strings add nothing, and a repeated
        // string adds its icon again.
        for (String field : gameInfo.grbField) {
            if ("선정성".equals(field)) {
                gameInfoView.addGrbFieldRating(R.drawable.ic_rating_sexuality);
            } else if ("폭력성".equals(field)) {
                gameInfoView.addGrbFieldRating(R.drawable.ic_rating_violence);
            } else if ("약물".equals(field)) {
                gameInfoView.addGrbFieldRating(R.drawable.ic_rating_drug);
            } else if ("공포".equals(field)) {
                gameInfoView.addGrbFieldRating(R.drawable.ic_rating_horror);
            } else if ("범죄".equals(field)) {
                gameInfoView.addGrbFieldRating(R.drawable.ic_rating_crime);
            } else if ("언어의 부적절성".equals(field)) {
                gameInfoView.addGrbFieldRating(R.drawable.ic_rating_language);
            } else if ("사행성".equals(field)) {
                gameInfoView.addGrbFieldRating(R.drawable.ic_rating_gambling);
            }
        }
        // Text fields are set only after the icons. The service title reuses the parsed title,
        // even when the header fell back to the fixed text.
        gameInfoView.setAgeRating(ratingStr);
        gameInfoView.setServiceTitleText(gameInfo.title);
        gameInfoView.setCompanyNameText(gameInfo.company);
        gameInfoView.setCompanyNoText(gameInfo.companyNo);
        return gameInfoView;
    }

    /**
     * Has the same effect as the close-button listener: it closes the dialog.
     */
    public void onCloseBtnClick(final View v) {
        dismiss();
    }
}
