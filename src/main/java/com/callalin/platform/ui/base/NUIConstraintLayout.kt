/*
 * onFinishInflate calls super first, so all children exist when initView runs; the default
 * initView is empty. @JvmOverloads makes the one Kotlin constructor usable both from XML inflation
 * and from Java.
 */
package com.callalin.platform.ui.base

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * ConstraintLayout whose subclasses look up their children in initView(), called once the view is inflated
 * from XML. Views built in code call initView() themselves after adding their children.
 */
open class NUIConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }

    protected open fun initView() {
    }
}
