/*
 * Passes game identifiers (character, world, NXCMD server and channel) to the shared Games
 * instance. Each setter first logs its value under the SetGameIdentifiers integration-test code,
 * and the setters have no required order.
 */
package kr.co.callalin.npaccount;

import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.platform.games.Games;

/**
 * 게임 정보를 Games 에 등록합니다.
 */
public class NPGame {

    /**
     * 게임의 유저 케릭터 PrimaryID 를 등록합니다.
     */
    public static void setCharacterID(@Nullable String characterID) {
        // A null ID is accepted and forwarded as it is, and string concatenation logs it as
        // "[null]", so the log still records the call.
        ToyLog.it(NXToyIntegrationTestCode.SetGameIdentifiers, "NPGame.setCharacterID : [" + characterID + "]");
        Games.getInstance().setCharacterID(characterID);
    }

    /**
     * 게임의 유저가 속한 월드를 등록합니다.
     */
    public static void setWorldID(@Nullable String worldID) {
        ToyLog.it(NXToyIntegrationTestCode.SetGameIdentifiers, "NPGame.setWorldID : [" + worldID + "]");
        Games.getInstance().setWorldID(worldID);
    }

    /**
     * 게임의 NXCMDServerID 를 등록합니다.
     */
    public static void setNXCMDServerID(@Nullable String serverID) {
        ToyLog.it(NXToyIntegrationTestCode.SetGameIdentifiers, "NPGame.setNXCMDServerID : [" + serverID + "]");
        Games.getInstance().setNXCMDServerID(serverID);
    }

    /**
     * 게임의 채널 Identifier 를 등록합니다.
     */
    public static void setChannelID(@Nullable String channelID) {
        ToyLog.it(NXToyIntegrationTestCode.SetGameIdentifiers, "NPGame.setChannelID : [" + channelID + "]");
        Games.getInstance().setChannelID(channelID);
    }

}
