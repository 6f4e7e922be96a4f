/*
 * Bridges the app's session, game-identifier, firewall-error and process-lifecycle events into the
 * NPAnalytics logging library and exposes a singleton facade for enqueuing logs and editing user
 * and common fields. A static block hooks application creation, which calls initialize and logs
 * the create event; initialize configures NPAnalytics once a service ID is present and then
 * registers the observers. Every public operation checks isInitialized first: those taking a
 * listener answer with an NXLOG_NOT_INITIALIZE failure, the rest return quietly. A shared
 * NPAUserInfo instance is refilled from the current session and pushed to NPAnalytics whenever the
 * logged-in user changes or a session updates. The log sender can be restarted on demand, lazily,
 * by the next enqueue call.
 */
package com.callalin.platform.stat;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.gson.Gson;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationLifeCycleManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.session.NXPToySessionObserver;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXWAFErrorObserver;
import com.callalin.core_ktx.core.utils.NXPNXLogDelegate;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.games.GameIdentifiers;
import com.callalin.platform.games.GameIdentifiersObserver;
import com.callalin.platform.games.Games;
import com.callalin.platform.stat.analytics.NPAGameClientInfo;
import com.callalin.platform.stat.analytics.NPAUserInfo;
import com.callalin.platform.stat.analytics.NPAnalytics;
import com.callalin.platform.stat.analytics.core.NPACallbackManager;
import com.callalin.platform.stat.analytics.feature.logfilter.NPALogFieldFilterType;
import com.callalin.platform.stat.result.NPAnalyticsResult;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements NXPNXLogDelegate, whose two-argument sendNXLog lets other modules send typed logs
 * through this singleton without a listener.
 */
public class NXLog implements NXPNXLogDelegate
{
    /**
     * JSON keys and log type names used by the payloads this class builds itself (command info,
     * firewall errors and application flow).
     */
    private static final String KEY_WORLD_ID = "world_id";
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_REASON = "reason";
    private static final String KEY_TYPE_TOY_WAF = "TOY_WAF";
    private static final String KEY_GAME_ID = "gid";
    private static final String KEY_GAME_USER_ID = "guid";
    private static final String KEY_GAME_SERVER_ID = "gsid";
    private static final String KEY_GAME_CHARACTER_ID = "gcid";
    private static final String KEY_TYPE_TOY_NX_COMMAND_INFO = "TOY_NXCommandInfo";
    private static final String KEY_PROCESS_LIFECYCLE_EVENT = "applicationflowtype";
    private static final String KEY_OS_TYPE = "ostype";
    private static final String KEY_TYPE_MOBILE_APPLICATION_FLOW = "Mobile_ApplicationFlow";
    /**
     * Together with LOG_SENDER_TIME_UNIT this gives the one-second sending period passed to
     * NPAnalytics.restartLogSender.
     */
    private final long LOG_SENDER_PERIOD = 1;
    private final TimeUnit LOG_SENDER_TIME_UNIT = TimeUnit.SECONDS;

    /**
     * Holder class: the JVM creates the single instance the first time getInstance touches this
     * class, so no explicit locking is needed.
     */
    private static class Singleton
    {
        private static final NXLog instance = new NXLog();
    }

    /**
     * One mutable instance reused for every user; setUserInfo refills its fields and hands it to
     * NPAnalytics, and clearUserInfo nulls only accountNo and sessionId.
     */
    private final NPAUserInfo userInfo = new NPAUserInfo();

    /**
     * Set only at the very end of a successful initialize; every public entry point gates on it.
     */
    private boolean isInitialized = false;
    /**
     * Claimed with getAndSet so that only one caller performs the sender restart; it is released
     * again if the restart fails so a later call can retry.
     */
    private final AtomicBoolean restartedLogSender = new AtomicBoolean( false );
    /**
     * Sticky request flag: once restartLogSender has been called it stays true, and the restart is
     * then attempted on each gated call until one succeeds.
     */
    private boolean needToRestartLogSender = false;

    /**
     * User ID last seen by the session observer, or null when logged out; used to detect a change
     * of user between session events.
     */
    private String lastToyUserId = null;

    /**
     * Maps process foreground and background transitions onto flow logs; other events such as
     * ON_RESUME are ignored so each transition is logged once.
     */
    private static final LifecycleObserver processLifecycleObserver = ( LifecycleEventObserver ) ( source, event ) ->
    {
        switch( event )
        {
            case ON_START:
            case ON_STOP:
                getInstance().reportProcessLifecycleLog( event );
                break;
        }
    };

