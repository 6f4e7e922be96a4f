/*
 * Configures Gson for org.json JSONObject values, the Function0 to Function4 types and
 * NXToySession, then exposes helpers to serialize, pretty-print, parse and read single fields. All
 * three Gson instances start from defaultGsonBuilder and are created lazily on first use.
 * defaultGson omits null members, serializeNullsGson keeps them and sends NXToySession through
 * NXPToySessionDeserializer, and prettyGson also indents its output. The String overloads first
 * parse the text into a JsonObject and return the input unchanged when that fails. Most fromObject
 * overloads let Gson exceptions reach the caller, while the reified one logs and returns null.
 */
package com.callalin.core_ktx.core.utils

import androidx.collection.ArrayMap

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.callalin.core.session.NXToySession
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory

import java.lang.reflect.Type

import kotlin.Function0
import kotlin.Function1
import kotlin.Function2
import kotlin.Function3
import kotlin.Function4

import org.json.JSONException
import org.json.JSONObject

object NXPJsonUtil {

    class NXPToySessionDeserializer : JsonDeserializer<NXToySession> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): NXToySession {
            ToyLog.dd("jsonElement:$json")
            // A null element goes to the else branch and also yields an empty session.
            when(json) {
                is JsonElement -> {
                    if(json.isJsonObject) {
                        val jsonObject = json.asJsonObject
                        // A missing userId key falls back to npsn like an empty one.
                        val userIdJsonElement = jsonObject.get("userId")
                        if(userIdJsonElement != null && !userIdJsonElement.isJsonNull
                            && userIdJsonElement.asString.isNotEmpty()) {
                            // A plain Gson instance is used here, so this deserializer is not
                            // invoked again for the same object.
                            return Gson().fromJson(json.toString(), NXToySession::class.java)
                        }
                        else {
                            // Without a userId, a non-zero npsn is used as the userId
                            val npsnJsonElement = jsonObject.get("npsn")
                            // An npsn of 0 or JSON null leaves the object unchanged, so userId
                            // stays missing or empty.
                            if(npsnJsonElement.isJsonNull || npsnJsonElement.asLong == 0L) {
                                return Gson().fromJson(json.toString(), NXToySession::class.java)
                            }
                            else {
                                // This changes the incoming tree in place, so {"npsn":123} becomes
                                // {"npsn":123,"userId":"123"} before Gson maps it.
                                jsonObject.addProperty("userId", npsnJsonElement.asString)
                                return Gson().fromJson(jsonObject.toString(), NXToySession::class.java)
                            }
                        }
                    }
                    else {
                        ToyLog.e(DefaultCategory.NONE, "jsonElement is not jsonObject.  json:$json")
                        return NXToySession()
                    }

                }
                else -> {
                    ToyLog.e(DefaultCategory.NONE, "jsonElement is not jsonObject.  json:$json")
                    return NXToySession()
                }
            }
        }
    }
    class JSONObjectDeserializer : JsonDeserializer<JSONObject> {
        override fun deserialize(
            jsonElement: JsonElement,
            type: Type,
            jsonDeserializationContext: JsonDeserializationContext
        ): JSONObject {
            return try {
                // Any element that org.json cannot read as an object, such as an array, gives an
                // empty JSONObject.
                JSONObject(jsonElement.toString())
            } catch (e: JSONException) {
                JSONObject()
            }
        }
    }

    class JSONObjectSerializer : JsonSerializer<JSONObject> {
        override fun serialize(
            jsonObject: JSONObject,
            type: Type,
            jsonSerializationContext: JsonSerializationContext
        ): JsonElement {
            return try {
                // The object's text goes through an ArrayMap so Gson can serialize its keys; any
                // failure writes {}.
                val arrayMapType = object : TypeToken<ArrayMap<String, Any>>() {}.type
                val arrayMap: ArrayMap<String, Any>? = Gson().fromJson(jsonObject.toString(), arrayMapType)
                jsonSerializationContext.serialize(arrayMap)
            } catch (e: Exception) {
                jsonSerializationContext.serialize(ArrayMap<String, Any>())
            }

        }
    }

    private fun defaultGsonBuilder(): GsonBuilder
    {
        return GsonBuilder()
            .registerTypeAdapter(JSONObject::class.java, JSONObjectDeserializer())
            .registerTypeAdapter(JSONObject::class.java, JSONObjectSerializer())
            .registerTypeAdapter(Function0::class.java, Function0InstanceCreator())
            .registerTypeAdapter(Function1::class.java, Function1InstanceCreator())
            .registerTypeAdapter(Function2::class.java, Function2InstanceCreator())
            .registerTypeAdapter(Function3::class.java, Function3InstanceCreator())
            .registerTypeAdapter(Function4::class.java, Function4InstanceCreator())
            .disableHtmlEscaping()
    }

    private val defaultGson: Gson by lazy {
        defaultGsonBuilder().create()
    }


    /**
     * This is public because the public inline fromObject reads it, and inline bodies may only
     * reach public members.
     */
    val serializeNullsGson: Gson by lazy {
        defaultGsonBuilder()
            .registerTypeAdapter(NXToySession::class.java, NXPToySessionDeserializer())
            .serializeNulls()
            .create()
    }

    private val prettyGson: Gson by lazy {
        defaultGsonBuilder()
            .registerTypeAdapter(NXToySession::class.java, NXPToySessionDeserializer())
            .serializeNulls()
            .setPrettyPrinting()
            .create()
    }

    fun toDefaultJsonString(src: Any?): String? {
        return defaultGson.toJson(src)
    }

    /**
     * The tree is written again by defaultGson, which drops null members, so {"a":null} becomes
     * {}. Arrays, primitives and unparseable text throw, and the original src is returned.
     */
    fun toDefaultJsonString(src: String?): String? {
        try {
            val parser = JsonParser()
            val jsonObject = parser.parse(src).asJsonObject
            return defaultGson.toJson(jsonObject)
        } catch (e: Exception) {
        }

        return src
    }

    fun toPrettyPrintingJsonString(src: Any?): String {
        return prettyGson.toJson(src)
    }

    /**
     * Works like the default variant, but it keeps null members and indents the output.
     */
    fun toPrettyPrintingJsonString(src: String?): String? {
        try {
            val parser = JsonParser()
            val jsonObject = parser.parse(src).asJsonObject
            return prettyGson.toJson(jsonObject)
        } catch (e: Exception) {
        }

        return src
    }

    fun toJsonString(src: Any?): String? {
        return serializeNullsGson.toJson(src)
    }

    fun toJsonString(src: Any?, typeOfSrc: Type?): String? {
        return serializeNullsGson.toJson(src, typeOfSrc)
    }

    /**
     * TypeToken keeps the full generic type, such as List<Foo>. On any failure the error is logged
     * together with the input and null is returned.
     */
    inline fun <reified T> fromObject(jsonString: String): T? {
        val typeToken = object : TypeToken<T>() {}
        return try {
            serializeNullsGson.fromJson(jsonString, typeToken.type)
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$jsonString")
            null
        }
    }

    /**
     * Gson exceptions are not caught here, so callers must handle malformed input.
     */
    fun <T> fromObject(json: String?, clazz: Class<T>?): T {
        return serializeNullsGson.fromJson(json, clazz)
    }

    fun <T> fromObject(json: String?, typeOfT: Type?): T {
        return serializeNullsGson.fromJson(json, typeOfT)
    }

    fun <T> fromObject(json: JsonElement, clazz: Class<T>): T {
        return serializeNullsGson.fromJson(json, clazz)
    }

    fun <T> fromObject(json: JsonElement?, typeOfT: Type?): T {
        return serializeNullsGson.fromJson(json, typeOfT)
    }

    /**
     * Only a top-level JSON object is returned. Arrays, primitives and text that fails to parse
     * all give null.
     */
    fun fromJsonString(jsonString: String?): JsonObject? {
        return try {
            val jsonElement: JsonElement = JsonParser().parse(jsonString)
            if (jsonElement.isJsonObject && !jsonElement.isJsonNull) {
                jsonElement.asJsonObject
            }
            else null
        } catch (e: JsonParseException) {
            null
        }
    }

    /**
     * A missing key or JSON null gives "". A number comes back as its text, so 5 becomes "5". A
     * value Gson cannot turn into a string leaves "".
     */
    fun getStringFromJsonObject(jsonObject: JsonObject, key: String): String {
        val k = jsonObject.get(key)
        var ret: String = ""
        k?.let{
            try {
                ret = fromObject<String?>(it, String::class.java) ?: ""
            } catch (e: JsonSyntaxException) {
            }
        }
        return ret
    }


    /**
     * -1 stands for a missing key, null or a value that does not convert. Both 7 and "7" give 7,
     * while 3.5 throws JsonSyntaxException and keeps -1.
     */
    fun getIntFromJsonObject(jsonObject: JsonObject, key: String): Int {
        val k = jsonObject.get(key)
        var ret = -1
        k?.let{
            try {
                ret = fromObject<Int?>(it, Int::class.java as Type) ?: -1
            } catch (e: JsonSyntaxException) {
            }
        }
        return ret
    }

    /**
     * Only objects and arrays count. parseString is lenient, so "42" or a bare word parses as a
     * primitive and returns false.
     */
    fun isJsonString(jsonString: String): Boolean {
        return try {
            val element = JsonParser.parseString(jsonString)

            element.isJsonObject || element.isJsonArray
        } catch (e: JsonSyntaxException) {
            false
        }
    }
}
