/*
 * Loads one baseplate group through a view model and shows its recipes as a grid inside a dialog.
 * onCreate reads the group from the arguments, builds the view model with the repository and
 * recipe filter, and starts loading before any view exists. Between onStart and onStop a coroutine
 * collects the UI state: it hides the root while loading, shows the plate on success, or opens an
 * alert on error. The close button and back press both go through dismissByUser, which does
 * nothing while ignoreUserInteractions is set.
 */
package com.callalin.platform.ui.plate.view

import android.app.Activity
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core_ktx.core.utils.NXPUIUtil
import com.callalin.core_ktx.operate.plate.NXPBasePlate
import com.callalin.core_ktx.operate.plate.NXPSdkApiBasePlate
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiBasePlateBinding
import com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.plate.NUIBasePlateLogger
import com.callalin.platform.ui.plate.NUIBasePlateUiState
import com.callalin.platform.ui.plate.NUIBasePlateViewModel
import com.callalin.platform.ui.plate.model.NUIPlate
import com.callalin.platform.ui.plate.model.NUIRecipe
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.getAttributeData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class NUIBasePlateDialog : NUIDialogBase() {
    private var _binding: NuiBasePlateBinding? = null

    /**
     * API 계층에서 구성한 baseplate 정보를 받아온다
     */
    internal var repository: NXPBasePlate = NXPSdkApiBasePlate

    /**
     * baseplate group id
     */
    private var group: Int = 0

    private lateinit var viewModel: NUIBasePlateViewModel

    /**
     * baseplate ui state 관찰하기 위한 job
     */
    private var uiStateJob: Job? = null

    //region API properties
    /**
     * 사용자 상호작용을 받아들일지 말지 결정
     */
    var ignoreUserInteractions: Boolean = false

    /**
     * 다이얼로그 노출/닫힘 시 로그를 남기기 위한 리스너
     */
    var logger: NUIBasePlateLogger? = null

    /**
     * baseplate를 닫을 때 호출할 리스너
     */
    var onUserDismissListener: (plate: NUIPlate) -> Unit = {}

    /**
     * baseplate에서 오류가 발생했을 때 호출할 리스너
     */
    var onErrorListener: (error: NUIError) -> Unit = {}

    /**
     * recipe를 클릭했을 때 호출할 리스너
     */
    var onClickListener: (recipe: NUIRecipe) -> Unit = {}
        get() = if (ignoreUserInteractions) {
            {}
        } else {
            // While ignoreUserInteractions is true the getter hands out a no-op, and the adapter
            // reads this property on every click, so toggling the flag takes effect at once.
            field
        }

    /**
     * recipe를 노출하기 전에 필터링할 때 호출할 콜백
     */
    private var recipeFilter: (suspend (NUIRecipe) -> Boolean)? = null

    /**
     * The filter is copied into the view model only in onCreate, so it must be set before the
     * dialog is created; a later call changes only this field.
     */
    fun setRecipeFilter(filter: (suspend (NUIRecipe) -> Boolean)?) {
        recipeFilter = filter
    }
    //endregion

    private val binding: NuiBasePlateBinding
        get() = checkNotNull(_binding)

    companion object {
        private const val ARG_GROUP = "group"

        // The theme is stored under "android:theme" so that onResume can compare it with the
        // full-screen style.
        fun newInstance(activity: Activity, group: Int) =
            NUIBasePlateDialog().apply {
                arguments = bundleOf(
                    ARG_GROUP to group,
                    "android:theme" to getToyDefaultTheme(activity)
                )
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing group key falls back to 0.
        group = arguments.getInt(ARG_GROUP, 0)
        // Loading starts here, before the view exists; the state is collected later in onStart,
        // and the view model is cleared in onDestroy.
        viewModel = NUIBasePlateViewModel(repository).apply {
            recipeFilter = this@NUIBasePlateDialog.recipeFilter
            loadPlate(group = group)
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        _binding = NuiBasePlateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // plate 노출 전까지 dimming 제거
        dialog?.window?.setDimAmount(0.0f)
        init(binding.appBar)
        update(binding.recipeRecycler)
    }

    override fun onStart() {
        super.onStart()
        // The job is cancelled in onStop, so the binding is touched only while started.
        // collectLatest drops the handling of an older state when a newer one arrives.
        uiStateJob = CoroutineScope(Dispatchers.Main.immediate).launch {
            viewModel.basePlateUiState.collectLatest { uiState ->
                when (uiState) {
                    is NUIBasePlateUiState.Loading -> {
                        // INVISIBLE keeps the layout measured while it is hidden, so it can be
                        // revealed in place later.
                        binding.root.visibility = View.INVISIBLE
                    }

                    is NUIBasePlateUiState.Success -> {
                        displayPlate(uiState.plate)
                    }

                    is NUIBasePlateUiState.Error -> {
                        displayErrorDialog(uiState.error)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // If the theme key is absent, getInt returns 0, so the system UI stays visible.
        if (arguments?.getInt("android:theme") == R.style.ToyDialogThemeFullScreen) {
            dialog?.window?.let { window ->
                NXPUIUtil.hideSystemUI(window)
            }
        }
    }

    override fun onBackPressed() {
        dismissByUser()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebuilds the adapter and layout manager so the column count follows the new orientation.
        update(binding.recipeRecycler)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // onDismiss is logged only when a plate was shown, which pairs it with the onDisplay call
        // in displayPlate.
        if (viewModel.basePlateUiState.value is NUIBasePlateUiState.Success) {
            logger?.onDismiss()
        }
    }

    override fun onStop() {
        super.onStop()
        uiStateJob?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.clear()
    }

    /**
     * 다이얼로그 타이틀바 구성
     */
    private fun init(appBar: NuiTopAppBarDataBinding) {
        appBar.commonTitleBarInfo = NUICommonTitleBarInfo(
            backButtonVisibility = View.INVISIBLE,
            clickListener = object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    dismissByUser()
                }
            }
        )
    }

    /**
     * recipe 그리드 구성
     */
    private fun update(recyclerView: RecyclerView) {
        // A fresh adapter is refilled from the current success state, so rebuilding it on rotation
        // keeps the recipes on screen.
        val adapter = NUIPlateAdapter(onRecipeClick = { recipe ->
            onClickListener.invoke(recipe)
        }).apply {
            (viewModel.basePlateUiState.value as? NUIBasePlateUiState.Success)?.let {
                submitList(it.plate.recipes)
            }
        }
        recyclerView.adapter = adapter
        val context = recyclerView.context
        val spanCount = getRecipeSpanCount()
        recyclerView.layoutManager = GridLayoutManager(context, spanCount)
        val outlineColor = getAttributeData(recyclerView.context, R.attr.toyColorOutline)
        val thickness =
            recyclerView.resources.getDimension(R.dimen.baseplate_recipe_thickness)
        val border = NUIPlateDecoration.Border(outlineColor, thickness)
        recyclerView.addItemDecoration(NUIPlateDecoration(border))
    }

    private fun getRecipeSpanCount(): Int {
        // For example, 15 recipes give 3 rows of 5 in landscape and 5 rows of 3 otherwise.
        return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 5 else 3
    }

    /**
     * baseplate 노출
     */
    private fun displayPlate(plate: NUIPlate) {
        logger?.init(group, plate)
        logger?.onDisplay()

        dialog?.window?.setDimAmount(0.5f)
        binding.root.visibility = View.VISIBLE

        // The title is set both on the bound title bar info and directly on its text view.
        binding.appBar.commonTitleBarInfo?.title = plate.title
        binding.appBar.title.text = plate.title

        // recipe 목록 노출
        val adapter = binding.recipeRecycler.adapter
        // Fills whichever adapter update last installed; if it is not an NUIPlateAdapter, the list
        // is not shown.
        if (adapter is NUIPlateAdapter) adapter.submitList(plate.recipes)
    }

    /**
     * 에러가 발생하면 경고창 노출
     */
    private fun displayErrorDialog(error: NUIError) {
        val alert = NUIAlertDialog(activity)
        alert.setMessage(error.message)
        alert.setPositiveButton(
            NUILocaleManager.localizedContext(activity.applicationContext)
                .getString(R.string.confirm)
        ) {
            // The error listener runs before the dialog dismisses itself.
            onErrorListener.invoke(error)
            dismiss()
        }
        alert.show()
    }

    /**
     * 다이얼로그 닫기
     */
    private fun dismissByUser() {
        if (ignoreUserInteractions) return
        // Calls the base dismiss directly. The dismiss listener receives the plate only if loading
        // succeeded, so closing during loading or after an error reports nothing.
        super.dismiss()
        (viewModel.basePlateUiState.value as? NUIBasePlateUiState.Success)?.plate?.let {
            onUserDismissListener(it)
        }
    }
}
