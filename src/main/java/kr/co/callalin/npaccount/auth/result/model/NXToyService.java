package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.internal.model.NXPLivestreamUsage;
import kr.co.callalin.npaccount.auth.result.internal.model.NXPMethinksUsage;

@ExcludeFromDocs
public class NXToyService extends NXClassInfo {
    public String clientId;
    public String title;
    public String nxkATL;
    public int useToyBanDialog;
    public String nkMemberAccessCode;
    public String appAppAuthLoginIconUrl;
    public int useTPA; // Nexon 회원사 사용여부
    public int useArena2FA; // Nexon 아레나 2FA 여부
    public int useArenaCSByRegion; // 아레나 CS 정책(국가별 CS 파라미터 사용)
    public int useNexonOTP;
    public int useRegionLock;
    public int useGbJppc;       // 창마일본PC JPPC
    public int useGbArena;      // 창마아레나
    public int useGbKrpc;       // 창마한국PC KRPC
    public int useGbNpsn;
    public int useGamania;
    public int linkGcidAsAuth ;
    public String loginUIType;
    /**
     * API versions default to 1 when the server omits them, not to 0.
     */
    public int termsApiVer = 1;
    public int policyApiVer = 1;
    public int usePlayNow = 0; // FCM PLAY NOW 사용여부
    public int useExactAlarmActivation = 0;
    public int useCollectUserActivity = 0;
    public int buildVer;
    public List<Integer> useMemberships;
    /**
     * A raw Map, so Gson fills it with its default map and number types.
     */
    public Map useMembershipsInfo;

    public NXPLivestreamUsage livestreamUsage; // 라이브스트리밍 어플리케이션의 라이브스트리밍 사용정보 코드
    public float networkCheckSampleRate; // 라이브스트리밍 기능을 사용하는 어플리케이션에서 수신되는 샘플레이트 값
    public NXPMethinksUsage methinksUsage; // Methinks 사용 정보
}
