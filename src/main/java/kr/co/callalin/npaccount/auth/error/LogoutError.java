/*
 * Defines sign-out error codes, each holding a numeric code and a message given either as a string
 * resource or as a literal string. getMessage resolves the resource through the caller's reader,
 * so the text follows that reader's strings.
 */
package kr.co.callalin.npaccount.auth.error;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.npaccount.R;

public enum LogoutError {

    // sdk 10000번대
    SIGN_OUT_USER_CANCELED(10100, R.string.npres_logout_cancel_message)


    ;
    public final int code;
    @StringRes
    private final int messageResourceId;
    private final String message;

    LogoutError(int errorCode, @StringRes int messageResourceId) {
        this.code = errorCode;
        this.messageResourceId = messageResourceId;
        this.message= "";
    }

    LogoutError(int errorCode, @NonNull String message) {
        this.code = errorCode;
        this.messageResourceId = -1;
        this.message = message;
    }

    @NonNull
    public String getMessage(@NonNull NXPStringResourceReader stringReader) {

        // -1 marks a constant built from a literal string, whose stored text is returned without
        // the reader.
        if(messageResourceId == -1){
            return message;
        }

        return stringReader.getString(messageResourceId);
    }

}
