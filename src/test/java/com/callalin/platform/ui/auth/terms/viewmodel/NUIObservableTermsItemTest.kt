/*
 * Tests NUIObservableTermsItem without Android: each item wraps an NXToyTerm and writes its
 * checked state into the term's isAgree field. pair links a parent item to a child item through
 * addCheckedChangeListener, so changes on the parent reach the child.
 */
package com.callalin.platform.ui.auth.terms.viewmodel

import com.callalin.core.session.model.NXToyTerm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Terms agreement: the checked state sets the term's agree flag, and a parent term enables,
 * disables and unchecks its child terms.
 */
class NUIObservableTermsItemTest {

    private fun term(id: Int, parentId: Int = 0) = NXToyTerm().apply {
        termID = id
        pTermsID = parentId
        title = "Term $id"
    }

    /**
     * The child's term is returned as well, so a test can read the isAgree value that the child
     * item wrote.
     */
    private fun pair(): Triple<NXToyTerm, NUIObservableTermsItem, NUIObservableTermsItem> {
        val childTerm = term(2, parentId = 1)
        val parent = NUIObservableTermsItem(term(1), titlePrefix = "")
        val child = NUIObservableTermsItem(childTerm, titlePrefix = "")
        parent.addCheckedChangeListener(child, NUIOnCheckedChangeListener.Priority.LOW)
        return Triple(childTerm, parent, child)
    }

    @Test
    fun checkedStateSetsAgreeFlag() {
        val data = term(7)
        val item = NUIObservableTermsItem(data, titlePrefix = "[Required]")

        // Checked writes 1 and unchecked writes 2, not 0.
        item.checked = true
        assertEquals(1, data.isAgree)
        item.checked = false
        assertEquals(2, data.isAgree)
    }

    @Test
    fun uncheckingParentUnchecksAndDisablesChild() {
        val (childTerm, parent, child) = pair()
        parent.checked = true
        child.checked = true

        // Unchecking the parent forces the child off as well, which rewrites the child's term to
        // 2.
        parent.checked = false

        assertFalse(child.checked)
        assertFalse(child.enabled.get())
        assertEquals(2, childTerm.isAgree)
    }

    @Test
    fun checkingParentEnablesChildWithoutCheckingIt() {
        val (_, parent, child) = pair()
        parent.checked = true
        parent.checked = false

        // A re-enabled child keeps the unchecked state that the earlier uncheck left.
        parent.checked = true

        assertTrue(child.enabled.get())
        assertFalse(child.checked)
    }
}
