/*
 * Shows a single Nexon Play login button in a RecyclerView, reusing NUILoginViewAdapter's layout,
 * view holder and text auto-size bounds. Binding ignores the position and always uses the Nexon
 * Play login type. It sets the same tag, text, selector background, shared click listener and
 * padding as the main adapter. There is no recent-login marker here, so there is no recycling
 * cleanup.
 */
package com.callalin.platform.ui.auth.adapter

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.util.getLoginButtonDisplayText
import com.callalin.platform.ui.auth.util.getLoginSelectorResourceId

class NUILoginWithNexonPlayViewAdapter(private val onClickListener: View.OnClickListener) :
    RecyclerView.Adapter<NUILoginViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NUILoginViewAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.nui_login_select_view_button_light, parent, false)
        return NUILoginViewAdapter.ViewHolder(view)
    }

    @SuppressLint("RestrictedApi")
    override fun onBindViewHolder(holder: NUILoginViewAdapter.ViewHolder, position: Int) {
        // The type is fixed because getItemCount always reports one item, so position carries no
        // information.
        val loginType = NXToyLoginType.LoginTypeNexonPlay.value
        val loginResourceId = getLoginSelectorResourceId(loginType)
        // Without a selector resource, the button is left unconfigured.
        if (loginResourceId == -1) {
            return
        }

        holder.button.run button@{
            tag = loginType
            text = context.getLoginButtonDisplayText(loginType)
            setBackgroundResource(loginResourceId)
            setOnClickListener(onClickListener)
            setPadding(
                context.resources.getDimensionPixelOffset(R.dimen.login_selector_no_space_text_left_padding) +
                        context.resources.getDimensionPixelOffset(R.dimen.login_selector_text_left_padding),
                0,
                paddingEnd,
                0
            )
            // Uses the same 8 to 14 sp auto-size as the main adapter; failures are logged rather
            // than rethrown.
            runCatching {
                this.setAutoSizeTextTypeUniformWithConfiguration(
                    MIN_TEXT_SIZE_AUTO_RESIZE,
                    MAX_TEXT_SIZE_AUTO_RESIZE,
                    1,
                    TypedValue.COMPLEX_UNIT_SP
                )
            }.onFailure { error ->
                ToyLog.e(Authentication.AUTHENTICATION,"setAutoSizeTextTypeUniformWithConfiguration failed. error:" + error.message)
            }
        }
    }

    override fun getItemCount(): Int {
        // Exactly one button is ever shown.
        return 1
    }
}
