package com.callalin.platform.ui.plate

import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.operate.plate.NXPBasePlate
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.plate.model.NUIPlate
import com.callalin.platform.ui.plate.model.NUIRecipe
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * BasePlate ViewModel
 *
 * BasePlate 데이터를 관리하고 UI 상태를 제공하는 ViewModel입니다.
 * [NXPBasePlate] Repository를 사용하여 데이터를 요청하고,
 * 그 결과를 [NUIBasePlateUiState] 형태로 관리합니다.
 *
 * ## 사용 예시:
 * ```kotlin
 * val viewModel = NUIBasePlateViewModel(basePlateRepository)
 * viewModel.recipeFilter = { recipe ->
 *     recipe.meta.getString("banner_position") == "top"
 * }
 * viewModel.loadPlate(group = 1)
 *
 * // UI에서 상태 관찰
 * viewModel.basePlateUiState.collect { state ->
 *     when (state) {
 *         is NUIBasePlateUiState.Loading -> showLoading()
 *         is NUIBasePlateUiState.Success -> showPlate(state.plate)
 *         is NUIBasePlateUiState.Error -> showError(state.error)
 *     }
 * }
 * ```
 *
 * ## 주의사항:
 * - [recipeFilter]는 동기적으로 설정해야 함 (API 호출 전)
 * - Activity/Fragment의 생명주기에 맞춰 사용 권장
 *
 * @param repository 기판 관리 및 데이터 제공을 담당하는 Repository
 * @property basePlateUiState 기판 UI 상태를 제공하는 StateFlow
 * @property recipeFilter 레시피 필터링 함수 (선택적)
 *
 * @see NUIBasePlateView 기판 UI 컴포넌트
 * @see NUIBasePlateUiState 기판 UI 상태
 */
class NUIBasePlateViewModel(
    private val repository: NXPBasePlate
) {
    /**
     * Main.immediate runs the state updates on the main thread without an extra dispatch when
     * already there, and SupervisorJob keeps one failed load from cancelling the scope for later
     * loads.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    private val _basePlateUiState = MutableStateFlow<NUIBasePlateUiState>(NUIBasePlateUiState.Loading)
    val basePlateUiState: StateFlow<NUIBasePlateUiState> = _basePlateUiState.asStateFlow()

    /**
     * 레시피 필터 함수
     *
     * 설정하면 API 응답 받은 후 파라미터로 받은 함수를 통해 레시피를 필터링합니다.
     * 필터링된 결과가 [NUIBasePlateUiState.Success]의 데이터에 반영됩니다.
     *
     * - 비동기 필터 지원을 위해 suspend 함수로 구현되었습니다.
     *
     * 주의: API 호출 전에 설정해야 함
     *
     * @see NUIRecipe
     * @see NUIRecipe.createWithMeta
     * @see loadPlate
     */
    var recipeFilter: (suspend (NUIRecipe) -> Boolean)? = null

    /**
     * 기판 데이터 로드 API
     *
     * 서버에 Plate 정보를 요청합니다.
     * 요청이 완료되면 상태가 [NUIBasePlateUiState.Success] 또는 [NUIBasePlateUiState.Error] 가 됩니다.
     *
     * @param group 플레이트 태그 그룹번호
     *
     * 성공: NUIBasePlateUiState.Success 상태
     * 실패: NUIBasePlateUiState.Error 상태
     * @see recipeFilter
     */
    fun loadPlate(group: Int) {
        // Each call starts a new coroutine without cancelling earlier ones, so with overlapping
        // calls the last one to finish sets the state.
        scope.launch {
            repository.getPlate(group).onSuccess {
                val recipes = it.recipes.map{ nxRecipe ->
                    NUIRecipe.createWithMeta(
                        type = nxRecipe.type,
                        title = nxRecipe.title,
                        meta = nxRecipe.meta
                    )
                }
                // The filter is read when the response arrives, not when loadPlate is called, so
                // it must be set before the request completes to take effect.
                _basePlateUiState.value = NUIBasePlateUiState.Success(
                    plate = NUIPlate(
                        recipes = recipeFilter?.let { filter ->
                            recipes.filter { filter.invoke(it) }
                        } ?: recipes,
                        title = it.title
                    )
                )
            }.onFailure {
                _basePlateUiState.value = NUIBasePlateUiState.Error(
                    error = if (it is NXPError) {
                        NUIError(it.errorCode, it.errorText.orEmpty(), it.errorDetail.orEmpty())
                    } else {
                        NUIError(0, it.message.orEmpty())
                    }
                )
            }
        }
    }

    /**
     * 리소스 정리
     */
    fun clear() {
        // Only the children are cancelled, not the scope itself, so loadPlate can still be called
        // after clear.
        scope.coroutineContext.cancelChildren()
    }
}