    /**
     * Runs when the class is first loaded, registering both hooks; a lifecycle event arriving
     * before initialize finishes reaches sendNXLog with a null listener and is therefore dropped
     * without any callback.
     */
    static
    {
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks( NXLog::onApplicationCreated );

        ProcessLifecycleOwner.get().getLifecycle().addObserver( processLifecycleObserver );
    }

    /**
     * Application-created callback: initializes the singleton, then logs the onCreate flow event,
     * which only goes out if initialization succeeded.
     */
    private static void onApplicationCreated( Application application )
    {
        ToyLog.dd( "NXLog.onApplicationCreated, application:" + application );

        NXLog nxLog = NXLog.getInstance();
        nxLog.initialize( application );
        nxLog.reportProcessLifecycleLog( Lifecycle.Event.ON_CREATE );
    }

    /**
     * Reads service IDs and analytics settings from NXPApplicationConfigManager and, when they are
     * usable, initializes NPAnalytics and registers the game-identifier, session and
     * firewall-error observers.
     */
    public void initialize( Application application )
    {
        NXPApplicationConfigManager configManager = NXPApplicationConfigManager.getInstance();
        // Field filter presets are applied before the validity checks below, so they are
        // registered even when initialization is abandoned.
        applyPresetFilterType();

        String analyticsServiceId = configManager.getAnalyticsServiceID();
        String toyServiceId = configManager.getServiceId();

        // Resets the numeric IDs to zero before any early return, so stale values never survive a
        // reinitialization attempt.
        userInfo.npsn = 0L;
        userInfo.nexonSn = 0L;

        // A missing application, either missing service ID, or the "NotUsed" marker for the
        // analytics ID aborts setup and leaves isInitialized false, so every later call reports
        // NXLOG_NOT_INITIALIZE.
        if( null == application || NXStringUtil.isNull( analyticsServiceId ) || NXStringUtil.isNull( toyServiceId ) || analyticsServiceId.equals( "NotUsed" ) )
        {
            ToyLog.d( "NXLog : context or analyticsServiceId or toyServiceID is null, NXlog init fail." );
            return;
        }

        NPAGameClientInfo gameClientInfo = new NPAGameClientInfo();
        gameClientInfo.serviceId = analyticsServiceId;
        NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();
        // The device UUID is read only when a preference store exists; otherwise mid is an empty
        // string.
        gameClientInfo.mid = commonPreferenceController.getPreference() == null ? "" : commonPreferenceController.getUUID();

        String analyticsRegionHost = configManager.getAnalyticsRegionHost();
        // The region host is applied only when it is non-empty and not "NotUsed"; otherwise
        // gameClientInfo.regionDomain keeps its default.
        if( NXStringUtil.isNotEmpty( analyticsRegionHost ) && !analyticsRegionHost.equals( "NotUsed" ) )
            gameClientInfo.regionDomain = analyticsRegionHost;

        String analyticsCustomConfig = configManager.getAnalyticsCustomConfig();
        // If the custom config is not valid JSON, convertDataToMap returns null and customConfig
        // is set to null.
        if( NXStringUtil.isNotEmpty( analyticsCustomConfig ) )
            gameClientInfo.customConfig = convertDataToMap( analyticsCustomConfig );

        gameClientInfo.appLocale = commonPreferenceController.getLocale();
        gameClientInfo.toyVersion = "1.6.7";

        // NPAnalytics must be initialized before the observers are registered, because their
        // callbacks immediately send logs and user info through it.
        NPAnalytics.getInstance().initialize( application, gameClientInfo );
        Games.getInstance().addGameIdentifiersChangeObserver( gameIdentifiersObserver );
        NXToySessionManager.getInstance().addToySessionObserver( sessionObserver );
        NXToyRequestPostman.getInstance().addWafErrorObserver( wafErrorObserver );

        ToyLog.d( "NXLog : initialized with Toy service ID : " + toyServiceId + ", analyticsServiceId :" + analyticsServiceId + ", nxlog version : 3.2.9.0" );
        // Forgets any previous user so the next session event counts as a user change and reports
        // command info again.
        lastToyUserId = null;
        isInitialized = true;
    }

