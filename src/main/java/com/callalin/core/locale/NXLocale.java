/*
 * Each constant converts to its NXPLocale twin by name, and the lookups ask NXPLocale.INSTANCE,
 * then map the answer back by name. Any constant added, renamed or removed on one side only makes
 * valueOf throw IllegalArgumentException, and a change in order shifts the locale numbers. The
 * country number is the one value taken from NXPLocale rather than computed here.
 */
package com.callalin.core.locale;

import com.callalin.core_ktx.localization.NXPLocale;

import java.util.Locale;

/**
 * The Java SDK's locale and country enums. They hold the same constants in the same order as
 * NXPLocale's (ordinals are the number codes sent over the JNI bridge), and every mapping is done
 * by NXPLocale.
 */
public class NXLocale {

    /**
     * Language and region pairs ending with ETC; their order fixes the numbers, so EN_AU is 0,
     * MS_BN is 1 and ZH_CN is 2.
     */
    public enum LOCALE {
        EN_AU, MS_BN, ZH_CN, EN_GU, CH_GU, EN_HK, ZH_HK, ID_ID, JA_JP, KO_KR, EN_MO, PT_MO, ZH_MO, MS_MY, MN_MN, EN_NZ, MI_NZ, EN_PH, TL_PH, MS_SG, EN_SG, ZH_SG, SI_LK, TA_LK, EN_LK, ZH_TW, TH_TH, VI_VN, SQ_AL, NL_BE, FR_BE, DE_BE, EL_CY, TR_CY, CS_CZ, DA_DK, DE_DE, ES_ES, FR_FR, IS_IS, GA_IE, IT_IT, DE_LI, DE_LU, FR_LU, LB_LU, MK_MK, HU_HU, MT_MT, EN_MT, IT_MT, RO_MD, SR_ME, NL_NL, NO_NO, DE_AT, PL_PL, PT_PT, RU_RU, DE_CH, FR_CH, IT_CH, FI_FI, SV_FI, SV_SE, TR_TR, EN_GB, EN_AI, EN_AG, ES_AR, EN_BB, EN_BZ, EN_BM, ES_BO, PT_BR, EN_VG, EN_KY, ES_CL, ES_CO, ES_CR, EN_DM, ES_DO, ES_EC, ES_SV, EN_GD, ES_GT, EN_GY, HI_GY, UR_GY, ES_HN, EN_JM, ES_MX, EN_MS, ES_NI, ES_PA, ES_PY, GN_PY, AY_PE, ES_PE, QY_PE, EN_KN, EN_LC, EN_VC, FR_VC, NL_SR, EN_BS, EN_TT, EN_TC, ES_UY, ES_VE, EN_CA, FR_CA, EN_PR, ES_PR, EN_US, HY_AM, AR_BH, EN_BW, EN_CM, FR_CM, FR_CI, AR_EG, PT_GW, FR_GN, ES_GQ, FR_GQ, HI_IN, EN_IN, HE_IL, AR_IL, AR_JO, EN_KE, AR_KW, AR_LB, FR_MG, MG_MG, FR_ML, AR_MA, EN_MU, PT_MZ, FR_NE, EN_NG, AR_OM, AR_QA, FR_CF, SG_CF, AR_SA, FR_SN, AF_ZA, EN_ZA, ZU_ZA, AR_TN, AR_AE, ES_US, ES_CU, ETC
        ;

        private NXPLocale.LOCALE toNXPLocale() {
            // valueOf by name throws IllegalArgumentException when NXPLocale has no constant of
            // this name.
            return NXPLocale.LOCALE.valueOf(name());
        }

        /**
         * Language in lower case and region in upper case joined by "_", e.g. "ko_KR"; ETC gives
         * the device default.
         */
        public String getLocaleCode() {
            return toNXPLocale().getLocaleCode();
        }

        /**
         * Delegated to the NXPLocale twin like getLocaleCode.
         */
        public Locale toStandardLocale() {
            return toNXPLocale().toStandardLocale();
        }

        /**
         * The number sent over the JNI bridge: the ordinal, which getLocaleFromCodeNumber maps back.
         */
        public int getLocaleCodeNumber() {
            // Computed here, not asked of NXPLocale, so the number means the same on both sides
            // only while the two enums keep one order; for example, ZH_CN always sends 2.
            return ordinal();
        }
    }

