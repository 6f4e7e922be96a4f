package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * An option of a conditional banner.
 */
public class NXToyConditionalBannerOption extends NXClassInfo {
}
