/*
 * Sealed base for the home type-4 list holders, giving each subclass a context and the shared view
 * model.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

sealed class NUIHomeType4ViewHolder(
    protected val context: Context,
    protected val viewModel: NUICommunityHomeType4ViewModel,
    root: View
) :
    RecyclerView.ViewHolder(root)