    /**
     * Parses a JSON object string into a map with Gson; a parse failure is logged and yields null
     * rather than throwing.
     */
    private Map<String, Object> convertDataToMap( String analyticsCustomConfig )
    {
        try
        {
            Gson gson = new Gson();
            // With the raw Map type Gson decodes JSON numbers as Double, so {"retry":3} becomes
            // retry=3.0.
            return gson.fromJson( analyticsCustomConfig, Map.class );
        }
        catch( Exception e )
        {
            ToyLog.d( "NXLog convertDataToMap exception:" + e );
            return null;
        }
    }

    /**
     * Builds an application-flow payload and sends it as a Mobile_ApplicationFlow log; for example
     * ON_STOP produces {"applicationflowtype":"onPause","ostype":"A"}.
     */
    private void reportProcessLifecycleLog( Lifecycle.Event event )
    {
        Map<Object, Object> content = new HashMap<>();
        switch( event )
        {
            case ON_CREATE:
                content.put( KEY_PROCESS_LIFECYCLE_EVENT, "onCreate" );
                break;
            case ON_START:
                content.put( KEY_PROCESS_LIFECYCLE_EVENT, "onResume" );
                break;
            case ON_STOP:
                content.put( KEY_PROCESS_LIFECYCLE_EVENT, "onPause" );
                break;
        }

        // The OS type field is added for every event, including any event the switch does not map.
        content.put( KEY_OS_TYPE, "A" );
        sendNXLog( KEY_TYPE_MOBILE_APPLICATION_FLOW, NXJsonUtil.toJsonString( content ) );
    }

    /**
     * Reports firewall errors from NXToyRequestPostman as TOY_WAF logs; errorCode 403 becomes
     * {"waferrorcode":"403"}, with the code stored as a string.
     */
    private final NXWAFErrorObserver wafErrorObserver = new NXWAFErrorObserver()
    {
        @Override
        public void onWafError( int errorCode )
        {
            Map<Object, Object> content = new HashMap<>();
            content.put( "waferrorcode", Integer.toString( errorCode ) );

            String logData = NXJsonUtil.toPrettyPrintingJsonString( content );
            sendNXLog( KEY_TYPE_TOY_WAF, logData );
            ToyLog.dd( "sendNXLog with type : " + KEY_TYPE_TOY_WAF + ", logData : " + logData );
        }
    };

    /**
     * Whenever the game identifiers change, resends command info pairing the current session's
     * user ID with the new identifiers.
     */
    private final GameIdentifiersObserver gameIdentifiersObserver = gameIdentifiers ->
    {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        String userId = session.getUserId();

        NXLog.getInstance().sendNXCommandInfo( userId, gameIdentifiers );
    };

    /**
     * Keeps the analytics user info in step with the session; both callbacks share updateUserInfo,
     * which treats a null session as logout.
     */
    private final NXPToySessionObserver sessionObserver = new NXPToySessionObserver()
    {
        @Override
        public void onChange( @Nullable NXToySession session )
        {
            updateUserInfo( session );
        }

        @Override
        public void onUpdate( @NonNull NXToySession session )
        {
            updateUserInfo( session );
        }

        // Command info is reported on logout and whenever the logged-in user changes
        private void updateUserInfo( @Nullable NXToySession session )
        {
            // Logout: forget the user, clear the account and session fields in NPAnalytics, then
            // report command info with an empty guid.
            if( session == null )
            {
                lastToyUserId = null;
                clearUserInfo();
                sendNXCommandInfo( lastToyUserId, Games.getInstance() );
                return;
            }

            // getOrEmpty makes null and "" compare equal, so a session with no user ID does not
            // count as a change when none was known.
            boolean isUserChanged = !NXStringUtil.getOrEmpty( session.getUserId() ).equals( NXStringUtil.getOrEmpty( lastToyUserId ) );
            // Old user info is cleared only when a different user replaces a known one; on first
            // login (lastToyUserId null) there is nothing to clear.
            if( isUserChanged && NXStringUtil.isNotEmpty( lastToyUserId ) )
                clearUserInfo();

            // The new ID is remembered before setUserInfo so the command info sent below carries
            // it; for last "A" and session "B" the sequence is clear, store "B", refill, send.
            if( isUserChanged )
                lastToyUserId = session.getUserId();

            // Runs on every event, including same-user updates, so refreshed fields such as the
            // UMKey reach NPAnalytics even when no command info is sent.
            setUserInfo();

            // Command info is sent only on an actual change of user, not on every session update.
            if( isUserChanged )
                sendNXCommandInfo( lastToyUserId, Games.getInstance() );
        }
    };

