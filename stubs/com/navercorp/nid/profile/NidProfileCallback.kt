// Stand-in for the Naver ID login SDK v5 (com.navercorp.nid:oauth), which no registry here serves:
// profile.NidProfileCallback.
package com.navercorp.nid.profile

interface NidProfileCallback<T> {
    fun onSuccess(result: T)
    fun onFailure(httpStatus: Int, message: String)
    fun onError(errorCode: Int, message: String)
}
