/*
 * Plain holder of a world id, a character id and a string-to-string meta map; every field is null
 * until filled.
 */
package kr.co.callalin.npaccount.games.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.Map;

/**
 * Meta information a game stored for one character of a world.
 */
@ExcludeFromDocs
public class NXPGameMetaInfo extends NXClassInfo {
    public String worldId;
    public String characterId;
    public Map<String, String> meta;
}
