/*
 * Finds the device's first non-loopback IP address and turns error codes into short user-facing
 * messages. convertLocalizedErrorText groups NXPErrorCode values into three ResourceId keys.
 * getLocaleText then picks a per-locale text table by a language_COUNTRY string and falls back to
 * the English table. isNetworkError separately checks a raw integer against the codes of five
 * network-related entries. The object holds no state, so its methods can be called in any order.
 */
package com.callalin.core_ktx.core.utils

import com.callalin.core_ktx.core.NXPErrorCode
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException

object NXPNetworkUtil {

    /**
     * get host address of the first non-loopback address of the network interfaces.
     */
    fun getIPAddress(): String? {
        try {
            // Interfaces come in the order the platform reports them, so the result depends on
            // that order. With both IPv4 and IPv6 configured, either family may come first.
            val enumNetworkInterfaces = NetworkInterface.getNetworkInterfaces()
            while (enumNetworkInterfaces.hasMoreElements()) {
                val networkInterface = enumNetworkInterfaces.nextElement()
                val enumInetAddress = networkInterface.inetAddresses
                while (enumInetAddress.hasMoreElements()) {
                    val inetAddress = enumInetAddress.nextElement()
                    // Only loopback addresses (127.x.x.x, ::1) are skipped. Link-local addresses
                    // and addresses on interfaces that are down can still be returned.
                    if (!inetAddress.isLoopbackAddress) {
                        // For an IPv6 address the textual form may carry a "%interface" scope
                        // suffix.
                        return inetAddress.hostAddress
                    }
                }
            }
        } catch (se: SocketException) {
        }

        // Reached when no interface has a non-loopback address or when enumeration throws
        // SocketException, so callers must handle null.
        return null
    }

    /**
     * convert NXPErrorCode to localized error text
     */
    internal fun convertLocalizedErrorText(localeCode: String, errorCode: NXPErrorCode): String {
        // For example, ("ko_KR", NETWORK_TIMEOUT) maps to check_network, and getLocaleText then
        // returns the Korean check-network sentence.
        val errorText = when (errorCode) {
            // All three parse codes share the generic request-failed text.
            NXPErrorCode.PARSE_ERR1,
            NXPErrorCode.PARSE_ERR2,
            NXPErrorCode.PARSE_ERR3 -> getLocaleText(localeCode, ResourceId.request_failed)
            // NETWORK_CANCELED is not in this group, although isNetworkError counts it as a
            // network error.
            NXPErrorCode.INVALID_NETWORK,
            NXPErrorCode.NETWORK_TIMEOUT,
            NXPErrorCode.NETWORK_UNAVAILABLE,
            NXPErrorCode.NETWORK_CONNECTION_LOST -> getLocaleText(localeCode, ResourceId.check_network)

            // Any code not listed, NETWORK_CANCELED included, skips localization and gets a fixed
            // English fallback text whatever the locale.
            NXPErrorCode.INVALID_ARGS -> getLocaleText(localeCode, ResourceId.invalid_args_error)
            else -> "Fail to convert errorResponse"
        }
        return errorText
    }

    @JvmStatic
    fun isNetworkError(errorCode: Int): Boolean {
        // Compares the raw Int against each entry's code property. Any integer matching none of
        // the five, such as one from an unknown source, yields false.
        return errorCode == NXPErrorCode.INVALID_NETWORK.code ||
            errorCode == NXPErrorCode.NETWORK_CANCELED.code ||
            errorCode == NXPErrorCode.NETWORK_TIMEOUT.code ||
            errorCode == NXPErrorCode.NETWORK_UNAVAILABLE.code ||
            errorCode == NXPErrorCode.NETWORK_CONNECTION_LOST.code
    }

    /**
     * The match is exact and case-sensitive on the underscore form that Locale.toString produces,
     * such as "ko_KR". Values like "ko-KR", "ko" or "en_GB" all fall through to the English table.
     */
    fun getLocaleText(localeCode: String, rid: ResourceId): String {
        return when (localeCode) {
            "ko_KR" -> getTextKOKR(rid)
            "ja_JP" -> getTextJAJP(rid)
            "zh_TW" -> getTextZHTW(rid)
            "zh_CN" -> getTextZHCN(rid)
            "pt_PT" -> getTextPTPT(rid)
            "pt_BR" -> getTextPTBR(rid)
            "de_DE" -> getTextDEDE(rid)
            "es_ES" -> getTextESES(rid)
            "ru_RU" -> getTextRURU(rid)
            "tr_TR" -> getTextTRTR(rid)
            "fr_FR" -> getTextFRFR(rid)
            "it_IT" -> getTextITIT(rid)
            "id_ID" -> getTextIDID(rid)
            "vi_VN" -> getTextVIVN(rid)
            "th_TH" -> getTextTHTH(rid)
            "hi_IN" -> getTextHIIN(rid)
            "ar_EG" -> getTextAREG(rid)
            else -> getTextENUS(rid)
        }
    }