    /**
     * Sends a TOY_NXCommandInfo log linking the user to the game server, character, world and
     * channel; each missing value becomes "" and reason is always empty.
     */
    private void sendNXCommandInfo( @Nullable String userId, @NonNull GameIdentifiers gameIdentifiers )
    {
        Map<Object, Object> content = new HashMap<>();
        content.put( KEY_REASON, "" );
        // gid comes from the configured service ID, not from the supplied game identifiers.
        content.put( KEY_GAME_ID, NXPApplicationConfigManager.getInstance().getServiceId() );
        content.put( KEY_GAME_SERVER_ID, NXStringUtil.getOrEmpty( gameIdentifiers.getNXCMDServerID() ) );
        content.put( KEY_GAME_USER_ID, NXStringUtil.getOrEmpty( userId ) );
        content.put( KEY_GAME_CHARACTER_ID, NXStringUtil.getOrEmpty( gameIdentifiers.getCharacterID() ) );
        content.put( KEY_WORLD_ID, NXStringUtil.getOrEmpty( gameIdentifiers.getWorldID() ) );
        content.put( KEY_CHANNEL_ID, NXStringUtil.getOrEmpty( gameIdentifiers.getChannelID() ) );

        String logData = NXJsonUtil.toPrettyPrintingJsonString( content );
        ToyLog.dd( KEY_TYPE_TOY_NX_COMMAND_INFO + " : " + logData );

        sendNXLog( KEY_TYPE_TOY_NX_COMMAND_INFO, logData );
    }

    /**
     * Queues a funnel log through NPAnalytics, delivering its result to the listener on the UI
     * thread.
     */
    public void sendFunnel( String funnelId, String data, NXPAnalyticsListener listener )
    {
        if( !isInitialized )
        {
            ToyLog.dd( "NXLog : NXlog need to init. send fail." );
            enqueueResult( NPACallbackManager.getInstance().createAnalyticsResult( false, NXToyErrorCode.NXLOG_NOT_INITIALIZE ), listener );
            return;
        }

        // Every enqueue-style call also gives a pending log-sender restart another chance to run.
        restartLogSenderIfNeeded( false );

        // When NXStringUtil.isNull reports the data, null is passed on and nothing is logged;
        // otherwise the data is logged before queuing.
        if( NXStringUtil.isNull( data ) )
        {
            NPAnalytics.getInstance().enqueueFunnelLog( funnelId, null, result -> enqueueResult( result, listener ) );
        }
        else
        {
            ToyLog.dd( "NXLog : enqueueLog " + data );
            NPAnalytics.getInstance().enqueueFunnelLog( funnelId, data, result -> enqueueResult( result, listener ) );
        }
    }

    /**
     * Queues a typed log; the internal observers use this with a null listener, so their failures
     * produce no callback.
     */
    public void sendNXLog( String logType, String data, NXPAnalyticsListener listener )
    {
        if( !isInitialized )
        {
            ToyLog.d( "NXLog : NXlog need to init. send fail." );
            enqueueResult( NPACallbackManager.getInstance().createAnalyticsResult( false, NXToyErrorCode.NXLOG_NOT_INITIALIZE ), listener );
            return;
        }

        restartLogSenderIfNeeded( false );

        ToyLog.dd( "NXLog.sendNXLog" );
        NPAnalytics.getInstance().enqueueNxLog( logType, data, result -> enqueueResult( result, listener ) );
    }

    /**
     * Delegate entry point without a listener, so the outcome is never reported back.
     */
    @Override
    public void sendNXLog( String logType, String data )
    {
        sendNXLog( logType, data, null );
    }

    /**
     * Stores account number and session data into the shared user info and then refills the
     * session-derived fields; the session data is masked in the debug log.
     */
    public void setUserInfo( String id, String sessionData )
    {
        // Before initialization the two values are still stored, and go out with the next
        // successful setUserInfo push.
        ToyLog.dd( "NXLog : setUserInfo." + "accountNo:" + id + ", sessionId:" + ( sessionData == null ? null : "****" ) );
        userInfo.accountNo = id;
        userInfo.sessionId = sessionData;

        setUserInfo();
    }

