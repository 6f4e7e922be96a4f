/*
 * Shows a backup dialog with a migration token, a description text and an expiration time, all
 * read from the fragment arguments that one of the two factory methods stores. createView copies
 * those arguments into fields, then relies on the token and expiration formatters to decide which
 * views get text or are hidden. A listener and result can be attached with setResultInfo, and they
 * are handed back only when the dialog closes through onBackPressed, which the close button also
 * calls.
 */
package kr.co.callalin.toy.android.ui.backup;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.backup.view.NXPDataBackupView;
import kr.co.callalin.toy.listener.NPListener;

public class NPDataBackupDialog  extends NPDialogBase {
    public static final String TAG = "NPDataBackupDialog";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MIGRATION_TOKEN = "mgToken";
    public static final String KEY_EXPIRATION_DATE = "expirationDate";
    public static final String KEY_ERROR_DESCRIPTOIN = "errorDescription";
    private String title;
    private String mgToken;
    private long expirationDate;
    private String errorDescription;

    private NPListener resultListener;
    private NXToyResult result;

    /**
     * Builds the description-only variant: no token or expiration is stored, so createView hides
     * the token text and never sets the expiration text.
     */
    public static NPDataBackupDialog newInstanceForDescription(Activity activity, String title, String descriptionCode) {
        NPDataBackupDialog dialog = new NPDataBackupDialog();

        int defaultTheme = getToyDefaultTheme(activity);
        Bundle args = new Bundle();
        args.putInt("android:theme", defaultTheme);
        args.putString(KEY_TITLE, title);
        if (null != descriptionCode) {
            args.putString(KEY_ERROR_DESCRIPTOIN, descriptionCode);
        }

        dialog.setArguments(args);

        return dialog;
    }


    public static NPDataBackupDialog newInstance(Activity activity, String title, String mgToken, long expirationDate) {
        NPDataBackupDialog dialog = new NPDataBackupDialog();

        int defaultTheme = getToyDefaultTheme(activity);
        Bundle args = new Bundle();
        args.putInt("android:theme", defaultTheme);
        args.putString(KEY_TITLE, title);
        args.putLong(KEY_EXPIRATION_DATE, expirationDate);
        // The token key is left out when null, so createView's null default makes
        // getFormattedMGToken return null and the token view is set to GONE.
        if (null != mgToken) {
            args.putString(KEY_MIGRATION_TOKEN, mgToken);
        }

        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        NXPDataBackupView v = (NXPDataBackupView)inflater.inflate(R.layout.nxp_data_backup_view, container, false);

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);

        Bundle arg = getArguments();
        this.title = arg.getString(KEY_TITLE);
        this.mgToken = arg.getString(KEY_MIGRATION_TOKEN, null);
        // A missing expiration reads as 0, which getFormattedExpirationDate treats as having no
        // date.
        this.expirationDate = arg.getLong(KEY_EXPIRATION_DATE, 0);
        this.errorDescription = arg.getString(KEY_ERROR_DESCRIPTOIN, null);

        v.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                NPDataBackupDialog.this.onBackPressed();
            }
        });
        // Falls back to the localized default title whenever isNotNull rejects the passed title.
        v.setTitleTextView(NXStringUtil.isNotNull(title) ? title : localeManager.getString(R.string.npres_data_backup_title));

        String migrationTokenText = getFormattedMGToken();
        if (NXStringUtil.isNull(migrationTokenText)) {
            v.setMgTokenTextVisibility(View.GONE);
        } else {
            v.setMgTokenText(migrationTokenText);
        }

        if (NXStringUtil.isNotNull(errorDescription)) {
            v.setDescriptionCodeText(errorDescription);
        } else {
            v.setDescriptionCodeText(localeManager.getString(R.string.npres_backup_description_code));
        }

        String expirationDateText = getFormattedExpirationDate(localeManager.getString(R.string.npres_backup_expiration_date_text));
        // A null or empty result only skips the setter, so the expiration view keeps whatever the
        // layout gives it rather than being hidden.
        if (!NXStringUtil.isNullOrEmpty(expirationDateText)) {
            v.setExpirationDateText(expirationDateText);
        }

        return v;
    }

    /**
     * 마이그레이션 토큰 포맷 문자열
     * 12자를 넘으면 앞의 네 글자 묶음 세 개 뒤에 공백을 넣는다.
     */
    private String getFormattedMGToken() {
        if (null == mgToken) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(mgToken);

        // Tokens of 12 characters or fewer come back unchanged, with no spaces added.
        if (builder.length() <= 12) {
            return builder.toString();
        }

        // Each insert shifts later characters by one, so offsets 4, 9 and 14 land after the first,
        // second and third four-character groups: ABCDEFGHIJKLMNOP becomes ABCD EFGH IJKL MNOP,
        // and a 13-character token still fits, giving ABCD EFGH IJKL M.
        builder.insert(4, " ");
        builder.insert(9, " ");
        builder.insert(14, " ");

        return builder.toString();
    }

    /**
     * 만료일시 포맷 문자열: label. yyyy.MM.dd HH:mm (UTC+0)
     */
    private String getFormattedExpirationDate(String expirationDateLabel) {
        // A non-positive time or an empty label yields null, so no expiration line is shown.
        if (0 >= expirationDate || NXStringUtil.isNullOrEmpty(expirationDateLabel)) {
            return null;
        }

        // expirationDate is formatted as epoch milliseconds in the UTC zone, which is why the
        // suffix below is the fixed (UTC+0).
        String dateTimeStr = NXDateUtil.formattedMillisTime(expirationDate, "yyyy.MM.dd HH:mm", "UTC");
        if (NXStringUtil.isNullOrEmpty(dateTimeStr)) {
            return null;
        }

        return expirationDateLabel + ". " + dateTimeStr + " (UTC+0)";
    }

    @Override
    public void onBackPressed() {
        // The stored result is forwarded only when both values were set through setResultInfo;
        // otherwise only the base back handling runs.
        if (null != resultListener && null != result) {
            resultListener.onResult(result);
        }

        super.onBackPressed();
    }

    /**
     * Must be called before the dialog closes for the result to be delivered, and a null for
     * either argument suppresses delivery.
     */
    public void setResultInfo(NPListener listener, NXToyResult result) {
        resultListener = listener;
        this.result = result;
    }
}
