/*
 * Holds the configuration answer as three nested groups: the configuration server, the log server
 * and the client environment. Each server group is a protocol with a list of addresses, and the
 * environment group gives storage capacity, chunk count and three period strings. The classes have
 * only getters, so every field stays null or zero unless something writes the private fields
 * directly.
 */
package com.callalin.platform.stat.analytics.feature.config;

/**
 * The configuration answer: where configuration and logs are served and the client's storage,
 * chunk and period settings.
 */
public class NPAConfigVo {
    private ConfigServerVo configServer;
    private LogServerVo logServer;
    private EnvironmentVo environment;

    /**
     * Spelled getConfigSever; callers must use that name.
     */
    public ConfigServerVo getConfigSever() {
        return configServer;
    }

    public LogServerVo getLogServer() {
        return logServer;
    }

    public EnvironmentVo getEnvironment() {
        return environment;
    }

    public static class ConfigServerVo {
        private String protocol;
        /**
         * May be null or empty; nothing in this class picks one address from the list.
         */
        private String[] addressList;

        public String getProtocol() {
            return protocol;
        }

        public String[] getAddressList() {
            return addressList;
        }
    }

    public static class LogServerVo {
        private String protocol;
        private String[] addressList;

        public String getProtocol() {
            return protocol;
        }

        public String[] getAddressList() {
            return addressList;
        }
    }

    /**
     * Periods are strings such as "30s", "5m" or "1h", as NPAScheduler.setPeriod reads them.
     */
    public static class EnvironmentVo {
        /**
         * Plain ints default to zero when never written, so readers should treat zero as not
         * given.
         */
        private int storageCapacity;
        private int chunkCount;
        private String logPeriod;
        private String reloadPeriod;
        private String snapshotPeriod;

        public int getStorageCapacity() {
            return storageCapacity;
        }

        public int getChunkCount() {
            return chunkCount;
        }

        public String getLogPeriod() {
            return logPeriod;
        }

        public String getReloadPeriod() {
            return reloadPeriod;
        }

        public String getSnapshotPeriod() {
            return snapshotPeriod;
        }
    }
}
