/*
 * Builds JSON analytics logs for one plate's display, recipe clicks and dismissal, and passes each
 * string to a subclass's send. init must run first. It fills a shared base map with a hashed
 * session id, the group and the plate title. Each event copies that map and adds its action, plus
 * recipe fields for clicks. Calling any event method before init throws, because baseMap is
 * lateinit.
 */
package com.callalin.platform.ui.plate

import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.platform.ui.plate.model.NUIPlate
import com.callalin.platform.ui.plate.model.NUIRecipe
import org.json.JSONObject

/**
 * BasePlate 이벤트 로그 생성기
 *
 * @property baseMap 로그에 추가될 기본 이벤트들
 *
 * @see NUIBasePlateView
 * @see NUIBasePlateViewModel
 */
abstract class NUIBasePlateLogger {
    /**
     * Holds the fields common to every log. It is replaced on each init call.
     */
    private lateinit var baseMap: MutableMap<String, String>

    internal fun init(group: Int, plate: NUIPlate) {
        // The session id hashes the user id (empty without a session) joined with the current
        // millis. Each init therefore yields a new id.
        baseMap = mutableMapOf(
            KEY_SESSION_ID to "${NXToySessionManager.getInstance().session?.userId.orEmpty()}${System.currentTimeMillis()}"
                .encodeToByteArray()
                .let { byteArray -> NXCrypto.sha512(byteArray) },
            KEY_PLATE_GROUP to group.toString(),
            KEY_PLATE_TITLE to plate.title,
        )
    }

    internal fun onDisplay() {
        // Copying keeps per-event keys out of baseMap, so click fields never reach later display
        // or dismiss logs.
        val map = baseMap.toMutableMap()
        map[KEY_PLATE_ACTION] = VALUE_ACTION_DISPLAY
        // The log is the map as a JSON object, for example {"contentsessionid":"...","group":"1",
        // "title":"...","action":"baseplateopened"}, which the analytics log parses.
        send(JSONObject(map as Map<*, *>).toString())
    }

    fun onRecipeClick(recipe: NUIRecipe) {
        val map = baseMap.toMutableMap()
        map[KEY_RECIPE_CODE] = recipe.code
        map[KEY_RECIPE_TITLE] = recipe.title
        map[KEY_PLATE_ACTION] = VALUE_ACTION_CLICK
        send(JSONObject(map as Map<*, *>).toString())
    }

    internal fun onDismiss() {
        val map = baseMap.toMutableMap()
        map[KEY_PLATE_ACTION] = VALUE_ACTION_DISMISS
        send(JSONObject(map as Map<*, *>).toString())
    }

    /**
     * Subclasses decide where the finished JSON string goes.
     */
    protected abstract fun send(log: String)

    companion object {
        private const val KEY_PLATE_ACTION = "action"
        private const val KEY_PLATE_TITLE = "title"
        private const val KEY_PLATE_GROUP = "group"
        private const val KEY_RECIPE_TITLE = "recipename"
        private const val KEY_RECIPE_CODE = "recipe"
        private const val KEY_SESSION_ID = "contentsessionid"

        private const val VALUE_ACTION_DISPLAY = "baseplateopened"
        private const val VALUE_ACTION_CLICK = "recipe"
        private const val VALUE_ACTION_DISMISS = "baseplateclosed"
    }
}