    /**
     * Country names with spaces and punctuation removed, ending with ETC; unlike LOCALE, the
     * number sent for a country comes from NXPLocale and not from this order.
     */
    public enum COUNTRY {
        Afghanistan, ÅlandIslands, Albania, Algeria, AmericanSamoa, Andorra, Angola, Anguilla, Antarctica, AntiguaandBarbuda, Argentina, Armenia, Aruba, Australia, Austria, Azerbaijan, Bahamas, Bahrain, Bangladesh, Barbados, Belarus, Belgium, Belize, Benin, Bermuda, Bhutan, Bolivia, BonaireSintEustatiusandSaba, BosniaandHerzegovina, Botswana, BouvetIsland, Brazil, BritishIndianOceanTerritory, BruneiDarussalam, Bulgaria, BurkinaFaso, Burundi, CaboVerde, Cambodia, Cameroon, Canada, CaymanIslands, CentralAfricanRepublic, Chad, Chile, China, ChristmasIsland, CocosIslands, Colombia, Comoros, Congo, DemocraticRepublicoftheCongo, CookIslands, CostaRica, IvoryCoast, Croatia, Cuba, Curacao, Cyprus, Czechia, Denmark, Djibouti, Dominica, DominicanRepublic, Ecuador, Egypt, ElSalvador, EquatorialGuinea, Eritrea, Estonia, Ethiopia, FalklandIslands, FaroeIslands, Fiji, Finland, France, FrenchGuiana, FrenchPolynesia, FrenchSouthernTerritories, Gabon, Gambia, Georgia, Germany, Ghana, Gibraltar, Greece, Greenland, Grenada, Guadeloupe, Guam, Guatemala, Guernsey, Guinea, GuineaBissau, Guyana, Haiti, HeardIslandandMcDonaldIslands, HolySee, Honduras, HongKong, Hungary, Iceland, India, Indonesia, Iran, Iraq, Ireland, IsleofMan, Israel, Italy, Jamaica, Japan, Jersey, Jordan, Kazakhstan, Kenya, Kiribati, NorthKorea, Korea, Kuwait, Kyrgyzstan, Laos, Latvia, Lebanon, Lesotho, Liberia, Libya, Liechtenstein, Lithuania, Luxembourg, Macao, Macedonia, Madagascar, Malawi, Malaysia, Maldives, Mali, Malta, MarshallIslands, Martinique, Mauritania, Mauritius, Mayotte, Mexico, Micronesia, Moldova, Monaco, Mongolia, Montenegro, Montserrat, Morocco, Mozambique, Myanmar, Namibia, Nauru, Nepal, Netherlands, NewCaledonia, NewZealand, Nicaragua, Niger, Nigeria, Niue, NorfolkIsland, NorthernMarianaIslands, Norway, Oman, Pakistan, Palau, PalestineStateof, Panama, PapuaNewGuinea, Paraguay, Peru, Philippines, Pitcairn, Poland, Portugal, PuertoRico, Qatar, Reunion, Romania, Russia, Rwanda, StBarts, SaintHelenaAscensionandTristandaCunha, SaintKittsandNevis, SaintLucia, SaintMartin, SaintPierreandMiquelon, SaintVincentandtheGrenadines, Samoa, SanMarino, SaoTomeandPrincipe, SaudiArabia, Senegal, Serbia, Seychelles, SierraLeone, Singapore, SintMaarten, Slovakia, Slovenia, SolomonIslands, Somalia, SouthAfrica, SouthGeorgiaandtheSouthSandwichIslands, SouthSudan, Spain, SriLanka, Sudan, Suriname, SvalbardandJanMayen, Swaziland, Sweden, Switzerland, SyrianArabRepublic, Taiwan, Tajikistan, Tanzania, Thailand, TimorLeste, Togo, Tokelau, Tonga, TrinidadandTobago, Tunisia, Turkey, Turkmenistan, TurksandCaicosIslands, Tuvalu, Uganda, Ukraine, UnitedArabEmirates, UnitedKingdomofGreatBritainandNorthernIreland, UnitedStatesMinorOutlyingIslands, UnitedStatesofAmerica, Uruguay, Uzbekistan, Vanuatu, Venezuela, VietNam, BritishVirginIslands, UnitedStatesVirginIslands, WallisandFutuna, WesternSahara, Yemen, Zambia, Zimbabwe, ETC
        ;

        private NXPLocale.COUNTRY toNXPCountry() {
            return NXPLocale.COUNTRY.valueOf(name());
        }

        /**
         * ISO 3166-1 alpha-2 code, e.g. "KR"; ETC gives the device's country.
         */
        public String getCountryCode() {
            return toNXPCountry().getCountryCode();
        }

        public int getCountryCodeNumber() {
            // Taken from the NXPLocale twin, so it may differ from ordinal().
            return toNXPCountry().getCountryCodeNumber();
        }
    }

    /**
     * Maps a locale string such as "ko_KR" to its constant; unknown strings give ETC.
     */
    public static LOCALE getLocaleCode(String locale) {
        // The NXPLocale answer is converted back by name, so every constant it can return must
        // exist here too.
        return LOCALE.valueOf(NXPLocale.INSTANCE.getLocaleCode(locale).name());
    }

    /**
     * Maps an alpha-2 country code such as "KR" to its constant; unknown codes give ETC.
     */
    public static COUNTRY getCountryCode(String countryCode) {
        return COUNTRY.valueOf(NXPLocale.INSTANCE.getCountryCode(countryCode).name());
    }

    /**
     * The number is resolved by NXPLocale, and the constant it picks is mapped back by name.
     */
    public static LOCALE getLocaleFromCodeNumber(int codeNumber) {
        return LOCALE.valueOf(NXPLocale.INSTANCE.getLocaleFromCodeNumber(codeNumber).name());
    }

    public static COUNTRY getCountryFromCodeNumber(int codeNumber) {
        return COUNTRY.valueOf(NXPLocale.INSTANCE.getCountryFromCodeNumber(codeNumber).name());
    }
}