    /**
     * Keys into every per-locale table. idpw_error is never produced by convertLocalizedErrorText
     * and is reached only through direct getLocaleText calls. A new entry needs a branch added to
     * each of the eighteen tables.
     */
    enum class ResourceId {
        request_failed, check_network, invalid_args_error, idpw_error
    }

    /**
     * Serves both the explicit English texts and the fallback for every locale code not matched
     * above.
     */
    private fun getTextENUS(rid: ResourceId): String = when (rid) {
        ResourceId.request_failed -> "Request failed."
        ResourceId.check_network -> "Request failed. Please check your network settings."
        ResourceId.invalid_args_error -> "Please check input parameters"
        ResourceId.idpw_error -> "ID or password error"
        else -> ""
    }

    /**
     * Each locale table has the same four keys as the English one, so all locales cover the same
     * ResourceId set.
     */
    private fun getTextKOKR(rid: ResourceId): String = when (rid) {
        ResourceId.request_failed -> "요청에 실패하였습니다."
        ResourceId.check_network -> "요청에 실패하였습니다. 네트워크 환경을 체크해 주세요."
        ResourceId.invalid_args_error -> "입력 파라미터 오류 입니다."
        ResourceId.idpw_error -> "아이디 또는 비밀번호 오류입니다."
        else -> ""
    }

    private fun getTextJAJP(rid: ResourceId): String = when (rid) {
        ResourceId.request_failed -> "要請に失敗しました。"
        ResourceId.check_network -> "要請に失敗しました。ネットワーク環境をチェックしてください。"
        ResourceId.invalid_args_error -> "入力パラメーターエラーです。"
        ResourceId.idpw_error -> "IDまたはパスワードのエラーです。"
        else -> ""
    }

    private fun getTextZHTW(rid: ResourceId): String = when (rid) {
        ResourceId.request_failed -> "請求失敗。"
        ResourceId.check_network -> "請求失敗。請確認網路環境。"
        ResourceId.invalid_args_error -> "輸入參數錯誤"
        ResourceId.idpw_error -> "ID或錯誤帳號"
        else -> ""
    }

    private fun getTextZHCN(rid: ResourceId): String = when (rid) {
        ResourceId.request_failed -> "请求失败。"
        ResourceId.check_network -> "请求失败，请确认网络环境。"
        ResourceId.invalid_args_error -> "输入参数错误。"
        ResourceId.idpw_error -> "ID或帐号错误。"
        else -> ""
    }

    private fun getTextPTPT(rid: ResourceId): String = when (rid) {
        ResourceId.request_failed -> "Request failed."
        ResourceId.check_network -> "Request failed. Please check your network settings."
        ResourceId.invalid_args_error -> "Please check input parameters."
        ResourceId.idpw_error -> "ID or password error."
        else -> ""
    }

    private fun getTextPTBR(rid: ResourceId): String = when (rid) {
        ResourceId.request_failed -> "Falhou ao pedido."
        ResourceId.check_network -> "Falho ao pedido. Confirme a condição do rede."
        ResourceId.invalid_args_error -> "Erro de parâmetro"
        ResourceId.idpw_error -> "Erro de ID ou senha"
        else -> ""
    }

    private fun getTextDEDE(rid: ResourceId): String = when (rid) {
        ResourceId.request_failed -> "Anfrage gescheitert."
        ResourceId.check_network -> "Anfrage gescheitert. Bitte Netzwerk überprüfen."
        ResourceId.invalid_args_error -> "Fehler bei Eingabeparametern"
        ResourceId.idpw_error -> "Fehler bei Kennung oder Passwort"
        else -> ""
    }

    private fun getTextESES(rid: ResourceId): String = when (rid) {
        ResourceId.request_failed -> "Error de solicitud"
        ResourceId.check_network -> "Error de solicitud. Compruebe las conexiones de red."
        ResourceId.invalid_args_error -> "Errores relacionados al ingreso de parámetros"
        ResourceId.idpw_error -> "Error de ID o Contraseña"
        else -> ""
    }

