/*
 * Screens a loaded batch before sending and splits it into records to send and records to delete.
 * logVerify walks the batch in order and rejects records with no contents, a missing or empty
 * required common field, or no map-valued body. It also aligns the "type" value with the key the
 * body sits under. It stops at the first record that would push the accumulated serialized size
 * past BULK_MAX_SIZE, leaving that record and the rest in neither list so they stay stored.
 */
package com.callalin.platform.stat.analytics.core;

import com.callalin.platform.stat.analytics.storage.NPALogModel;
import kr.co.callalin.npaccount.stats.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NPALogVerify {

    /**
     * 1 MiB = 1048576 bytes, measured on each record's string form encoded with the platform
     * default charset.
     */
    public static final int BULK_MAX_SIZE = 1024 * 1024;

    private static NPALogVerify instance;

    /**
     * Lazily created single instance.
     */
    public static NPALogVerify getInstance() {
        if (instance == null) {
            instance = new NPALogVerify();
        }
        return instance;
    }

    public Map<String, List<NPALogModel>> logVerify(List<NPALogModel> logInfoList) {
        List<NPALogModel> successLogModels = new ArrayList<>();
        List<NPALogModel> failedLogModels = new ArrayList<>();

        long totalByte = 0L;

        for (NPALogModel logModel : logInfoList) {
            Map<String, Object> logContents = logModel.getLogContents();
            if (logContents == null) {
                failedLogModels.add(logModel);
                continue;
            }

            // 전송 최대 사이즈 체크 (정상 로그만 누적)
            long nextTotalByte = totalByte + NPAConvertUtil.convertMapToString(logContents).getBytes().length;
            if (nextTotalByte > BULK_MAX_SIZE) {
                // Example: a lone 1.2 MB first record is rejected. A record arriving when 900 KB
                // is already accepted ends the scan instead.
                if (totalByte == 0L) {
                    NPALogger.e("Log alone exceeds the maximum transferable size and is removed.");
                    failedLogModels.add(logModel);
                    continue;
                }
                NPALogger.d("Maximum transferable log size exceeded.");
                break;
            }

            // 필수 공통 항목 정상 유무 체크
            if (false == isVerifyRequiredCommonKey(logContents)) {
                NPALogger.e("필수 공통 항목 값이 정상적이지 않아, 해당 로그는 제거됩니다. : " + logContents);
                failedLogModels.add(logModel);
                continue;
            }

            // logBody 구분을 위한 키값.
            String typeValue = "";
            if (logContents.containsKey("type")) {
                // The common-key check guarantees the key exists, but a null or empty value still
                // yields "".
                typeValue = getTypeValue(logContents.get("type"));
            }

            // logBody 키값.
            String logBodyKey = getLogBodyKey(logContents, typeValue);

            // logBody 정상 유무 체크
            if (isNullOrNotMapLogBody(logContents, logBodyKey)) {
                NPALogger.e("logBody 값이 정상적이지 않아, 해당 로그는 제거됩니다.");
                failedLogModels.add(logModel);
                continue;
            }

            // type 값과 logBody 키값이 둘 다 빈 경우 처리할 수 없으므로 삭제 대상으로 처리
            if (typeValue.isEmpty() && logBodyKey.isEmpty()) {
                NPALogger.e("typeValue 값과 logBodyKey 값이 둘 다 공백으로, 해당 로그는 제거됩니다.");
                failedLogModels.add(logModel);
                continue;
            }

            // type 값이 없는 경우 logBody 키값을 type 으로 사용
            if (typeValue.isEmpty()) {
                // Example: no type value and the body under "click" sets type to "click", mutating
                // the record's own map.
                logContents.put("type", logBodyKey);
            } else {
                // type 값이 있고 logBody 키값이 빈 경우 logBody 를 type 값 키로 옮김
                if (logBodyKey.isEmpty()) {
                    // Reached only when the body sits under an empty key. Every map-valued entry
                    // is moved under the type value in a copy, and the last one moved wins.
                    Map<String, Object> newLogContents = new HashMap<>(logContents);
                    Set<String> keys = logContents.keySet();
                    for(String existKey : keys) {
                        Object logBody = logContents.get(existKey);
                        if (logBody instanceof Map) {
                            newLogContents.remove(existKey);
                            newLogContents.put(typeValue, logBody);
                        }
                    }
                    logModel.setLogContents(newLogContents);
                }
            }

            successLogModels.add(logModel);
            totalByte = nextTotalByte;
        }

        Map<String, List<NPALogModel>> resultMap = new HashMap<>();
        resultMap.put("successLogModels", successLogModels);
        resultMap.put("failedLogModels", failedLogModels);

        return resultMap;
    }

    /**
     * null or empty input gives "".
     */
    public String getTypeValue(Object typeObject) {
        String result = "";
        if (typeObject != null) {
            String type = typeObject.toString();
            if (false == type.isEmpty()) {
                result = type;
            }
        }
        return result;
    }

    /**
     * The entry named by the type value is preferred whatever its value; isNullOrNotMapLogBody
     * checks it afterwards. Otherwise the last map-valued key in iteration order is chosen, or
     * null when there is none.
     */
    public String getLogBodyKey(Map<String, Object> contents, String typeValue) {
        String result = null;

        if (typeValue.equals("") == false) {
            if (contents.containsKey(typeValue) == true) {
                result = typeValue;
                return result;
            }
        }

        // body 키 존재 여부 확인
        Set<String> keys = contents.keySet();
        for (String key : keys) {
            Object sourceObject = contents.get(key);
            if (sourceObject instanceof Map) {
                result = key;
            }
        }

        return result;
    }

    /**
     * A null key means no body was found, so the record is treated as having no body.
     */
    public boolean isNullOrNotMapLogBody(Map<String, Object> source, String key) {
        //logBody 객체 자체가 없는 경우.
        if (key == null) {
            return true;
        }

        try {
            Object sourceObject = source.get(key);
            // 각 Type 별 LogBody 에 대한 Map 자체가 없거나 Map 타입이 다른 경우.
            if (sourceObject == null || (sourceObject instanceof Map == false)) {
                return true;
            }
        } catch (NullPointerException nullPointerException) {
            NPALogger.e("isNullOrNotMapLogBody(), NullPointerException : " + nullPointerException.getMessage());
            return true;
        } catch (Exception exception) {
            NPALogger.e("isNullOrNotMapLogBody(), Exception : " + exception.getMessage());
            return true;
        }

        return false;
    }
    
    /**
     * Fields are checked in order and the first failure stops the check, so only that field is
     * logged.
     */
    public boolean isVerifyRequiredCommonKey(Map<String, Object> source) {
        // type 필드 유무 체크
        if (verifyResult(source, "type") == false) {
            return false;
        }

        // createDate 필드 유무 체크
        if (verifyResult(source, "createdate") == false) {
            return false;
        }

        // serviceId 필드 유무 체크
        if(verifyResult(source, "serviceid")== false) {
            return false;
        }

        // sessionId 필드 유무 체크
        if(verifyResult(source, "sessionid")== false) {
            return false;
        }

        // sequenceNo 필드 유무 체크
        if(verifyResult(source, "sequenceno")== false) {
            return false;
        }

        // typeSeqNo 필드 유무 체크
        if(verifyResult(source, "typeseqno")== false) {
            return false;
        }

        return true;
    }

    /**
     * "type" only has to exist. Other fields need a non-null value with a non-empty string form,
     * so sessionid 0 passes as "0".
     */
    public boolean verifyResult(Map<String, Object> map, String fieldKey) {
        // key 체크
        if (map.containsKey(fieldKey) == false) {
            NPALogger.e("not exist key : " + fieldKey);
            return false;
        }

        // value 체크
        if (fieldKey.equals("type") == true) {
            return true;
        }

        Object value = map.get(fieldKey);
        if (value == null || value.toString().isEmpty()) {
            NPALogger.e("null or empty value : " + fieldKey);
            return false;
        }

        return true;
    }
}
