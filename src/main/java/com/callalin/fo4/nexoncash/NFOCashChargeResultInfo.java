package com.callalin.fo4.nexoncash;

import java.util.HashMap;
import java.util.List;

public class NFOCashChargeResultInfo {

    public int cashInfo;
    public String dateTime;
    public String isSuccessYN;
    public String errorMsg;
    public String rewardMsg;

    public String nexonSN;
    public String nexonComID;
    public List<NFOCashChargeRewardEntity> rewardData;
    public String message;

    public String getRewardMsg() {
        return rewardMsg;
    }

    // 기본 0 , 넥슨캐시 3 , 플레이 포인트 2, 플레이 박스 1
    public HashMap<String, Integer> getRewardType() {
        HashMap<String, Integer> returnHash = new HashMap<>();
        int rewardCount = 0;

        /* basecode 값 선언 */
        returnHash.put("returnType", 0);
        returnHash.put("playBox", 0);
        returnHash.put("playPoint", 0);
        returnHash.put("nexonCash", 0);

        /* 리워드 내역 판별 */
        if (rewardData != null && rewardData.size() > 0) {
            for (NFOCashChargeRewardEntity entity : rewardData) {
                // A type counts once however many entries share it, so rewardCount is the number
                // of distinct types, from 0 to 3.
                if (entity.type.equalsIgnoreCase("1") && returnHash.get("playBox") == 0) {
                    returnHash.put("playBox", 1);
                    rewardCount++;
                }
                // 플레이 포인트 1 세팅
                if (entity.type.equalsIgnoreCase("2") && returnHash.get("playPoint") == 0) {
                    returnHash.put("playPoint", 1);
                    rewardCount++;
                }
                // 넥슨캐시 1 세팅
                if (entity.type.equalsIgnoreCase("3") && returnHash.get("nexonCash") == 0) {
                    returnHash.put("nexonCash", 1);
                    rewardCount++;
                }
            }
        }

        // Example: one box entry and two point entries give rewardCount 2, so returnType stays 0
        // even though two flags are 1.
        if (rewardCount == 0 || rewardCount > 1) // 기타 에러 및 아이템 또는 캐릭터 등등.. 시 기본 페이지 출력
            returnHash.put("returnType", 0);
        if (rewardCount == 1 && returnHash.get("playBox") == 1) // 플레이 박스 단독 시 플레이 박스 페이지 출력
            returnHash.put("returnType", 1);
        if (rewardCount == 1 && returnHash.get("playPoint") == 1) // 플레이 포인트 단독 시 플레이 포인트 페이지 출력
            returnHash.put("returnType", 2);
        if (rewardCount == 1 && returnHash.get("nexonCash") == 1) // 넥슨 캐시 단독 시 넥슨 캐시 페이지 출력
            returnHash.put("returnType", 3);

        return returnHash;
    }


}
