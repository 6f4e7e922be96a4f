package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * An image of a conditional banner.
 */
public class NXToyConditionalBannerImage extends NXClassInfo {
}
