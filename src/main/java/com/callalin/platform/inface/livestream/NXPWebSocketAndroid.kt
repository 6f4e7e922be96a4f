/*
 * Holds the process's one WebSocket and relays its lifecycle to native code. initialize must
 * supply the native pointer, URL and headers before connect. OkHttp then calls this object's
 * listener methods. onOpen stores the socket and sets isConnected. onFailure and onClosed clear
 * both. Each listener method reports to native code through an external function. send and
 * disconnect act on the stored socket and return false when there is none.
 */
package com.callalin.platform.inface.livestream

import com.callalin.platform.inface.log.NXPInfaceLog
import com.callalin.platform.inface.network.NXPOkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

object NXPWebSocketAndroid : WebSocketListener() {
    private val TAG = "NXPWebSocketAndroid"
    private const val NORMAL_CLOSURE_STATUS = 1000
    /**
     * Stays -1 until initialize is called, and that value is what the callbacks pass.
     */
    private var nativePtr = -1L
    private var isConnected = false
    /**
     * Non-null only from onOpen until onFailure or onClosed.
     */
    private var webSocket: WebSocket? = null
    private var url = ""
    /**
     * Added to the request built in connect.
     */
    private var headers: HashMap<Any, Any> = hashMapOf()

    fun initialize(nativePtr: Long, url: String, headers: HashMap<Any, Any>) {
        this.nativePtr = nativePtr
        this.url = url
        this.headers = headers
    }

    external fun ConnectComplete(native_ptr: Long)
    external fun CloseComplete(native_ptr: Long, code: Int)
    external fun MessageReceived(native_ptr: Long, text: String)
    external fun PingReceived(native_ptr: Long)
    external fun PongReceived(native_ptr: Long)
    external fun ConnectFailed(native_ptr: Long, code: Int)

    fun isConnected(): Boolean {
        return isConnected
    }

    fun connect() {
        NXPInfaceLog.dd("WebSocket try Connect")
        // A new client is built on each connect.
        val client = NXPOkHttpClient().build()
        val builder = Request.Builder().url(url)
        // Keys and values of any type are sent as their toString forms.
        headers.forEach { (key, value) -> builder.addHeader(key.toString(), value.toString()) }
        val request = builder.build()
        client.newWebSocket(request, this)
        // ExecutorService.shutdown lets tasks already submitted finish but refuses new ones. This
        // client therefore serves only this socket.
        client.dispatcher.executorService.shutdown()
    }

    fun disconnect():Boolean {
        var result = false
        try {
            NXPInfaceLog.dd("WebSocket try disconnect")
            // close returns false if the socket is already closing or closed. With no socket, the
            // result stays false.
            webSocket?.let { result = it.close(NORMAL_CLOSURE_STATUS, "") }
        } catch (e: Exception){
            NXPInfaceLog.dd("WebSocket try Connect exception $e")
        }
        return result
    }

    fun send(text: String): Boolean {
        // Returns false when there is no socket or when OkHttp refuses to queue the text.
        return webSocket?.send(text) ?: false
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        NXPInfaceLog.dd("onOpen $response")
        // The socket is stored before native code is told the connection is complete, so a send
        // triggered from ConnectComplete can use it.
        this.webSocket = webSocket
        isConnected = true
        ConnectComplete(nativePtr)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        // Only the exact texts "ping" and "pong" count as heartbeats. Any other text, "Ping" for
        // example, goes to MessageReceived.
        if(text == "ping")
            PingReceived(nativePtr)
        else if(text == "pong")
            PongReceived(nativePtr)
        else
            MessageReceived(nativePtr, text)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        NXPInfaceLog.dd("onFailure Exception $t")
        NXPInfaceLog.dd("Response is ${response?.toString() ?: "null"}")
        // The code is the HTTP status when a response exists, such as a rejected handshake. It is
        // -1 when there was none, as with a network error.
        ConnectFailed(nativePtr, response?.code ?: -1)
        this.webSocket = null
        isConnected = false
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosing(webSocket, code, reason)
        NXPInfaceLog.dd("onClosing $code $reason")
        // The peer's close code and reason are echoed back, and cancel then releases the
        // connection at once.
        webSocket.close(code, reason)
        webSocket.cancel()
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        NXPInfaceLog.dd("onClosed : $reason($code)")
        // Native code is told before the state is cleared, so isConnected still reads true during
        // CloseComplete.
        CloseComplete(nativePtr, code)
        this.webSocket = null
        isConnected = false
    }
}
