/*
 * Builds error results for network requests and turns their numeric error codes into short
 * user-facing messages in one of several locales. makeErrorResult creates a result object of the
 * caller's chosen type and writes the code and texts onto it. convertLocalizedText and
 * getErrorText map the code through NXToyErrorCode to a ResourceId, and getLocaleText picks a
 * per-locale table that turns that id into text. isNetworkError classifies codes with the same
 * conversion, and getipAddress separately reads the device's interfaces; every method is static
 * and no state is shared.
 */
package com.callalin.core.util;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NXNetworkUtil {

	/**
	 * Message keys shared by all locale tables, each of which has one case per constant. The
	 * error-code mappings below select request_failed, check_network, invalid_args_error and
	 * waf_ip_block_error; idpw_error is reached only by passing it to getLocaleText directly.
	 */
	public enum ResourceId {
		request_failed,
		check_network,
		invalid_args_error,
		idpw_error,
		waf_ip_block_error,
	}
	
	/**
	 * Returns the text form of the first non-loopback address found, walking interfaces and then
	 * their addresses in the order the platform reports them, so the result may be IPv4 or IPv6
	 * and depends on that order. Returns null when only loopback addresses exist or when listing
	 * fails.
	 */
	public static String getipAddress(){
	    String ipaddress = null;
	    try{
	        for (Enumeration<NetworkInterface> networks = NetworkInterface.getNetworkInterfaces(); networks.hasMoreElements();)
	        {
	            NetworkInterface networkInterface = networks.nextElement();
	            for (Enumeration<InetAddress> interfaces = networkInterface.getInetAddresses(); interfaces.hasMoreElements();)
	            {
	                InetAddress inetAddress = interfaces.nextElement();
	                if (!inetAddress.isLoopbackAddress())
	                {
	                    ipaddress = inetAddress.getHostAddress().toString();
	                    return ipaddress;
	                }
	            }
	        }
	    }catch (SocketException ex){
	    	// ipaddress is assigned only right before a successful return, so a SocketException
	    	// while listing always yields null here.
	    	return ipaddress;
	    }
	    return ipaddress;
	}
	
	/**
	 * Creates the result through resultClass's no-argument constructor so callers receive their
	 * own subclass, then overwrites the three error fields so they hold the arguments whatever
	 * that constructor set.
	 */
	public static NXToyResult makeErrorResult(int errorCode, String errorText, String errorDetail, Class<? extends NXToyResult> resultClass) {
		NXToyResult result;
		try {
			// Class.newInstance passes on any exception thrown by the constructor itself
			// unwrapped; only the two reflective failures below are caught.
			result = resultClass.newInstance();
		} catch (InstantiationException e) {
			// Reached when resultClass is abstract, an interface, or has no accessible no-argument
			// constructor; the caller then gets a plain NXToyResult, so casting it to the
			// requested subclass would throw ClassCastException.
			result = new NXToyResult(errorCode, errorText, errorDetail);
		} catch (IllegalAccessException e) {
			result = new NXToyResult(errorCode, errorText, errorDetail);
		}
		
		// On the reflective path these are the only place the values are set; after the fallback
		// they repeat what the constructor already stored.
		result.errorCode = errorCode;
		result.errorText = errorText;
		result.errorDetail = errorDetail;
		return result;
	}
	
	/**
	 * Delegates to the four-argument form for the subclass choice and error fields, then
	 * additionally sets requestTag on the returned object.
	 */
	public static NXToyResult makeErrorResult(int errorCode, String errorText, String errorDetail, int requestTag, Class<? extends NXToyResult> resultClass) {
		NXToyResult result = makeErrorResult(errorCode, errorText, errorDetail, resultClass);
		result.requestTag = requestTag;
		return result;
	}

	/**
	 * Rewrites result.errorText in place with the localized message for its code; codes outside
	 * the listed cases leave errorText as it was. Example: a NETWORK_TIMEOUT code with locale
	 * "fr_FR" sets errorText to the French check_network text. The locale must be non-null
	 * whenever a case matches, because getLocaleText calls equals on it.
	 */
	public static void convertLocalizedText(String locale, NXToyResult result) {
		NXToyErrorCode errorCode = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode);
		
		switch (errorCode) {
		case PARSE_ERR1:
		case PARSE_ERR2:
		case PARSE_ERR3:
			result.errorText = getLocaleText(locale, NXNetworkUtil.ResourceId.request_failed);
			break;
		// All four connection-related codes share one message; NETWORK_CANCELED, which
		// isNetworkError also counts, has no case here, so a cancelled request keeps its original
		// text.
		case INVALID_NETWORK:
		case NETWORK_TIMEOUT:
		case NETWORK_UNAVAILABLE:
		case NETWORK_CONNECTION_LOST:
			result.errorText = getLocaleText(locale, NXNetworkUtil.ResourceId.check_network);
			break;
		case INVALID_ARGS:
			result.errorText = getLocaleText(locale, NXNetworkUtil.ResourceId.invalid_args_error);
			break;
		case TOYSERVER_WAF_IP_BLOCK:
			result.errorText = getLocaleText(locale, NXNetworkUtil.ResourceId.waf_ip_block_error);
			break;
		}
	}
	
	/**
	 * Same code-to-message mapping as convertLocalizedText, but returns the text instead of
	 * writing it into a result.
	 */
	public static String getErrorText(String locale, int errorCode) {
		NXToyErrorCode enumErrorCode = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(errorCode);
		
		switch (enumErrorCode) {
		case PARSE_ERR1:
		case PARSE_ERR2:
		case PARSE_ERR3:
			return getLocaleText(locale, NXNetworkUtil.ResourceId.request_failed);
		case INVALID_NETWORK:
		case NETWORK_TIMEOUT:
		case NETWORK_UNAVAILABLE:
		case NETWORK_CONNECTION_LOST:
			return getLocaleText(locale, NXNetworkUtil.ResourceId.check_network);
		case INVALID_ARGS:
			return getLocaleText(locale, NXNetworkUtil.ResourceId.invalid_args_error);
		case TOYSERVER_WAF_IP_BLOCK:
			return getLocaleText(locale, NXNetworkUtil.ResourceId.waf_ip_block_error);
		}
		
		// Codes without a case fall out of the switch and get an empty string, so callers see ""
		// rather than null, for example for NETWORK_CANCELED.
		return "";
	}
	
	/**
	 * True for the four connection codes used by the message mappings plus NETWORK_CANCELED; every
	 * other code, including ones with their own messages such as INVALID_ARGS or
	 * TOYSERVER_WAF_IP_BLOCK, returns false.
	 */
	public static boolean isNetworkError(int errorCode) {
		switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(errorCode)) {
		case INVALID_NETWORK:
		case NETWORK_TIMEOUT:
		case NETWORK_UNAVAILABLE:
		case NETWORK_CONNECTION_LOST:
		case NETWORK_CANCELED:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Chooses a locale table by exact, case-sensitive comparison against language_COUNTRY strings,
	 * testing them in order. A null locale throws NullPointerException at the first equals call.
	 */
	public static String getLocaleText(String locale, NXNetworkUtil.ResourceId resourceId) {
		if (locale.equals("de_DE")) {
			return getTextDEDE(resourceId);
		} else if (locale.equals("ja_JP")) {
			return getTextJAJP(resourceId);
		} else if (locale.equals("ko_KR")) {
			return getTextKOKR(resourceId);
		} else if (locale.equals("es_ES")) {
			return getTextESES(resourceId);
		} else if (locale.equals("pt_BR")) {
			return getTextPTBR(resourceId);
		} else if (locale.equals("ru_RU")) {
			return getTextRURU(resourceId);
		} else if (locale.equals("zh_CN")) {
			return getTextZHCN(resourceId);
		} else if (locale.equals("zh_TW")) {
			return getTextZHTW(resourceId);
		} else if (locale.equals("pt_PT")) {
			return getTextPTPT(resourceId);
		} else if (locale.equals("tr_TR")) {
			return getTextTRTR(resourceId);
		} else if (locale.equals("vi_VN")) {
			return getTextVIVN(resourceId);
		} else if (locale.equals("id_ID")) {
			return getTextIDID(resourceId);
		} else if (locale.equals("it_IT")) {
			return getTextITIT(resourceId);
		} else if (locale.equals("fr_FR")) {
			return getTextFRFR(resourceId);
		} else if (locale.equals("th_TH")) {
			return getTextTHTH(resourceId);
		} else if (locale.equals("hi_IN")) {
			return getTextHIIN(resourceId);
		} else if (locale.equals("ar_EG")) {
			return getTextAREG(resourceId);
		} else if (locale.equals("pl_PL")) {
			return getTextPLPL(resourceId);
		}
		// Any unmatched locale string falls back to English; for example "de-DE", "de", "en_GB"
		// and "en_US" all end up here, since none has its own branch.
		return getTextENUS(resourceId);
	}
	
	
	/**
	 * Each per-locale table switches over all five ResourceId constants; the trailing return "" is
	 * needed because the compiler does not treat an enum switch without default as exhaustive, and
	 * it is reached only for a constant with no case. A null resourceId throws
	 * NullPointerException at the switch.
	 */
	private static String getTextDEDE(NXNetworkUtil.ResourceId resourceId) {
		switch (resourceId) {
		case request_failed:
			return "Anfrage gescheitert.";
		case check_network:
			return "Anfrage gescheitert. Bitte Netzwerk überprüfen.";
		case invalid_args_error:
			return "Fehler bei Eingabeparametern";
		case idpw_error:
			return "Fehler bei Kennung oder Passwort";
		case waf_ip_block_error:
			// The waf_ip_block_error text in every table contains an embedded newline, so it shows
			// as two lines wherever it is displayed unchanged.
			return "Zugriff nicht möglich.\nBitte kontaktiere den Kundendienst.";
		}
		return "";
	}
	
	private static String getTextJAJP(NXNetworkUtil.ResourceId resourceId) {
		switch (resourceId) {
		case request_failed:
			return "要請に失敗しました。";
		case check_network:
			return "要請に失敗しました。ネットワーク環境をチェックしてください。";
		case invalid_args_error:
			return "入力パラメーターエラーです。";
		case idpw_error:
			return "IDまたはパスワードのエラーです。";
		case waf_ip_block_error:
			return "接続できません。\nカスタマーセンターへお問い合わせください。";
		}
		return "";
	}
	
	private static String getTextKOKR(NXNetworkUtil.ResourceId resourceId) {
		switch (resourceId) {
		case request_failed:
			return "요청에 실패하였습니다.";
		case check_network:
			return "요청에 실패하였습니다. 네트워크 환경을 체크해 주세요.";
		case invalid_args_error:
			return "입력 파라미터 오류 입니다.";
		case idpw_error:
			return "아이디 또는 비밀번호 오류입니다.";
		case waf_ip_block_error:
			return "접속이 불가능 합니다.\n고객 센터에 문의해주세요.";
		}
		return "";
	}
	
	private static String getTextESES(NXNetworkUtil.ResourceId resourceId) {
		switch (resourceId) {
		case request_failed:
			return "Error de solicitud";
		case check_network:
			return "Error de solicitud. Compruebe las conexiones de red.";
		case invalid_args_error:
			return "Errores relacionados al ingreso de parámetros";
		case idpw_error:
			return "Error de ID o Contraseña";
		case waf_ip_block_error:
			return "No se puede acceder.\nContacta con el centro de atención al cliente.";
		}
		return "";
	}
	
	private static String getTextPTBR(NXNetworkUtil.ResourceId resourceId) {
		switch (resourceId) {
		case request_failed:
			return "Falhou ao pedido.";
		case check_network:
			return "Falho ao pedido. Confirme a condição do rede.";
		case invalid_args_error:
			return "Erro de parâmetro";
		case idpw_error:
			return "Erro de ID ou senha";
		case waf_ip_block_error:
			return "Não foi possível acessar.\nEntre em contato com a Central do Cliente.";
		}
		return "";
	}
	
	private static String getTextRURU(NXNetworkUtil.ResourceId resourceId) {
		switch (resourceId) {
		case request_failed:
			return "Не удалось отправить запрос.";
		case check_network:
			return "Не удалось отправить запрос. Проверьте состояние сети.";
		case invalid_args_error:
			return "Ошибка ввода параметра";
		case idpw_error:
			return "Ошибка логина или пароля";
		case waf_ip_block_error:
			return "Не удалось получить доступ.\nСвяжитесь со службой поддержки.";
		}
		return "";
	}
	
	private static String getTextZHCN(NXNetworkUtil.ResourceId resourceId) {
		switch (resourceId) {
		case request_failed:
			return "请求失败。";
		case check_network:
			return "请求失败，请确认网络环境。";
		case invalid_args_error:
			return "输入参数错误。";
		case idpw_error:
			return "ID或帐号错误。";
		case waf_ip_block_error:
			return "无法访问。\n请咨询客服中心。";
		}
		return "";
	}
	
	private static String getTextZHTW(NXNetworkUtil.ResourceId resourceId) {
		switch (resourceId) {
		case request_failed:
			return "請求失敗。";
		case check_network:
			return "請求失敗。請確認網路環境。";
		case invalid_args_error:
			return "輸入參數錯誤";
		case idpw_error:
			return "ID或錯誤帳號";
		case waf_ip_block_error:
			return "無法連線。\n請諮詢客服中心。";
		}
		return "";
	}
	
	private static String getTextPTPT(NXNetworkUtil.ResourceId resourceId) {
		switch (resourceId) {
		case request_failed:
			return "Request failed.";
		case check_network:
			return "Request failed. Please check your network settings.";
		case invalid_args_error:
			return "Please check input parameters.";
		case idpw_error:
			return "ID or password error.";
		case waf_ip_block_error:
			return "Unable to access.\nPlease contact Customer Center.";
		}
		return "";
	}
	
	private static String getTextTRTR(NXNetworkUtil.ResourceId resourceId) {
		switch (resourceId) {
		case request_failed:
			return "Talep başarısız.";
		case check_network:
			return "Talep başarısız. Ağ bağlantınızı kontrol edin.";
		case invalid_args_error:
			return "Giriş parametresinde bir hata oluştu.";
		case idpw_error:
			return "Yanlış kimlik veya şifre girdiniz.";
		case waf_ip_block_error:
			return "Erişim sağlanamıyor.\nLütfen Müşteri Hizmetleri ile irtibata geçiniz.";
		}
		return "";
	}
	
	private static String getTextVIVN(NXNetworkUtil.ResourceId resourceId) {
		switch (resourceId) {
		case request_failed:
			return "Yêu cầu không thành công.";
		case check_network:
			return "Yêu cầu không thành công. Vui lòng kiểm tra môi trường mạng của bạn.";
		case invalid_args_error:
			return "Đã xảy ra lỗi với thông số nhập.";
		case idpw_error:
			return "Bạn đã nhập ID hoặc mật khẩu không hợp lệ.";
		case waf_ip_block_error:
			return "Không thể truy cập.\nVui lòng liên hệ với Trung tâm khách hàng.";
		}
		return "";
	}
	
	private static String getTextIDID(NXNetworkUtil.ResourceId resourceId) {
		switch (resourceId) {
		case request_failed:
			return "Permintaan gagal.";
		case check_network:
			return "Permintaan gagal. Periksa jaringan kamu.";
		case invalid_args_error:
			return "Terjadi kesalahan dalam parameter input.";
		case idpw_error:
			return "Kamu memasukkan ID atau sandi yang tidak valid.";
		case waf_ip_block_error:
			return "Tidak bisa mengakses.\nHarap hubungi Pusat Pelanggan.";
		}
		return "";
	}
	
	private static String getTextITIT(NXNetworkUtil.ResourceId resourceId) {
		switch (resourceId) {
		case request_failed:
			return "La richiesta non è riuscita.";
		case check_network:
			return "La richiesta non è riuscita. Controlla il tuo ambiente di rete.";
		case invalid_args_error:
			return "Si è verificato un errore nel parametro input.";
		case idpw_error:
			return "Hai immesso un ID o una password non valida.";
		case waf_ip_block_error:
			return "Impossibile accedere.\nContatta l'assistenza clienti Northwind.";
		}
		return "";
	}
	
	private static String getTextFRFR(NXNetworkUtil.ResourceId resourceId) {
		switch (resourceId) {
		case request_failed:
			return "Échec de la requête.";
		case check_network:
			return "Échec de la requête. Vérifiez votre environnement réseau.";
		case invalid_args_error:
			return "Erreur liée aux paramètres indiqués.";
		case idpw_error:
			return "Identifiant ou mot de passe indiqué incorrect.";
		case waf_ip_block_error:
			return "Connexion impossible.\nVeuillez contacter le service client.";
		}
		return "";
	}
	
	private static String getTextTHTH(NXNetworkUtil.ResourceId resourceId) {
		switch (resourceId) {
		case request_failed:
			return "คำขอล้มเหลว";
		case check_network:
			return "คำขอล้มเหลว โปรดตรวจสอบเครือข่ายของคุณ";
		case invalid_args_error:
			return "เกิดข้อผิดพลาดในการป้อนพารามิเตอร์";
		case idpw_error:
			return "คุณป้อนIDหรือรหัสผ่านไม่ถูกต้อง";
		case waf_ip_block_error:
			return "ไม่สามารถเข้าถึงได้\nโปรดติดต่อศูนย์ลูกค้า";
		}
		return "";
	}
	
	private static String getTextHIIN(NXNetworkUtil.ResourceId resourceId) {
		switch (resourceId) {
		case request_failed:
			return "अनुरोध विफल रहा.";
		case check_network:
			return "अनुरोध विफल रहा. कृपया अपनी नेटवर्क सेटिंग जाँचें.";
		case invalid_args_error:
			return "कृपया इनपुट पैरामीटर जाँचें.";
		case idpw_error:
			return "ID या पासवर्ड त्रुटि.";
		case waf_ip_block_error:
			return "एक्सेस करने में असमर्थ.\nकृपया ग्राहक केंद्र से संपर्क करें.";
		}
		return "";
	}
	
	private static String getTextAREG(NXNetworkUtil.ResourceId resourceId) {
		switch (resourceId) {
		case request_failed:
			return "فشل الطلب.";
		case check_network:
			return "فشل الطلب. يُرجى التحقق من إعدادات الشبكة الخاصة بك.";
		case invalid_args_error:
			return "يُرجى التحقق من معلمات الإدخال.";
		case idpw_error:
			return "خطأ في المعرّف أو كلمة المرور.";
		case waf_ip_block_error:
			return "تعذّر الوصول.\nيُرجى الاتصال بمركز العملاء.";
		}
		return "";
	}
	
	private static String getTextPLPL(NXNetworkUtil.ResourceId resourceId) {
		switch (resourceId) {
		case request_failed:
			return "Przetwarzanie żądania zakończone niepowodzeniem.";
		case check_network:
			return "Przetwarzanie żądania zakończone niepowodzeniem. Sprawdź ustawienia sieci.";
		case invalid_args_error:
			return "Sprawdź parametry wejściowe";
		case idpw_error:
			return "Błąd identyfikatora lub hasła";
		case waf_ip_block_error:
			return "Nie można uzyskać dostępu.\nSkontaktuj się z centrum obsługi klienta Northwind Customer Center.";
		}
		return "";
	}
	
	/**
	 * English table, used both as the text for unrecognized locales and, through getLocaleText,
	 * whenever no explicit branch matches.
	 */
	private static String getTextENUS(NXNetworkUtil.ResourceId resourceId) {
		switch (resourceId) {
		case request_failed:
			return "Request failed.";
		case check_network:
			return "Request failed. Please check your network settings.";
		case invalid_args_error:
			return "Please check input parameters";
		case idpw_error:
			return "ID or password error";
		case waf_ip_block_error:
			return "Unable to access.\nPlease contact Customer Center.";
		}
		return "";
	}
	
}
