// Stand-in for the Naver ID login SDK v5 (com.navercorp.nid:oauth), which no registry here serves:
// oauth.NidOAuthLoginState.
package com.navercorp.nid.oauth

enum class NidOAuthLoginState {
    NEED_INIT,
    NEED_LOGIN,
    NEED_REFRESH_TOKEN,
    OK
}
