/*
 * Shows a bottom sheet listing three fixed home-screen entries and reports which one the user
 * picks. A caller passes the title and current selection through set before the sheet is shown.
 * onCreateView may then replace the selection with the saved one, and onViewCreated builds the
 * list and passes it to the adapter. The adapter's click callback returns here to notify the
 * listener and close the sheet. The listener also hears about every dismissal, whatever caused it.
 */
package com.callalin.fo4.main

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.callalin.fo4.R
import com.callalin.fo4.databinding.CommonBottomSheetLayoutBinding
import com.callalin.fo4.network.model.NFOHomeScreenInfo
import com.callalin.fo4.util.NFOLog

class NFOMainBottomSheet : BottomSheetDialogFragment() {

    companion object {
        private const val STATE_KEY_SELECT_POSITION = "STATE_KEY_SELECT_POSITION"
    }

    private var _binding: CommonBottomSheetLayoutBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because the backing field is null.
     */
    private val mBinding get() = _binding!!

    private val mAdapter: NFOMainBottomSheetAdapter by lazy {
        NFOMainBottomSheetAdapter()
    }

    private var mTitle: String? = null
    private val mItems: ArrayList<NFOHomeScreenInfo> = ArrayList()

    /**
     * Index into mItems of the entry shown as selected, where -1 highlights nothing; it is written
     * by set, restored from saved state and saved again in onSaveInstanceState.
     */
    private var mSelectedPosition = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        NFOLog.info("NFOBottomSheet.onCreateView")

        // Restoring here, before the adapter is filled in onViewCreated, lets a recreated sheet
        // highlight the same row as before.
        savedInstanceState?.let {
            try {
                if (it.containsKey(STATE_KEY_SELECT_POSITION)) {
                    mSelectedPosition = it.getInt(STATE_KEY_SELECT_POSITION)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        _binding = CommonBottomSheetLayoutBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    var listener : OnBottomSheetListener? = null

    interface OnBottomSheetListener{
        fun onItemClick(item : NFOHomeScreenInfo, position :Int)
        fun onDismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        bindEvent()
    }

    private fun initView(){
        mBinding.vwRecyclerView.apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        makeItems()
        updateLayout()
    }

    private fun bindEvent(){

        mBinding.btnClose.setOnClickListener {
            dismiss()
        }

        // position is the entry's index in the list, not the first value it was built with: with
        // selection 1, tapping the second row only closes the sheet, while tapping the first calls
        // onItemClick with position 0.
        mAdapter.onItemClick = { item ->
            val position = mItems.indexOf(item)
            if(mSelectedPosition != position) {
                listener?.onItemClick(item = item, position = position)
            }
            dismiss()
        }
    }

    private fun makeItems() {
        // Clearing first keeps the list at exactly three entries when the view is recreated.
        mItems.clear()
        mItems.add(
            NFOHomeScreenInfo(
                4,
                getString(R.string.home_screen_title_fc_talk),
                getString(R.string.home_screen_title_fc_talk_description),
                false
            )
        )
        mItems.add(
            NFOHomeScreenInfo(
                0,
                getString(R.string.home_screen_title_squad_maker),
                getString(R.string.home_screen_title_squad_maker_description),
                true
            )
        )
        mItems.add(
            NFOHomeScreenInfo(
                1,
                getString(R.string.home_screen_title_player),
                getString(R.string.home_screen_title_player_description),
                false
            )
        )
    }

    private fun updateLayout(){
        mBinding.tvTitle.text = mTitle
        mAdapter.submitItems(mItems, mSelectedPosition)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        NFOLog.info("NFOBottomSheet.onSaveInstanceState")
        outState.putInt(STATE_KEY_SELECT_POSITION, mSelectedPosition)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The listener is told before the base class finishes dismissing, and after a pick this
        // follows the onItemClick call.
        listener?.onDismiss()
        super.onDismiss(dialog)
    }

    /**
     * Takes effect only if called before the view is created, since mTitle and mSelectedPosition
     * are read while the view is set up.
     */
    fun set(title : String, selectedPosition:Int){
        this.mTitle = title
        this.mSelectedPosition = selectedPosition
    }
}