    /**
     * Refills the session-derived fields of userInfo and pushes the whole object to NPAnalytics;
     * it does nothing before initialization.
     */
    private void setUserInfo()
    {
        if( !isInitialized )
        {
            ToyLog.dd( "NXLog : NXlog need to init. send fail." );
            return;
        }

        NXToySession session = NXToySessionManager.getInstance().getSession();

        String userId;
        // An absent or empty user ID is replaced by "0" so the numeric conversion below yields
        // npsn 0.
        if( NXStringUtil.isNullOrEmpty( session.getUserId() ) )
            userId = "0";
        else
            userId = session.getUserId();

        // The same ID is kept twice: parsed as a long for npsn and as the original string for
        // guid.
        userInfo.npsn = Long.parseLong( userId );
        userInfo.guid = userId;
        userInfo.umk = session.getUMKey();
        userInfo.nexonSn = getNexonSN( session );
        // Without a serial number (0) the environment type is left null; otherwise it is the auth
        // environment name, e.g. a KRPC environment gives "KRPC".
        userInfo.nexonSnType = userInfo.nexonSn.longValue() == 0L ? null : getAuthEnvironment();
        // The session type integer is stored as its decimal string, e.g. 3 becomes "3".
        userInfo.tpaType = Integer.toString( session.getType() );

        ToyLog.dd( "NXLog : userInfo.npsn:" + userInfo.npsn + ", userInfo.guid:" + userInfo.guid + ", userInfo.umk:" +
            userInfo.umk + ", userInfo.nexonSn:" + userInfo.nexonSn + ", userInfo.nexonSnType:" + userInfo.nexonSnType +
            ", userInfo.tpaType:" + userInfo.tpaType );
        // Hands the same NPAUserInfo object over on every call.
        NPAnalytics.getInstance().setUserInfo( userInfo );
    }

    /**
     * Drops account and session data and tells NPAnalytics there is no user; the other userInfo
     * fields keep their last values until the next setUserInfo.
     */
    private void clearUserInfo()
    {
        if( !isInitialized )
        {
            ToyLog.dd( "NXLog : NXlog need to init. send fail." );
            return;
        }

        userInfo.accountNo = null;
        userInfo.sessionId = null;

        ToyLog.dd( "clear NXUserInfo" );
        NPAnalytics.getInstance().setUserInfo( null );
    }

    /**
     * Picks the first available serial number: the session's own value when non-zero, else
     * memberSN from getNjUserInfo, else globalUserNo from getArenaUserInfo, else 0.
     */
    private long getNexonSN( NXToySession session )
    {
        long nexonSN = session.getNexonSn();

        if( nexonSN != 0L )
        {
            return session.getNexonSn();
        }
        else if( session.getNjUserInfo() != null )
        {
            return session.getNjUserInfo().memberSN;
        }
        else if( session.getArenaUserInfo() != null )
        {
            return session.getArenaUserInfo().globalUserNo;
        }

        return 0;
    }

    /**
     * Converts the service's authentication environment to its name for nexonSnType; any
     * environment not listed maps to null.
     */
    private String getAuthEnvironment()
    {
        switch( NXPService.INSTANCE.getAuthenticationEnvironment() )
        {
            case KRPC:
                return "KRPC";
            case JPPC:
                return "JPPC";
            case ARENA:
                return "ARENA";
            default:
                return null;
        }
    }

    /**
     * Asks NPAnalytics to remove the info-user log body, reporting the outcome to the listener.
     */
    public void removeInfoUserLogBody( NXPAnalyticsListener listener )
    {
        if( !isInitialized )
        {
            ToyLog.dd( "NXLog : NXlog need to init. send fail." );
            enqueueResult( NPACallbackManager.getInstance().createAnalyticsResult( false, NXToyErrorCode.NXLOG_NOT_INITIALIZE ), listener );
            return;
        }
        ToyLog.dd( "Remove NXInfoUser LogBody" );
        NPAnalytics.getInstance().removeInfoUserLogBody( result -> enqueueResult( result, listener ) );
    }

    /**
     * Queues a stage log identified by code and name after first checking for a pending sender
     * restart.
     */
    public void enqueueStageLog( int stageCode, String stageName, NXPAnalyticsListener listener )
    {
        if( !isInitialized )
        {
            ToyLog.dd( "NXLog : NXlog need to init. send fail." );
            enqueueResult( NPACallbackManager.getInstance().createAnalyticsResult( false, NXToyErrorCode.NXLOG_NOT_INITIALIZE ), listener );
            return;
        }
        ToyLog.dd( "NXLog enqueue StageLog." );
        restartLogSenderIfNeeded( false );
        NPAnalytics.getInstance().enqueueStageLog( stageCode, stageName, result -> enqueueResult( result, listener ) );
    }

