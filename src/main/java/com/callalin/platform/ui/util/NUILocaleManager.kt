/*
 * Keeps the user's locale and country in the shared preference controller, falling back to the
 * device default Locale when nothing is stored, and builds contexts and strings in that locale,
 * with string lookup handed to NUILocalizedString. Values written by setLocale and setCountry are
 * what getLocale, getCountry and the getString overload without a locale read afterwards.
 * loadLocatedCountry asks NXPService for the country matching the SIM's mobile codes and, on
 * failure, reports the locally known country instead.
 */
package com.callalin.platform.ui.util

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.StringRes
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Localization
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response.NXPGetCountryResponse
import com.callalin.core_ktx.core.utils.NXPTelephonyUtil
import com.callalin.core_ktx.localization.NXPLocale.COUNTRY
import com.callalin.core_ktx.localization.NXPLocale.LOCALE
import com.callalin.core_ktx.localization.NXPLocale.getCountryCode
import com.callalin.core_ktx.localization.NXPLocale.getLocaleCode
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.stat.NXLog
import java.util.Locale

class NUILocaleManager {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun localizedContext(context: Context, locale: LOCALE = getLocale()): Context {
            val configuration = Configuration()
            configuration.setLocale(locale.toStandardLocale())
            return context.createConfigurationContext(configuration)
        }

        fun getString(context: Context, @StringRes resourceId: Int): String =
            getString(context, resourceId, getLocale().localeCode)

        fun getString(context: Context, @StringRes resourceId: Int, locale: String): String {
            // Negative IDs are treated as 0, and 0 yields an empty string without any resource
            // lookup, so -1 returns "".
            val resId : Int = if (resourceId >= 0) resourceId else 0
            return if(resId == 0) ""
            else NUILocalizedString.getText(context, locale, resId)
        }

        @JvmStatic
        fun getCountry(): COUNTRY = when (val countryCode = NXToyCommonPreferenceController.getInstance().getCountry()) {
            null, "" -> getCountryCode(Locale.getDefault().country)
            else -> getCountryCode(countryCode)
        }

        fun setCountry(country: COUNTRY?) {
            // A null country is ignored and the stored one stays.
            country?.let {
                NXToyCommonPreferenceController.getInstance().setCountry(it.countryCode)
            }
        }

        @JvmStatic
        fun getLocale(): LOCALE = if (NXToyCommonPreferenceController.getInstance().getPreference() == null ||
            NXToyCommonPreferenceController.getInstance().getLocale() == null ||
            NXToyCommonPreferenceController.getInstance().getLocale().isEmpty()
        ) {
            getLocaleCode(Locale.getDefault().toString())
        } else {
            getLocaleCode(NXToyCommonPreferenceController.getInstance().getLocale())
        }

        fun setLocale(locale: LOCALE?) {
            // The preference and NXLog get the same code; a null locale updates neither.
            locale?.let {
                NXToyCommonPreferenceController.getInstance().setLocale(it.localeCode)
                NXLog.getInstance().setAppLocale(it.localeCode)
            }
        }

        @JvmStatic
        fun loadLocatedCountry(context: Context, listener: ((error: NXPError, country: String, countryCodeNumber: Int) -> Unit)?) {
            var mnc = 0
            var mcc = 0
            val mcc_ = NXPTelephonyUtil.getMcc(context)
            val mnc_ = NXPTelephonyUtil.getMnc(context)
            // Both codes are assigned only after both parse, so one bad code zeroes the pair: mnc
            // "05" and mcc "ab" send 0 and 0, while mnc "05" and mcc "450" send 5 and 450.
            try {
                val parsedMnc = mnc_?.toInt() ?: 0
                val parsedMcc = mcc_?.toInt() ?: 0
                mnc = parsedMnc
                mcc = parsedMcc
            } catch (e: Exception) {
                // unparsable codes leave both values at 0
            }
            NXPService.getCountry(
                    mnc, mcc,
                    object : NXPNetworkCallback<NXPGetCountryResponse> {

                        // Success still hands the listener an NXPError built from the response's
                        // error fields, so callers must check it; a missing country is passed as
                        // an empty string.
                        override fun onSuccess(response: NXPGetCountryResponse) {
                            val info = response.result?.country
                            val country = info ?: ""
                            val countryCodeNumber =
                                getCountryCode(country).countryCodeNumber
                            listener?.invoke(
                                    NXPError(response.errorCode, response.errorText, response.errorDetail),
                                    country,
                                    countryCodeNumber
                            )
                        }

                        // On failure the listener gets the stored or default country from
                        // getCountry, so a country is reported either way; with a null listener
                        // the result is dropped.
                        override fun onFailure(nxpError: NXPError) {
                            ToyLog.d(
                                Localization.COUNTRY, "loadLocatedCountry result(failed):$nxpError"
                            )
                            listener?.invoke(
                                nxpError,
                                getCountry().countryCode,
                                getCountry().countryCodeNumber
                            )
                        }
                    }
            )
        }
    }

}
