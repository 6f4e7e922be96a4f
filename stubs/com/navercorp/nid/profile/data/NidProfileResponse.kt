// Stand-in for the Naver ID login SDK v5 (com.navercorp.nid:oauth), which no registry here serves:
// profile.data.NidProfileResponse and NidProfile (the fields the project reads).
package com.navercorp.nid.profile.data

data class NidProfileResponse(
    val resultCode: String?,
    val message: String?,
    val profile: NidProfile?,
)

data class NidProfile(
    val id: String?,
    val email: String?,
)
