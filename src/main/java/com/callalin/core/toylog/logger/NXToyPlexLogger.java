package com.callalin.core.toylog.logger;

import com.callalin.core.toylog.constant.NXToyLogLevel;
import com.callalin.core.toylog.model.NXToyStackTraceInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Collects INFO and ERROR entries for the Plex log server. Nothing is collected until the server
 * configuration turns sending on (setSendToServer); at most MAX_PENDING entries wait to be sent,
 * the oldest being dropped first.
 */
public class NXToyPlexLogger extends NXToyLogger
{
    private static final int MAX_PENDING = 100;

    private volatile boolean sendToServer = false;
    private final ConcurrentLinkedQueue<String> pendingLogs = new ConcurrentLinkedQueue<>();

    public void setSendToServer(boolean isSend)
    {
        sendToServer = isSend;
        if (!isSend)
            pendingLogs.clear();
    }

    public boolean isSendToServer()
    {
        return sendToServer;
    }

    @Override
    public void addLog(NXToyLogLevel level,
                       String testFuncCode,
                       String msg,
                       Map<Object, Object> logMap,
                       NXToyStackTraceInfo stackTraceInfo)
    {
        if (!sendToServer || msg == null || msg.isEmpty())
            return;
        if (level != NXToyLogLevel.INFO && level != NXToyLogLevel.ERROR)
            return;

        StringBuilder log = new StringBuilder();
        log.append(level.name()).append(' ');
        if (testFuncCode != null && !testFuncCode.isEmpty())
            log.append('<').append(testFuncCode).append("> ");
        log.append(msg).append(' ');
        if (logMap != null && !logMap.isEmpty())
            log.append(new JSONObject(logMap));
        log.append(stackTraceInfo);

        pendingLogs.add(log.toString());
        while (pendingLogs.size() > MAX_PENDING)
            pendingLogs.poll();
    }

    /**
     * Hands over and clears what is waiting to be sent.
     */
    public List<String> drainPendingLogs()
    {
        List<String> logs = new ArrayList<>();
        String log;
        while ((log = pendingLogs.poll()) != null)
            logs.add(log);
        return logs;
    }
}
