/*
 * Builds the header row of the type-4 community home: a title, a view-all button, a reset button
 * and previous/next page buttons, with each click passed straight to the view model. A single
 * observer on subBoardId switches the header between the default title and the selected sub-board,
 * and copies lastPage again. The observer is registered on attach and removed on detach. It is
 * replayed once on every attach, so the header matches the current sub-board even if the id
 * changed while detached.
 */
package kr.co.callalin.toy.android.ui.board.adapter

import android.content.Context
import android.view.View
import com.callalin.npaccount.R
import databinding.ThreadTitleBinding
import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.toy.android.ui.board.viewmodel.NUICommunityHomeType4ViewModel

internal class NUIThreadTitleViewHolder(
    context: Context,
    viewModel: NUICommunityHomeType4ViewModel,
    binding: ThreadTitleBinding
) : NUIHomeType4ViewHolder(context, viewModel, binding.root) {
    init {
        binding.titleView.text = NXToyLocaleManager.getInstance().getString(R.string.npres_community_title_text_type4)
        binding.viewAllButton.text = NXToyLocaleManager.getInstance().getString(R.string.npres_community_view_all)

        binding.previousPageButton.setOnClickListener { viewModel.onPreviousPageButtonClick() }
        binding.nextPageButton.setOnClickListener { viewModel.onNextPageButtonClick() }

        // currentPage is handed to the binding as the observable itself. lastPage is copied here
        // and again in subBoardCallback whenever subBoardId changes.
        binding.currentPage = viewModel.currentPage
        binding.lastPage = viewModel.lastPage
        binding.resetButton.setOnClickListener { viewModel.resetSubBoard() }
        binding.viewAllButton.setOnClickListener { viewModel.goBoard() }

        val subBoardCallback = object : androidx.databinding.Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: androidx.databinding.Observable?, propertyId: Int) {
                binding.lastPage = viewModel.lastPage

                // Sub-board mode uses subBoardTitle, or the default board title when that is null
                // or empty, and shows view-all and reset while hiding the default title view. The
                // else branch reverses all three.
                if (viewModel.subBoardId.get() > 0) {
                    val subBoardTitle = viewModel.subBoardTitle
                    binding.titleView.text = if (viewModel.subBoardTitle?.isNotEmpty() == true) subBoardTitle
                        else NXToyLocaleManager.getInstance().getString(R.string.npres_community_default_board_title)
                    binding.viewAllButton.visibility = View.VISIBLE
                    binding.defaultTitleView.visibility = View.GONE
                    binding.resetButton.visibility = View.VISIBLE
                } else {
                    binding.titleView.text = NXToyLocaleManager.getInstance().getString(R.string.npres_community_title_text_type4)
                    binding.viewAllButton.visibility = View.GONE
                    binding.defaultTitleView.visibility = View.VISIBLE
                    binding.resetButton.visibility = View.GONE
                }
            }
        }
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                viewModel.subBoardId.addOnPropertyChangedCallback(subBoardCallback)
                // The callback is replayed with subBoardId as the sender so the header catches up
                // on changes made while the view was detached.
                subBoardCallback.onPropertyChanged(viewModel.subBoardId, 0)
            }

            override fun onViewDetachedFromWindow(v: View) {
                viewModel.subBoardId.removeOnPropertyChangedCallback(subBoardCallback)
            }
        })
    }
}
