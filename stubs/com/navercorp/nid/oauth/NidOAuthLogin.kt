// Stand-in for the Naver ID login SDK v5 (com.navercorp.nid:oauth), which no registry here serves:
// oauth.NidOAuthLogin, the profile call and the token refresh. No Naver server is reachable here: the
// profile is that of the user signed in through NaverIdLoginSDK, and a refresh renews the access token
// while a refresh token is stored.
package com.navercorp.nid.oauth

import android.os.Handler
import android.os.Looper
import com.navercorp.nid.NaverIdLoginSDK
import com.navercorp.nid.profile.NidProfileCallback
import com.navercorp.nid.profile.data.NidProfile
import com.navercorp.nid.profile.data.NidProfileResponse

class NidOAuthLogin {

    fun callProfileApi(callback: NidProfileCallback<NidProfileResponse>) {
        val token = NaverIdLoginSDK.getAccessToken()
        Handler(Looper.getMainLooper()).post {
            if (token == null) {
                NaverIdLoginSDK.setLastError(NidOAuthErrorCode.SERVER_ERROR_INVALID_REQUEST, "Authentication failed: no valid access token.")
                callback.onFailure(401, "Authentication failed")
            } else {
                // The email is always null in this stub, while the SDK fills it from the profile
                // API when the user agreed to share it.
                callback.onSuccess(NidProfileResponse("00", "success", NidProfile(NaverIdLoginSDK.userId(), null)))
            }
        }
    }

    suspend fun refreshToken(): Boolean = NaverIdLoginSDK.refresh()
}
