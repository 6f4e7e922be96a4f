package kr.co.callalin.npaccount.eve;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * Server-side link description; linkType holds the raw int, mapped with
 * NXPEveLinkType.valueOf(int).
 */
@ExcludeFromDocs
public class NXPEveLinkInfo extends NXClassInfo {

    public enum NXPEveLinkType {
        NONE(0),              ///< none
        URL_WEBVIEW(1),       ///< open url in the game webview
        URL_BROWSER(2),       ///< open url in the external browser
        META(3),              ///< open billing page with metadata
        META_PURCHASED(4),    ///< open purchased page with metadata
        URL_SCHEME(5),        ///< open url scheme
        URL_SCHEME_PURCHASED(6),  ///< open url scheme with metadata
        /**
         * Value 7 is not defined, so it maps to NONE.
         */
        COMMUNITY(8);         ///< open community

        private final int value;
        NXPEveLinkType(int i) {
            this.value = i;
        }

        /**
         * Overloads the generated valueOf(String); any unknown number, including 7 or negatives,
         * yields NONE rather than an exception.
         */
        public static NXPEveLinkType valueOf(int value) {
            for (NXPEveLinkType linkType : NXPEveLinkType.values()) {
                if (linkType.getValue() == value) {
                    return linkType;
                }
            }
            return NONE;
        }

        public int getValue() {
            return value;
        }
    }


    public int linkType;
    public String url;
    public String urlScheme;
    public String meta;
    public String pid;
    public int threadID;
}
