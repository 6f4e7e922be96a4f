/*
 * Static pass-throughs that let native code set the channel, server, world and character
 * identifiers on NPGame, one string each.
 */
package kr.co.callalin.npaccount.jnisupport.game;

import kr.co.callalin.npaccount.NPGame;

public class NPGameJNISupport {

	public static void setChannelID(String channelID) {
		NPGame.setChannelID(channelID);
	}

	public static void setNXCMDServerID(String serverID) {
		NPGame.setNXCMDServerID(serverID);
	}

	public static void setWorldID(String worldID) {
		NPGame.setWorldID(worldID);
	}

	public static void setCharacterID(String characterID) {
		NPGame.setCharacterID(characterID);
	}
}