    /**
     * Queues an error log with an ID and message after first checking for a pending sender
     * restart.
     */
    public void enqueueErrorLog( int errorId, String errorMsg, NXPAnalyticsListener listener )
    {
        if( !isInitialized )
        {
            ToyLog.dd( "NXLog : NXlog need to init. send fail." );
            enqueueResult( NPACallbackManager.getInstance().createAnalyticsResult( false, NXToyErrorCode.NXLOG_NOT_INITIALIZE ), listener );
            return;
        }
        ToyLog.dd( "NXLog enqueue ErrorLog." );
        restartLogSenderIfNeeded( false );
        NPAnalytics.getInstance().enqueueErrorLog( errorId, errorMsg, result -> enqueueResult( result, listener ) );
    }

    /**
     * Queues a generic log under logId; the overload below does the same without a callback.
     */
    public void enqueueLog( String logId, String data, NXPAnalyticsListener listener )
    {
        if( !isInitialized )
        {
            ToyLog.dd( "NXLog : NXlog need to init. send fail." );
            enqueueResult( NPACallbackManager.getInstance().createAnalyticsResult( false, NXToyErrorCode.NXLOG_NOT_INITIALIZE ), listener );
            return;
        }
        ToyLog.dd( "NXLog enqueue Log." );
        restartLogSenderIfNeeded( false );
        NPAnalytics.getInstance().enqueueLog( logId, data, result -> enqueueResult( result, listener ) );
    }

    public void enqueueLog( String logId, String data )
    {
        enqueueLog( logId, data, null );
    }

    /**
     * Queues a log through NPAnalytics.enqueueLogOnlyOnce, which decides whether logId was already
     * sent.
     */
    public void enqueueLogOnlyOnce( String logId, String data, NXPAnalyticsListener listener )
    {
        if( !isInitialized )
        {
            ToyLog.dd( "NXLog : NXlog need to init. send fail." );
            enqueueResult( NPACallbackManager.getInstance().createAnalyticsResult( false, NXToyErrorCode.NXLOG_NOT_INITIALIZE ), listener );
            return;
        }
        ToyLog.dd( "NXLog enqueue Log only once." );
        restartLogSenderIfNeeded( false );
        NPAnalytics.getInstance().enqueueLogOnlyOnce( logId, data, result -> enqueueResult( result, listener ) );
    }

    /**
     * restart Log sender of NPAnalytics with a sending period
     *
     * @return true if successful, false if failed
     */
    public boolean restartLogSender()
    {
        return restartLogSenderIfNeeded( true );
    }

    /**
     * Passing true records a restart request; the restart itself runs only when initialized, and
     * returns true both on success and when nothing was pending.
     */
    private boolean restartLogSenderIfNeeded( boolean restartLogSender )
    {
        // The request is recorded before the initialization check, so a call made before init is
        // honoured by the first gated call after init.
        if( restartLogSender )
            needToRestartLogSender = true;

        if( !isInitialized )
        {
            ToyLog.dd( "NXLog : NXlog need to init. cannot restart LogSender." );
            return false;
        }

        // getAndSet lets exactly one caller proceed; later calls see true and skip, since the
        // sender is already restarted or being restarted.
        if( needToRestartLogSender && !restartedLogSender.getAndSet( true ) )
        {
            if( !NPAnalytics.getInstance().restartLogSender( LOG_SENDER_PERIOD, LOG_SENDER_TIME_UNIT ) )
            {
                ToyLog.d( "NXLog : failed to restartLogSender." );
                // Releasing the claim after a failure lets the next enqueue try again, because
                // needToRestartLogSender stays true.
                restartedLogSender.set( false );
                return false;
            }

            ToyLog.dd( "NXLog : restartLogSender succeeded." );
        }

        // Also reached when no restart was requested or another caller already holds the claim.
        return true;
    }

    /**
     * Returns the one shared instance; the static block has already run because calling this
     * method loads the class.
     */
    public static NXLog getInstance()
    {
        return NXLog.Singleton.instance;
    }

