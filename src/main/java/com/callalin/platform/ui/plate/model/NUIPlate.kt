package com.callalin.platform.ui.plate.model

/**
 * 여러 레시피(메뉴 항목)의 집합 객체
 * NUIPlate = NUI + Plate (접시, 트레이, 그룹) 의미
 *
 * @property title 그룹(섹션)의 제목
 * @property recipes 해당 그룹에 속한 레시피 목록
 */
data class NUIPlate(
    val title: String,
    val recipes: List<NUIRecipe>
)
