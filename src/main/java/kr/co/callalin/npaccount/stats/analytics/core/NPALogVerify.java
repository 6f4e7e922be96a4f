/*
 * Splits a batch of stored log records into verified and failed lists, returned under
 * "successLogModels" and "failedLogModels", the keys NPALogSendWorker reads. A record passes if it
 * carries five common keys with non-empty values (for "type", presence is enough) and a body whose
 * value is a map. The body key is the type value when that names an existing key; otherwise it is
 * the last map-valued entry found. Passing records may be changed in place: an empty type is
 * filled from the body key name.
 */
package kr.co.callalin.npaccount.stats.analytics.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.callalin.platform.stat.analytics.storage.NPALogModel;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

/**
 * <PRE>
 * 1. 개요
 *   송신 시 사용되는 로그를 검토하고, 대응하도록 합니다.
 * 2. 목적
 *   로그 항목값을 검증하여, 부정합 시, 즉각적인 조치를 위해 사용하도록 합니다.
 *
 * </PRE>
 *
 */
public class NPALogVerify {

    private static NPALogVerify instance = null;

    public static NPALogVerify getInstance() {
        if(null == instance) {
            instance = new NPALogVerify();
        }
        return instance;
    }

    /**
     * A missing key always fails. For "type", presence alone passes, even with a null value. Any
     * other key also fails when its value is null or its toString is empty.
     */
    public boolean verifyResult(Map<String, Object> logContents, String key) {
        boolean isStandardObject = false;

        if(!logContents.containsKey(key)) {
            NPALogger.e("not exist key : " + key);
            return isStandardObject;
        }
        if(key.equals("type")) return true;

        Object logContent = logContents.get(key);
        if(null == logContent || logContent.toString().isEmpty()) {
            NPALogger.e("null or empty value : " + key);
            return isStandardObject;
        }

        isStandardObject = true;
        return isStandardObject;
    }


    /**
     * Null, or a value whose string form is empty, becomes ""; anything else becomes its toString,
     * so Integer 5 becomes "5".
     */
    public String getTypeValue(Object typeValue) {
        String valueConverted;
        if (typeValue != null && !typeValue.toString().isEmpty()){
            valueConverted = typeValue.toString();
        } else {
            valueConverted = "";
        }
        return valueConverted;
    }


    /**
     * When the type names an existing key, that key is returned even if its value is not a map;
     * isNullOrNotMapLogBody then rejects the record. Otherwise the scan keeps the last map-valued
     * key in the map's iteration order, or null if none.
     */
    public String getLogBodyKey(Map<String, Object> content, String typeValue) {
        String logBodyKey;
        if(!typeValue.equals("") && content.containsKey(typeValue)) {
            logBodyKey = typeValue;
        } else {
            logBodyKey = null;
            Set<String> keySet = content.keySet();
            for(String key : keySet) {
                if(content.get(key) instanceof Map) {
                    logBodyKey = key;
                }
            }
        }
        return logBodyKey;
    }


    public boolean isVerifyRequiredCommonKey(Map<String, Object> logContents) {
        // Verify required Key values
        String[] requiredHighLevelKeys = { "type", "createdate", "serviceid", "sessionid", "sequenceno"};
        for(int i = 0; i < requiredHighLevelKeys.length; ++i) {
            boolean verifyResult = verifyResult(logContents, requiredHighLevelKeys[i]);
            if(!verifyResult) return verifyResult;
        }

        return true;
    }

    /**
     * A true result means reject: no body key, a missing or null value, or a value that is not a
     * Map.
     */
    public boolean isNullOrNotMapLogBody(Map<String, Object> logContents, String logBodyKey) {
        if (logBodyKey == null) return true;

        try {
            // Verify LogBodyValue Type
            Object logBodyObject = logContents.get(logBodyKey);
            if (logBodyObject == null) return true;

            return !(logBodyObject instanceof Map);

        } catch(NullPointerException nlpException) {
            NPALogger.e("isNullOrNotMapLogBody(), NullPointerException : " + nlpException.getMessage());
        } catch(Exception e) {
            NPALogger.e("isNullOrNotMapLogBody(), Exception : " + e.getMessage());
        }

        return true;
    }


    public Map<String, List<NPALogModel>> logVerify(List<NPALogModel> logInfoList) {

        List<NPALogModel> verifiedLogs = new ArrayList<>();
        List<NPALogModel> unverifiedLogs = new ArrayList<>();


        for(NPALogModel logInfo : logInfoList) {
            Map<String, Object> logContents = logInfo.getLogContents();
            // A missing "type" gives "", but such a record fails isVerifyRequiredCommonKey next
            // anyway.
            String type = (logContents.containsKey("type")) ? getTypeValue(logContents.get("type")) : "";
            String logBodyKey = getLogBodyKey(logContents, type);

            if(!isVerifyRequiredCommonKey(logContents)) {
                NPALogger.e("필수 공통 항목 값이 정상적이지 않아, 해당 로그는 제거됩니다. : "+logContents);
                unverifiedLogs.add(logInfo);
                continue;
            }

            if(isNullOrNotMapLogBody(logContents, logBodyKey)) {
                NPALogger.e("logBody 값이 정상적이지 않아, 해당 로그는 제거됩니다.");
                unverifiedLogs.add(logInfo);
                continue;
            }

            // By this point logBodyKey is non-null, because a null key was rejected just above.
            if(type.isEmpty() && logBodyKey.isEmpty()) {
                NPALogger.e("typeValue 값과 logBodyKey 값이 둘 다 공백으로, 해당 로그는 제거됩니다.");
                unverifiedLogs.add(logInfo);
                continue;
            }

            if(type.isEmpty()) {

                // With no type value, the body's key name becomes the type, e.g. a body under
                // "login" sets type to "login".
                logContents.put("type", logBodyKey);
                verifiedLogs.add(logInfo);
                continue;

            } else if(logBodyKey.isEmpty()) {
                // The copy avoids changing logContents while iterating its keys. Each map-valued
                // entry moves under the type key, so with several maps the last one moved wins.
                Map<String, Object> tempMap = new HashMap<>(logContents);
                Set<String> keySet = logContents.keySet();
                for(String key : keySet) {
                    Object content = logContents.get(key);
                    if(content instanceof Map) {
                        tempMap.remove(key);
                        tempMap.put(type, content);
                    }
                }
                logInfo.setLogContents(tempMap);

                verifiedLogs.add(logInfo);
                continue;
            }

            verifiedLogs.add(logInfo);
        }


        Map<String, List<NPALogModel>> logInfoMap = new HashMap<>();
        logInfoMap.put("successLogModels", verifiedLogs);
        logInfoMap.put("failedLogModels", unverifiedLogs);

        return logInfoMap;
    }


}