    /**
     * Sets a user extra field in NPAnalytics; unlike the enqueue methods this does not trigger a
     * pending sender restart.
     */
    public void setUserExtraInfo( String key, String value, NXPAnalyticsListener listener )
    {
        if( !isInitialized )
        {
            ToyLog.dd( "NXLog : NXlog need to init. send fail." );
            enqueueResult( NPACallbackManager.getInstance().createAnalyticsResult( false, NXToyErrorCode.NXLOG_NOT_INITIALIZE ), listener );
            return;
        }

        ToyLog.dd( "NXLog enqueue setUserExtraInfo." );
        NPAnalytics.getInstance().setUserExtraInfo( key, value, result -> enqueueResult( result, listener ) );
    }

    /**
     * Queues a developer log at the given level; NPAnalytics decides how the level compares with
     * the one set below.
     */
    public void sendDevLog( int level, String msg, NXPAnalyticsListener listener )
    {
        if( !isInitialized )
        {
            ToyLog.dd( "NXLog : NXlog must be initialized before setting log level. Failed to set log level." );
            enqueueResult( NPACallbackManager.getInstance().createAnalyticsResult( false, NXToyErrorCode.NXLOG_NOT_INITIALIZE ), listener );
            return;
        }

        ToyLog.dd( "NXLog enqueue sendDevLog." );
        NPAnalytics.getInstance().enqueueDevLog( level, msg, result -> enqueueResult( result, listener ) );
    }

    /**
     * Sets the developer log level in NPAnalytics, reporting the outcome to the listener.
     */
    public void setNexonAnalyticsDevLogLevel( int level, NXPAnalyticsListener listener )
    {
        if( !isInitialized )
        {
            ToyLog.dd( "NXLog : NXlog should be initialized before setting log level. Failed to set log level." );
            enqueueResult( NPACallbackManager.getInstance().createAnalyticsResult( false, NXToyErrorCode.NXLOG_NOT_INITIALIZE ), listener );
            return;
        }

        NPAnalytics.getInstance().setDevLogLevel( level, result -> enqueueResult( result, listener ) );
    }

    /**
     * Queues a system info log; the systemInfo object is passed to NPAnalytics unchanged.
     */
    public void enqueueSystemInfoLog( Object systemInfo, NXPAnalyticsListener listener )
    {
        if( !isInitialized )
        {
            ToyLog.dd( "NXLog : NXlog need to init. send fail." );
            enqueueResult( NPACallbackManager.getInstance().createAnalyticsResult( false, NXToyErrorCode.NXLOG_NOT_INITIALIZE ), listener );
            return;
        }

        ToyLog.dd( "NXLog enqueue SystemInfoLog." );
        NPAnalytics.getInstance().enqueueSystemInfoLog( systemInfo, result -> enqueueResult( result, listener ) );
    }

    /**
     * Assigns a value to an info-user field in NPAnalytics; the two-argument overload below gives
     * no callback.
     */
    public void assignInfoUser( String infoUserField, Object value, NXPAnalyticsListener listener )
    {
        if( !isInitialized )
        {
            ToyLog.dd( "NXLog : NXlog need to init. send fail." );
            enqueueResult( NPACallbackManager.getInstance().createAnalyticsResult( false, NXToyErrorCode.NXLOG_NOT_INITIALIZE ), listener );
            return;
        }

        ToyLog.dd( "NXLog enqueue assignInfoUser." );
        NPAnalytics.getInstance().assignInfoUser( infoUserField, value, result -> enqueueResult( result, listener ) );
    }

    public void assignInfoUser( String infoUserField, Object value )
    {
        assignInfoUser( infoUserField, value, null );
    }

    /**
     * Reads a common field synchronously from NPAnalytics; before initialization it returns null,
     * with no error result.
     */
    @Nullable
    public String getCommonField( @NonNull String fieldName )
    {
        if( !isInitialized )
        {
            ToyLog.dd( "NXLog : NXlog need to init. send fail." );
            return null;
        }

        ToyLog.dd( "NXLog enqueue getCommonField." );
        return NPAnalytics.getInstance().getCommonField( fieldName );
    }

    /**
     * Records the current game state string, which may be null, in NPAnalytics.
     */
    public void setCurrentGameState( @Nullable String gameState, NXPAnalyticsListener listener )
    {
        if( !isInitialized )
        {
            ToyLog.dd( "NXLog : NXlog need to init. send fail." );
            enqueueResult( NPACallbackManager.getInstance().createAnalyticsResult( false, NXToyErrorCode.NXLOG_NOT_INITIALIZE ), listener );
            return;
        }

        ToyLog.dd( "NXLog enqueue setCurrentGameState. stateMessage : " + gameState );
        NPAnalytics.getInstance().setCurrGameState( gameState, result -> enqueueResult( result, listener ) );
    }

