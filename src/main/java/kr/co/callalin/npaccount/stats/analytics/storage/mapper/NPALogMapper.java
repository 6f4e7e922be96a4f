/*
 * Turns stored analytics models into the maps and lists used for statistics output.
 * convertToSummaryInfo counts summary rows by summary type and log type, then passes each count
 * map to convertToSummaryInfoList, which builds typename/count entries and ends with a "total"
 * entry. The remaining methods either add timesync, createdate or countryname keys to a map the
 * caller passes in, or pull ids, file names or contents out of log models in list order. The enum
 * has one constant and no fields, so callers share no state through it.
 */
package kr.co.callalin.npaccount.stats.analytics.storage.mapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.callalin.platform.stat.analytics.storage.NPALogModel;
import kr.co.callalin.npaccount.stats.analytics.storage.NPASummaryModel;
import kr.co.callalin.npaccount.stats.analytics.util.NPAConvertUtil;

public enum NPALogMapper {
    INSTANCE;

    // Summary type codes: 2 = requested, 1 = failed, 3 = sent, 4 = deleted.
    public Map<String, Object> convertToSummaryInfo(List<NPASummaryModel> summaryModelList) {
        Map<String, Integer> requestedCountMap = new HashMap();
        Map<String, Integer> failedCountMap = new HashMap();
        Map<String, Integer> sentCountMap = new HashMap();
        Map<String, Integer> deletedCountMap = new HashMap();
        int requestedTotal = 0;
        int failedTotal = 0;
        int sentTotal = 0;
        int deletedTotal = 0;
        // A row with a null log type is skipped and adds to no total. A row whose summary type is
        // not 1 to 4 passes through every branch and is not counted either.
        for (NPASummaryModel summaryModel : summaryModelList) {
            if (summaryModel.getLogType() == null) {
                continue;
            }
            if (summaryModel.getSummaryType() == 2) {
                requestedTotal++;
                // Example: requested rows with log types A, A and B give requestedCountMap {A=2,
                // B=1} and requestedTotal 3.
                if (requestedCountMap.containsKey(summaryModel.getLogType())) {
                    int count = requestedCountMap.get(summaryModel.getLogType()).intValue();
                    requestedCountMap.put(summaryModel.getLogType(), count + 1);
                    continue;
                }
                requestedCountMap.put(summaryModel.getLogType(), 1);
                continue;
            }
            if (summaryModel.getSummaryType() == 1) {
                failedTotal++;
                if (failedCountMap.containsKey(summaryModel.getLogType())) {
                    int count = failedCountMap.get(summaryModel.getLogType()).intValue();
                    failedCountMap.put(summaryModel.getLogType(), count + 1);
                    continue;
                }
                failedCountMap.put(summaryModel.getLogType(), 1);
                continue;
            }
            if (summaryModel.getSummaryType() == 3) {
                sentTotal++;
                if (sentCountMap.containsKey(summaryModel.getLogType())) {
                    int count = sentCountMap.get(summaryModel.getLogType()).intValue();
                    sentCountMap.put(summaryModel.getLogType(), count + 1);
                    continue;
                }
                sentCountMap.put(summaryModel.getLogType(), 1);
                continue;
            }
            if (summaryModel.getSummaryType() == 4) {
                deletedTotal++;
                if (deletedCountMap.containsKey(summaryModel.getLogType())) {
                    int count = deletedCountMap.get(summaryModel.getLogType()).intValue();
                    deletedCountMap.put(summaryModel.getLogType(), count + 1);
                    continue;
                }
                deletedCountMap.put(summaryModel.getLogType(), 1);
            }
        }
        // A category with no rows gets no key at all, because convertToSummaryInfoList returns
        // null for an empty map. An empty input list therefore gives an empty map.
        Map<String, Object> summaryInfo = new HashMap();
        List<Map<String, Object>> requestedList = convertToSummaryInfoList(requestedCountMap, requestedTotal);
        if (requestedList != null) {
            summaryInfo.put("requested_messages", requestedList);
        }
        List<Map<String, Object>> failedList = convertToSummaryInfoList(failedCountMap, failedTotal);
        if (failedList != null) {
            summaryInfo.put("failed_messages", failedList);
        }
        List<Map<String, Object>> sentList = convertToSummaryInfoList(sentCountMap, sentTotal);
        if (sentList != null) {
            summaryInfo.put("sent_messages", sentList);
        }
        List<Map<String, Object>> deletedList = convertToSummaryInfoList(deletedCountMap, deletedTotal);
        if (deletedList != null) {
            summaryInfo.put("deleted_messages", deletedList);
        }
        return summaryInfo;
    }

    private NPALogMapper() {
    }

    /**
     * Changes the given map in place and returns it. createdate is the UTC string from
     * convertToTimeString, which is null if formatting fails.
     */
    public Map<String, Object> mapTimeSyncAndCurrentTime(Map<String, Object> map, boolean timeSync, long unixTime) {
        map.put("timesync", Boolean.valueOf(timeSync));
        map.put("createdate", NPAConvertUtil.convertToTimeString(unixTime));
        return map;
    }

    public Map<String, Object> mapToCountryName(Map<String, Object> map, String countryName) {
        map.put("countryname", countryName);
        return map;
    }

    /**
     * Returns null, not an empty list, for an empty map. The order of the per-type entries follows
     * HashMap iteration and is unspecified, but the "total" entry is always last. The total is
     * taken from the caller rather than summed here. Example: {A=2, B=1} with total 3 gives A/2
     * and B/1 in either order, then total/3.
     */
    public List<Map<String, Object>> convertToSummaryInfoList(Map<String, Integer> countMap, int total) {
        if (countMap.isEmpty()) {
            return null;
        }
        List<Map<String, Object>> summaryList = new ArrayList();
        for (String typename : countMap.keySet()) {
            int count = countMap.get(typename).intValue();
            Map<String, Object> elementMap = new HashMap();
            elementMap.put("typename", typename);
            elementMap.put("count", Integer.valueOf(count));
            summaryList.add(elementMap);
        }
        Map<String, Object> totalMap = new HashMap();
        totalMap.put("typename", "total");
        totalMap.put("count", Integer.valueOf(total));
        summaryList.add(totalMap);
        return summaryList;
    }

    /**
     * Each output list matches its input one to one, in the same order.
     */
    public List<Long> mapToLogId(List<NPALogModel> logModelList) {
        List<Long> logIds = new ArrayList();
        for (NPALogModel logModel : logModelList) {
            logIds.add(Long.valueOf(logModel.getLogId()));
        }
        return logIds;
    }

    public List<String> mapToLogFileName(List<NPALogModel> logModelList) {
        List<String> logFileNames = new ArrayList();
        for (NPALogModel logModel : logModelList) {
            logFileNames.add(logModel.getLogFileName());
        }
        return logFileNames;
    }

    public List<Map<String, Object>> mapToLogContents(List<NPALogModel> logModelList) {
        List<Map<String, Object>> logContents = new ArrayList();
        for (NPALogModel logModel : logModelList) {
            logContents.add(logModel.getLogContents());
        }
        return logContents;
    }
}
