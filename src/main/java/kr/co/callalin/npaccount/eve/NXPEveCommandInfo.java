package kr.co.callalin.npaccount.eve;

import androidx.annotation.NonNull;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * @brief EVE Command information
 */
public class NXPEveCommandInfo {
    private String gameServerID; // required
    private String gameUserID; // required
    /**
     * An empty string is accepted where no character applies, so this field is never expected to
     * be null.
     */
    private String gameCharacterID; // required or empty string

    /**
     * @param gameServerID game server id
     * @param gameUserID game user id
     * @param gameCharacterID game character id
     */
    @Deprecated
    public NXPEveCommandInfo(@NonNull String gameServerID, @NonNull String gameUserID, @NonNull String gameCharacterID) {
        this.gameServerID = gameServerID;
        this.gameUserID = gameUserID;
        this.gameCharacterID = gameCharacterID;
    }

    @ExcludeFromDocs
    @Override
    @NonNull
    public String toString() {
        // Used for logging; all three IDs are included as plain text.
        return "NXPEveCommandInfo { gameServerID:" + gameServerID + ", gameUserID:" + gameUserID + ",gameCharacterID:" + gameCharacterID + " }";
    }

    @NonNull
    public String getGameCharacterID() {
        return gameCharacterID;
    }

    @NonNull
    public String getGameServerID() {
        return gameServerID;
    }

    @NonNull
    public String getGameUserID() {
        return gameUserID;
    }
}
