/*
 * Shows a game's age rating, content-descriptor icons and company details, built from a title and
 * a JSON string given at creation. newInstance stores the theme, the title and the JSON in the
 * arguments. createView parses the JSON into the private GameInfo model through the JSON utility
 * and fills the game-info view from it. The model's rating type picks one age icon and label, and
 * each known entry of the rating-field list adds an icon after it. A title argument, when present,
 * takes priority over the title inside the JSON.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPGameInfoView;

/**
 * gameInfo 를 전달 받아 게임 정보 및 등급을 출력하는 dialog
 */
public class NXPGameInfoDialog extends NPDialogBase {

    public static final String TAG = "NXPGameInfoDialog";
    public static final String KEY_TITLE = "title";
    public static final String KEY_GAME_INFO = "gameInfo";

    /**
     * Replaced on each createView with the result of parsing the arguments.
     */
    private GameInfo gameInfo;

    /**
     * The title and the raw JSON travel in the arguments bundle, and the JSON is not parsed until
     * createView reads it back.
     */
    public static NXPGameInfoDialog newInstance(final Activity activity, final String title, final String gameInfo) {
        NXPGameInfoDialog dialog = new NXPGameInfoDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_GAME_INFO, gameInfo);

        dialog.setArguments(bundle);

        return dialog;
    }


    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container) {
        NXPGameInfoView gameInfoView = (NXPGameInfoView)inflater.inflate(R.layout.nxp_game_info_view, container, false);
        String strInfo = getArguments().getString(KEY_GAME_INFO);
        gameInfo = NXJsonUtil.fromObject(strInfo, GameInfo.class);
        String title = getArguments().getString(KEY_TITLE);

        gameInfoView.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(final View v) {
                dismiss();
            }
        });

        // The explicit title wins. Otherwise the parsed title is used, and with neither, the
        // header is left as the layout sets it.
        if (NXStringUtil.isNotNull(title)) {
            gameInfoView.setTitle(title);
        } else if (gameInfo != null) {
            gameInfoView.setTitle(gameInfo.title);
        }
        // A null, empty or "null" JSON string gives no gameInfo; only the title and close button
        // are shown then.
        if (gameInfo == null) {
            return gameInfoView;
        }

        final int rating;
        String ratingStr = "전체이용가";

        // Null is mapped to an empty string before the switch, because switching on a null String
        // throws. The empty string then reaches the default case.
        String strRatingType = gameInfo.ratingType == null ? "" : gameInfo.ratingType;

        // Example: "RATING_15" selects ic_rating_15 and its label. Any value not listed, including
        // the empty string, keeps the all-ages icon and the default label.
        switch (strRatingType) {
            case "RATING_ALL": {
                rating = R.drawable.ic_rating_all;
                break;
            }
            case "RATING_12": {
                rating = R.drawable.ic_rating_12;
                ratingStr = "12세이용가";
                break;
            }
            case "RATING_15": {
                rating = R.drawable.ic_rating_15;
                ratingStr = "15세이용가";
                break;
            }
            case "RATING_YOUTH_UNAVAILABLE": {
                rating = R.drawable.ic_rating_juveniles;
                ratingStr = "청소년이용불가";
                break;
            }
            case "RATING_TEST": {
                rating = R.drawable.ic_rating_test;
                ratingStr = "평가판";
                break;
            }
            default: {
                rating = R.drawable.ic_rating_all;
            }
        }
        // The age icon is added first, so it always leads the row of icons.
        gameInfoView.addGrbFieldRating(rating);

        // A missing field list is treated as empty, so only the age icon is shown.
        List<String> ratingFields = gameInfo.ratingFields == null ? new ArrayList<>() : gameInfo.ratingFields;

        // Entries are matched exactly and case-sensitively. Unknown entries add nothing, and
        // duplicates add their icon again.
        for (String field : ratingFields) {
            if ("SEXUALITY".equals(field)) {
                gameInfoView.addGrbFieldRating(R.drawable.ic_rating_sexuality);
            } else if ("VIOLENCE".equals(field)) {
                gameInfoView.addGrbFieldRating(R.drawable.ic_rating_violence);
            } else if ("DRUG".equals(field)) {
                gameInfoView.addGrbFieldRating(R.drawable.ic_rating_drug);
            } else if ("FEAR".equals(field)) {
                gameInfoView.addGrbFieldRating(R.drawable.ic_rating_horror);
            } else if ("CRIME".equals(field)) {
                gameInfoView.addGrbFieldRating(R.drawable.ic_rating_crime);
            } else if ("INAPPROPRIATE_LANGUAGE".equals(field)) {
                gameInfoView.addGrbFieldRating(R.drawable.ic_rating_language);
            } else if ("GAMBLING".equals(field)) {
                gameInfoView.addGrbFieldRating(R.drawable.ic_rating_gambling);
            }
        }
        gameInfoView.setAgeRating(ratingStr);
        // These values are passed straight from the parsed model, without their own null checks.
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

    /**
     * Fields are filled from the JSON keys named in the SerializedName annotations. For example, a
     * game_rating_fields array holding "VIOLENCE" and "FEAR" yields the violence and horror icons
     * after the age icon.
     */
    private class GameInfo extends NXClassInfo {
        // 게임등급분류 종류
        // RATING_ALL : 전체이용가
        // RATING_12 : 12
        // RATING_15 : 15
        // RATING_YOUTH_UNAVAILABLE : 청소년 이용 불가
        // RATING_TEST : 평가판
        @SerializedName("game_rating_type")
        public String ratingType;

        @SerializedName("game_rating_fields")
        public List<String> ratingFields;

        @SerializedName("game_title")
        public String title;

        @SerializedName("company_name")
        public String company;

        @SerializedName("company_no")
        public String companyNo;
    }
}
