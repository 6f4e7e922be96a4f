package kr.co.callalin.npaccount.stats.analytics.storage;

import com.callalin.platform.stat.analytics.storage.NPALogModel;
import java.util.List;
import java.util.Map;

import com.callalin.platform.stat.analytics.log.NPALog;

/**
 * Persistence facade for the analytics log queue. Implementations report failure through return
 * values instead of throwing.
 */
public interface NPALogRepository {

    /* NPA_LOG_KEY 생성 로직 */
    long createLogKey();

    /* logKey 지우는 로직 */
    boolean deleteLogKey( long currentKey );

    /* Summary 시작 시간 조회 및 현재 시간으로 갱신 */
    NPASummaryTimeModel fetchAndUpdateSummaryTime();

    /* 현재 logKey 제외한 다른 logKey 얻는 로직 */
    long getExistLogKeyExceptFor( long excludeLogKey );

    /* 보유하고 있는 로그 카운트 */
    int getLogCount();

    /* 담겨있는 로그 정보를 리스트 형태로 return */
    List<NPALogModel> getLogInfo( int countLimit );

    /* 담겨있는 로그 정보를 리스트 형태로 return, 내부적으로 logContents 매핑도 수행 */
    List<NPALogModel> getLogInfo( long currentLogKey, int countLimit );

    /* 가장 오래된 로그 키 */
    long getOldestLogKey();

    /* 최대 저장 한계 카운트 */
    int getStorageLimitCount();

    /* 로그 저장 로직 */
    boolean insertLog( long currentLogKey, NPALog log );

    /* 로그 키와 타임싱크에 대한 데이터 저장로직 */
    boolean insertLogKeyWithInfo( long currentKey, long currentTimeDiff, boolean isTimeSync, String currentCountryName );

    /**
     * Adds one summary row for the given log type and summary type.
     */
    boolean insertSummaryInfo( String logType, int summaryType );

    /**
     * Reads summary info and removes it in the same step, as the name "pop" shows.
     */
    Map<String, Object> popSummaryInfo();

    /*! return value : affected log count !*/
    int removeLogInfo( int limit, int summaryType );

    /*! return value : affected log count !*/
    int removeLogInfo( List<NPALogModel> models, int summaryType );

    /*! return value : affected log count !*/
    int removeLogNotExistLogKey();

    void setStorageLimitCount( int limit );

    void updateCountryName( String countryName, long logKey );

    void updateTimeDiffAndTimeSync( long timeDiff, boolean timeSync, long logKey );
}
