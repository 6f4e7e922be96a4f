/*
 * Text is fed into the view model's two change listeners one step at a time, and getCanRequest is
 * read after each step. Every assertion therefore sees the state left by all earlier inputs on the
 * same instance.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The sign-up button of the arena migration screen follows the two input fields. */
public class NUIArenaSignUpViewModelTest {

    @Test
    public void requestNeedsEmailAndPasswordOfEightCharacters() {
        NUIArenaSignUpViewModel viewModel = new NUIArenaSignUpViewModel();
        // A new view model starts with both fields empty and cannot request.
        assertFalse(viewModel.getCanRequest().get());

        viewModel.getPasswordTextChangeListener().onTextViewChanged("12345678");
        // A password alone is not enough.
        assertFalse(viewModel.getCanRequest().get());

        viewModel.getEmailTextChangeListener().onTextViewChanged("user@example.invalid");
        assertTrue(viewModel.getCanRequest().get());

        // Seven characters are one too few.
        viewModel.getPasswordTextChangeListener().onTextViewChanged("1234567");
        assertFalse(viewModel.getCanRequest().get());

        viewModel.getPasswordTextChangeListener().onTextViewChanged("12345678");
        // Clearing the email turns the flag off again even though the password is valid, so each
        // change rechecks both fields.
        viewModel.getEmailTextChangeListener().onTextViewChanged("");
        assertFalse(viewModel.getCanRequest().get());
    }
}