    /**
     * Adds or replaces a custom common field attached by NPAnalytics.
     */
    public void setExtraCommonField( String customFieldName, String customFieldValue, NXPAnalyticsListener listener )
    {
        if( !isInitialized )
        {
            ToyLog.dd( "NXLog : NXlog need to init. send fail." );
            enqueueResult( NPACallbackManager.getInstance().createAnalyticsResult( false, NXToyErrorCode.NXLOG_NOT_INITIALIZE ), listener );
            return;
        }

        ToyLog.dd( "NXLog setExtraCommonField. key : \"" + customFieldName + "\" value : \"" + customFieldValue );
        NPAnalytics.getInstance().setExtraCommonField( customFieldName, customFieldValue, result -> enqueueResult( result, listener ) );

    }

    /**
     * Removes a custom common field previously set with setExtraCommonField.
     */
    public void removeExtraCommonField( String customFieldName, NXPAnalyticsListener listener )
    {
        if( !isInitialized )
        {
            ToyLog.dd( "NXLog : NXlog need to init. send fail." );
            enqueueResult( NPACallbackManager.getInstance().createAnalyticsResult( false, NXToyErrorCode.NXLOG_NOT_INITIALIZE ), listener );
            return;
        }

        ToyLog.dd( "NXLog removeExtraCommonField. key : \"" + customFieldName );
        NPAnalytics.getInstance().removeExtraCommonField( customFieldName, result -> enqueueResult( result, listener ) );
    }

    /**
     * Registers the configured exclude, hashing and masking field lists with NPAnalytics, one
     * presetCommonFieldFilter call per field name.
     */
    private void applyPresetFilterType()
    {
        ToyLog.dd( "applyPresetFilterType" );

        NXPApplicationConfigManager configManager = NXPApplicationConfigManager.getInstance();

        Map<NPALogFieldFilterType, String[]> filterTypeMap = new HashMap<>();
        filterTypeMap.put( NPALogFieldFilterType.NPALogFieldFilterTypeExclude, configManager.getNxLogFieldFilterTypeExclude() );
        filterTypeMap.put( NPALogFieldFilterType.NPALogFieldFilterTypeHashing, configManager.getNxLogFieldFilterTypeHashing() );
        filterTypeMap.put( NPALogFieldFilterType.NPALogFieldFilterTypeMasking, configManager.getNxLogFieldFilterTypeMasking() );

        // HashMap iteration order is unspecified, so the three filter types are applied in no
        // fixed order.
        for( Map.Entry<NPALogFieldFilterType, String[]> entry : filterTypeMap.entrySet() )
        {
            String[] fields = entry.getValue();

            // A missing or empty list for a type is skipped; the result of each preset is only
            // written to the debug log.
            if( fields == null || fields.length <= 0 )
                continue;

            NPALogFieldFilterType filterType = entry.getKey();
            for( String fieldName : fields )
            {
                Object result = NPAnalytics.getInstance().presetCommonFieldFilter( fieldName, filterType );
                ToyLog.dd( "result : " + result + " filterType : " + filterType + " key : " + fieldName );
            }
        }
    }

    /**
     * Updates the app locale in NPAnalytics; before initialization the call is ignored silently,
     * as there is no listener to inform.
     */
    public void setAppLocale( String appLocale )
    {
        if( !isInitialized )
        {
            ToyLog.dd( "NXLog : NXlog need to init." );
            return;
        }

        ToyLog.dd( "NXLog setAppLocale : " + appLocale );

        NPAnalytics.getInstance().setAppLocale( appLocale );
    }

    /**
     * Delivers a result to the listener on the UI thread; with a null listener the result is
     * discarded.
     */
    public void enqueueResult( NPAnalyticsResult result, NXPAnalyticsListener listener )
    {
        if( listener == null )
            return;

        // Posting to the UI thread lets the listener touch views even when NPAnalytics calls back
        // from a worker thread.
        NXActivityUtil.runOnUiThread( () -> listener.onComplete( result ) );
    }

    /**
     * Builds a result whose only populated value is the success flag.
     */
    private NPAnalyticsResult createAnalyticsResult( boolean result )
    {
        NPAnalyticsResult analyticsResult = new NPAnalyticsResult();
        analyticsResult.result.success = result;
        return analyticsResult;
    }
}
