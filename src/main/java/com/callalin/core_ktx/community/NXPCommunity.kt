package com.callalin.core_ktx.community

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.community.NXPCommunityRequestManager
import com.callalin.core_ktx.core.networking.rpcs.community.request.NXPGetCommunityRequest
import com.callalin.core_ktx.core.networking.rpcs.community.request.NXPGetCommunityThreadsRequest
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityResponse
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityThreadsResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.boara.request.NXPNewRecordNumRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.boara.response.NXPNewRecordNumResponse

object NXPCommunity {

    /**
     * In-memory copy of the value. 0 means none is set.
     */
    var lastAccessCommunityId: Long = 0
        /**
         * Reads the stored preference, not the in-memory field, so the value survives process
         * restarts.
         */
        get() {
            return NXToyCommonPreferenceController.getInstance().getLastAccessCommunityId()
        }
        /**
         * A value of 0 means no last community: the stored key is removed rather than saved as 0.
         */
        set(value) {
            field = value
            if (field == 0L) {
                NXToyCommonPreferenceController.getInstance().removeLastAccessCommunityId()
            } else {
                NXToyCommonPreferenceController.getInstance()
                    .setLastAccessCommunityId(field)
            }

        }
    var regionChangeAlertShown: Boolean = false
        /**
         * Reads the stored preference, not the in-memory field.
         */
        get() {
            return NXToyCommonPreferenceController.getInstance().isRegionChangeAlertShown()
        }
        /**
         * Setting false removes the stored flag instead of saving false. The getter then reports the
         * flag as not shown.
         */
        set(value) {
            field = value
            if (!value) {
                NXToyCommonPreferenceController.getInstance().removeRegionChangeAlertShown()
            } else {
                NXToyCommonPreferenceController.getInstance().setRegionChangeAlertShown()
            }
        }

    /**
     * NXPGetCommunityResponse를 참고하여 커뮤니티 정보를 가져오는 함수입니다.
     *
     * @param clientId        Client ID
     * @param countryCode     countryCode
     * @param moveId          이동할 커뮤니티 ID
     * @param metaData        메타 데이터
     * @param callback        NXPNetworkCallback
     */
    fun fetchCommunityInfo(
        clientId: String = NXPApplicationConfigManager.getInstance().getClientId(),
        countryCode: String,
        moveId: Long = lastAccessCommunityId,
        metaData: Map<String, String> = emptyMap(),
        callback: NXPNetworkCallback<NXPGetCommunityResponse>
    ) {
        // The default moveId is read from preferences on each call, so it follows the latest
        // setLastAccessCommunityId.
        val request = NXPGetCommunityRequest(clientId, countryCode, moveId, metaData)
        NXPCommunityRequestManager().enqueue(request, NXPGetCommunityResponse::class.java, callback)
    }

    /**
     * 페이지 당 4개, 더보기형으로 커뮤니티 게시판 목록을 가져오는 함수입니다.
     *
     * @param boardId    게시판 ID
     * @param callback   NXPNetworkCallback
     */
    fun fetchThreads(
        boardId: Long,
        callback: NXPNetworkCallback<NXPGetCommunityThreadsResponse>
    ) {
        // This overload sends 4 per page, not the 25 default of the full overload, and leaves
        // every paging and search field null.
        fetchThreads(boardId, 4, "MORE", null, null, null, null, null, null, null, callback)
    }

    /**
     * NXPGetCommunityThreadsResponse를 참고하여 커뮤니티 게시판 목록을 가져오는 함수입니다.
     *
     * @param boardId              게시판 ID
     * @param pageSize             페이지 당 게시글 수
     * @param paginationType       페이지네이션(페이지형, 더보기형)
     * @param lastKey              페이지의 마지막 게시글 Key
     * @param blockSize            페이지네이션 블록 크기
     * @param pageNo               페이지 번호
     * @param blockStartKey        페이지네이션 블록의 시작 게시글 key
     * @param blockStartNo         페이지네이션 블록의 시작 게시글 page
     * @param searchKeywordType    검색 키워드 타입
     * @param keywords             검색 키워드
     * @param callback             NXPNetworkCallback
     */
    fun fetchThreads(
        boardId: Long,
        pageSize: Int? = 25,
        paginationType: String = "MORE",
        lastKey: List<Long>?,
        pageNo: Int?,
        blockSize: Int?,
        blockStartKey: List<Long>?,
        blockStartNo: Int?,
        searchKeywordType: String?,
        keywords: String?,
        callback: NXPNetworkCallback<NXPGetCommunityThreadsResponse>
    ) {
        // Named arguments keep pageNo and blockSize from being swapped. The parameter order
        // differs from the doc order.
        val request = NXPGetCommunityThreadsRequest(
            boardId = boardId,
            pageSize = pageSize,
            paginationType = paginationType,
            lastKey = lastKey,
            pageNo = pageNo,
            blockSize = blockSize,
            blockStartKey = blockStartKey,
            blockStartNo = blockStartNo,
            searchKeywordType = searchKeywordType,
            keywords = keywords
        )
        NXPCommunityRequestManager().enqueue(
            request,
            NXPGetCommunityThreadsResponse::class.java,
            callback
        )
    }

    /**
     * NXPNewRecordNumResponse를 참고하여 새로운 기록 수를 가져오는 함수입니다.
     *
     * @param communityId   커뮤니티 ID
     * @param callback      NXPNetworkCallback
     */
    fun fetchNewRecordNum(
        communityId: Long,
        callback: NXPNetworkCallback<NXPNewRecordNumResponse>
    ) {
        // Plain string concatenation. For example, a prefix "abc_" with community 42 gives
        // "abc_42".
        val senderId = NXPApplicationConfigManager.getInstance()
            .getBoaraSenderIdPrefix() + communityId
        val request = NXPNewRecordNumRequest(senderIds = senderId)
        NXPInfaceRequestManager().enqueue(
            request,
            NXPNewRecordNumResponse::class.java,
            callback
        )
    }



}
