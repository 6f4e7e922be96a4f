/*
 * Sets up a community header that pages through a thread list or shows a single sub-board, driven
 * by the view model. Labels and button clicks are set once at construction, and every click goes
 * to the view model. While the root view is attached to a window, a callback watches `subBoardId`
 * and shows one of two header layouts. When the view is attached, the callback runs once before it
 * is registered, so the header matches the current state before any change arrives.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.View
import androidx.databinding.Observable
import com.callalin.platform.ui.R
import com.callalin.platform.ui.databinding.NuiCommunityThreadTitleViewLightBinding
import com.callalin.platform.ui.util.NUILocaleManager

class NUIThreadTitleViewHolder(context: Context, viewModel: NUICommunityHomeType4ViewModel, binding: NuiCommunityThreadTitleViewLightBinding):
    NUIHomeType4ViewHolder(context, viewModel, binding.root) {

    init {
        binding.titleText.text =
            NUILocaleManager.getString(context, R.string.npres_community_title_text_type4)

        binding.btnGoBoard.text =
            NUILocaleManager.getString(context, R.string.npres_community_view_all)

        binding.previousButton.setOnClickListener {
            viewModel.onPreviousPageButtonClick()
        }

        binding.nextButton.setOnClickListener {
            viewModel.onNextPageButtonClick()
        }

        binding.currentPage = viewModel.currentPage
        // `lastPage` is set here and set again on every callback run, because the number of pages
        // can change when the sub-board changes.
        binding.lastPage = viewModel.getLastPage()
        binding.btnBackBoard.setOnClickListener {
            viewModel.resetSubBoard()
        }
        binding.btnGoBoard.setOnClickListener {
            viewModel.goBoard()
        }
        // Every change of subBoardId refreshes lastPage and swaps the header between sub-board and
        // paged-list mode, while this holder's view is attached to a window.
        val subBoardCallback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                binding.lastPage = viewModel.getLastPage()
                // Only an id above zero selects sub-board mode, for example 5; zero or a negative
                // id falls back to the paged list.
                if (viewModel.subBoardId.get() > 0) {
                    // A null or empty sub-board title falls back to the localized default board
                    // title.
                    binding.titleText.text = if (viewModel.subBoardTitle.isNullOrEmpty()) NUILocaleManager.getString(context, R.string.npres_community_default_board_title) else viewModel.subBoardTitle
                    binding.btnGoBoard.visibility = View.VISIBLE
                    binding.pageControllerLayout.visibility = View.GONE
                    binding.btnBackBoard.visibility = View.VISIBLE
                } else {
                    binding.titleText.text =
                        NUILocaleManager.getString(context, R.string.npres_community_title_text_type4)
                    binding.btnGoBoard.visibility = View.GONE
                    binding.pageControllerLayout.visibility = View.VISIBLE
                    binding.btnBackBoard.visibility = View.GONE
                }
            }
        }
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The callback ignores its arguments, so a null sender and id 0 are enough to sync
                // a view whose `subBoardId` changed while it was detached.
                subBoardCallback.onPropertyChanged(null, 0)
                viewModel.subBoardId.addOnPropertyChangedCallback(subBoardCallback)
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Unregistering on detach stops the observable from holding this holder's binding
                // while it is off screen.
                viewModel.subBoardId.removeOnPropertyChangedCallback(subBoardCallback)
            }
        })
    }
}
