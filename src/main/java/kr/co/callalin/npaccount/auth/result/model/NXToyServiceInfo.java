package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Base of the service information result sets.
 */
public class NXToyServiceInfo extends NXClassInfo {
}