    private fun getTextRURU(rid: ResourceId): String = when (rid) {
        ResourceId.request_failed -> "Не удалось отправить запрос."
        ResourceId.check_network -> "Не удалось отправить запрос. Проверьте состояние сети."
        ResourceId.invalid_args_error -> "Ошибка ввода параметра"
        ResourceId.idpw_error -> "Ошибка логина или пароля"
        else -> ""
    }

    private fun getTextTRTR(rid: ResourceId): String = when (rid) {
        ResourceId.request_failed -> "Talep başarısız."
        ResourceId.check_network -> "Talep başarısız. Ağ bağlantınızı kontrol edin."
        ResourceId.invalid_args_error -> "Giriş parametresinde bir hata oluştu."
        ResourceId.idpw_error -> "Yanlış kimlik veya şifre girdiniz."
        else -> ""
    }

    private fun getTextFRFR(rid: ResourceId): String = when (rid) {
        ResourceId.request_failed -> "Échec de la requête."
        ResourceId.check_network -> "Échec de la requête. Vérifiez votre environnement réseau."
        ResourceId.invalid_args_error -> "Erreur liée aux paramètres indiqués."
        ResourceId.idpw_error -> "Identifiant ou mot de passe indiqué incorrect."
        else -> ""
    }

    private fun getTextITIT(rid: ResourceId): String = when (rid) {
        ResourceId.request_failed -> "La richiesta non è riuscita."
        ResourceId.check_network -> "La richiesta non è riuscita. Controlla il tuo ambiente di rete."
        ResourceId.invalid_args_error -> "Si è verificato un errore nel parametro input."
        ResourceId.idpw_error -> "Hai immesso un ID o una password non valida."
        else -> ""
    }

    private fun getTextIDID(rid: ResourceId): String = when (rid) {
        ResourceId.request_failed -> "Permintaan gagal."
        ResourceId.check_network -> "Permintaan gagal. Periksa jaringan kamu."
        ResourceId.invalid_args_error -> "Terjadi kesalahan dalam parameter input."
        ResourceId.idpw_error -> "Kamu memasukkan ID atau sandi yang tidak valid."
        else -> ""
    }

    private fun getTextVIVN(rid: ResourceId): String = when (rid) {
        ResourceId.request_failed -> "Yêu cầu không thành công."
        ResourceId.check_network -> "Yêu cầu không thành công. Vui lòng kiểm tra môi trường mạng của bạn."
        ResourceId.invalid_args_error -> "Đã xảy ra lỗi với thông số nhập."
        ResourceId.idpw_error -> "Bạn đã nhập ID hoặc mật khẩu không hợp lệ."
        else -> ""
    }

    private fun getTextTHTH(rid: ResourceId): String = when (rid) {
        ResourceId.request_failed -> "คำขอล้มเหลว"
        ResourceId.check_network -> "คำขอล้มเหลว โปรดตรวจสอบเครือข่ายของคุณ"
        ResourceId.invalid_args_error -> "เกิดข้อผิดพลาดในการป้อนพารามิเตอร์"
        ResourceId.idpw_error -> "คุณป้อนIDหรือรหัสผ่านไม่ถูกต้อง"
        else -> ""
    }

    private fun getTextHIIN(rid: ResourceId): String = when (rid) {
        ResourceId.request_failed -> "अनुरोध विफल रहा."
        ResourceId.check_network -> "अनुरोध विफल रहा. कृपया अपनी नेटवर्क सेटिंग जाँचें."
        ResourceId.invalid_args_error -> "कृपया इनपुट पैरामीटर जाँचें."
        ResourceId.idpw_error -> "ID या पासवर्ड त्रुटि."
        else -> ""
    }

    /**
     * Last table in the set. A new locale needs both a table like this and a matching branch in
     * getLocaleText.
     */
    private fun getTextAREG(rid: ResourceId): String = when (rid) {
        ResourceId.request_failed -> "فشل الطلب."
        ResourceId.check_network -> "فشل الطلب. يُرجى التحقق من إعدادات الشبكة الخاصة بك."
        ResourceId.invalid_args_error -> "يُرجى التحقق من معلمات الإدخال."
        ResourceId.idpw_error -> "خطأ في المعرّف أو كلمة المرور."
        else -> ""
    }
}
