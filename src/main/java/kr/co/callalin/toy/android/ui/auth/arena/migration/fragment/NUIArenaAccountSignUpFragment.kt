/*
 * Runs the sign-up screen that creates an account from an email and password and then links it to
 * the member identified by the previous guid and member ID. Tapping the create button hashes the
 * password with SHA-512 and passes it to the view model's createOrGet. After that, a single
 * callback reacts to five view model observables: it shows progress, opens email verification,
 * links the pending user, navigates to the completion screen, or shows a link error. The fields
 * emailCache and encryptedPasswordCache carry the submitted credentials between these steps.
 * Callbacks are registered in onViewCreated and removed in onDestroyView.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.fragment

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.core.net.toUri
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXByteUtil
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.extensions.toCharArray
import com.callalin.npaccount.R
import com.callalin.npaccount.databinding.NuiArenaAccountSignUpViewBinding
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.model.NUIError

import java.util.Arrays

import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.npaccount.board.NXBoardManager
import kr.co.callalin.toy.android.ui.auth.arena.migration.NUIMigrationNoticeInfo
import kr.co.callalin.toy.android.ui.auth.arena.migration.setErrorMessage
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaSignUpViewModel
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIPendingSignUpUser

/**
 * The fragment is built through newInstance, because that is the only place currentUser is
 * assigned.
 */
internal class NUIArenaAccountSignUpFragment : NUIFragment() {
    /**
     * The binding is set in onCreateView and nulled in onDestroyView, so every access goes through
     * ?. and does nothing once the view is gone.
     */
    private var binding: NuiArenaAccountSignUpViewBinding? = null
    /**
     * The view model is created directly with the fragment object and lives as long as the
     * fragment, not the view.
     */
    private val signUpViewModel = NUIArenaSignUpViewModel()

    /**
     * Holds the last submitted email, which is reused for the verification screen, for
     * fetchUserInfo and for the completion screen.
     */
    var emailCache: String? = null
    /**
     * Keeps the password hash so fetchUserInfo can run after email verification; it is set to null
     * once a pending sign-up user arrives.
     */
    var encryptedPasswordCache: String? = null

    /**
     * Assigned only in newInstance and read only when migration completes.
     */
    private lateinit var currentUser: NUIMigrationNoticeInfo.NUICurrentUser

    companion object {
        /**
         * The previous guid and member ID go into the arguments bundle, while currentUser is set
         * as a plain property on the new instance.
         */
        fun newInstance(prevGuid: String, prevMemberID: String, currentUser: NUIMigrationNoticeInfo.NUICurrentUser) =
            NUIArenaAccountSignUpFragment().apply {
                arguments = Bundle().apply {
                    putString("prevGuid", prevGuid)
                    putString("prevMemberID", prevMemberID)
                }
                this.currentUser = currentUser
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with attachToRoot false, so the container only supplies layout params.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.nui_arena_account_sign_up_view,
            container,
            false
        )
        return binding?.root
    }

    /**
     * Handles the create button and also the clicks forwarded from the terms spans, which reach
     * the else branch with a Uri stored in the view's tag.
     */
    private val clickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.createBtn -> {
                    binding?.run {
                        val email = emailComponent.inputEditText.text.toString()
                        emailCache = email

                        // 비밀번호 해시 처리
                        val pwChars = passwordComponent.inputEditText.text.toCharArray()
                        // The field is emptied right after its characters are copied, so the
                        // plaintext password does not stay in the EditText.
                        passwordComponent.inputEditText.text.clear()

                        val pwBytes = NXByteUtil.charArrayToBytes(pwChars)
                        val encryptedPW = NXCrypto.sha512(pwBytes)
                        // The byte copy is zeroed after hashing; only the hash string is kept and
                        // sent.
                        Arrays.fill(pwBytes, 0.toByte())
                        encryptedPasswordCache = encryptedPW

                        // The device identifiers and the locale come from the shared preference
                        // controller on every tap.
                        val preference = NXToyCommonPreferenceController.getInstance()
                        signUpViewModel.createOrGet(
                            email,
                            encryptedPW,
                            preference.uuid,
                            preference.uuiD2,
                            preference.locale
                        )
                    }
                }

                else -> {
                    // 이용 약관 웹 페이지 클릭 처리
                    val uri = view.tag as? Uri ?: return
                    // Views whose tag is not a Uri make the handler return without opening
                    // anything.
                    showWeb(uri.toString())
                }
            }
        }
    }

    /**
     * Opens the given URL through the board manager's web view, with the title bar turned off.
     */
    fun showWeb(urlString: String) {
        val webInfo = NXPWebInfo(urlString)
        webInfo.setTitleBar(false)
        NXBoardManager.getInstance().showWeb(activity, webInfo, true, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.run {
            // All five observables share one callback, which tells the sources apart by the
            // sender's identity; each registration is paired with a removal in onDestroyView.
            signUpViewModel.isLoading.addOnPropertyChangedCallback(propertyChangeObserver)
            signUpViewModel.error.addOnPropertyChangedCallback(propertyChangeObserver)
            signUpViewModel.pendingSignUpUser.addOnPropertyChangedCallback(propertyChangeObserver)
            signUpViewModel.didCompleteMigration.addOnPropertyChangedCallback(
                propertyChangeObserver
            )
            signUpViewModel.arenaAccountLinkedGuid.addOnPropertyChangedCallback(
                propertyChangeObserver
            )
            // Hands the view model to the layout's data binding.
            setViewModel(signUpViewModel)

            val localeManager = NXToyLocaleManager.getInstance(applicationContext)
            titleTextView.text = localeManager.getString(R.string.npres_account_creation_text)
            subTitleTextView.text =
                localeManager.getString(R.string.npres_nexon_account_creation_label_text)
            emailComponent.inputEditText.apply {
                hint = localeManager.getString(R.string.npres_auth_arena_email_hint)
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                // IME_ACTION_NEXT moves focus on to the password field, while the password field
                // uses DONE.
                imeOptions = EditorInfo.IME_FLAG_FORCE_ASCII or EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_NEXT
                requestFocus()
            }
            passwordComponent.inputEditText.apply {
                hint = localeManager.getString(R.string.npres_auth_arena_signup_password_hint)
                inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                imeOptions = EditorInfo.IME_FLAG_FORCE_ASCII or EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_DONE
            }
            createBtn.setOnClickListener(clickHandler)
            createBtn.text =
                localeManager.getString(R.string.npres_create_account_and_play_button_text)

            // Make link clickable
            termsNoticeTextView.movementMethod = LinkMovementMethod.getInstance()
            // Without LinkMovementMethod the ClickableSpans would not receive touch events.
            termsNoticeTextView.text = SpannableString(localeManager.getString(R.string.npres_auth_arena_terms_privacy_policy_text)).apply {
                var term: String
                var start: Int
                var end: Int
                // The span factory runs its action first, which writes the target Uri into the
                // TextView's tag, and then routes the click through clickHandler. Both spans share
                // one TextView, so each click overwrites the tag just before it is dispatched.
                val clickableSpan =
                    fun(action: ((view: View) -> Unit)): ClickableSpan {
                        return object : ClickableSpan() {
                            // click to link
                            override fun onClick(widget: View) {
                                action(widget)
                                clickHandler.onClick(widget)
                            }

                            // underlined black link
                            override fun updateDrawState(textPaint: TextPaint) {
                                textPaint.isUnderlineText = true
                                textPaint.color = Color.BLACK
                            }
                        }
                    }

                // terms of use link span
                term = localeManager.getString(R.string.npres_auth_arena_terms_of_use_link)
                // The span covers the first occurrence of the link text; for example, in "Agree to
                // Terms" with term "Terms", start is 9 and end is 14.
                start = this.indexOf(term)
                end = start + term.length

                // INCLUSIVE_EXCLUSIVE lets text inserted at the start join the span, while text
                // inserted at the end stays outside it.
                this.setSpan(
                    clickableSpan { it.tag = NXPArenaUtil.getTermURL().toUri() },
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )

                // privacy policy link span
                term = localeManager.getString(R.string.npres_auth_arena_privacy_policy_link)
                start = this.indexOf(term)
                end = start + term.length

                this.setSpan(
                    clickableSpan { it.tag = NXPArenaUtil.getPolicyURL().toUri() },
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            when (sender) {
                signUpViewModel.isLoading -> {
                    // When there is no progress controller, loading changes are ignored.
                    val controller = getProgressController() ?: return
                    if ((sender as ObservableBoolean).get()) {
                        controller.showProgress()
                    } else {
                        controller.hideProgress()
                    }
                }

                signUpViewModel.error -> {
                    // A null error is ignored, and only the email-verification code is acted on
                    // here.
                    val error = (sender as ObservableField<NUIError>).get() ?: return
                    when (error.code) {
                        AuthErrorCode.ArenaAuthNeedEmailVerification.value -> {
                            // Opens the verification screen for the cached email. When
                            // verification completes, it navigates back and calls fetchUserInfo
                            // with the cached email and hash, using empty strings if either is
                            // null.
                            ToyLog.dd("move to NUIArenaAccountEmailVerificationFragment: $this")
                            // 이메일 인증 페이지로 이동
                            NUIArenaAccountEmailVerificationFragment.newInstance(
                                emailCache ?: "",
                                completionBlock = {
                                    // 인증 완료
                                    navigationController?.back()

                                    val preference = NXToyCommonPreferenceController.getInstance()
                                    ToyLog.dd("fetchUserInfo, emailLength:${emailCache?.length}, encryptedPWLength:${encryptedPasswordCache?.length}}")
                                    signUpViewModel.fetchUserInfo(
                                        emailCache ?: "",
                                        encryptedPasswordCache ?: "",
                                        preference.uuid,
                                        preference.uuiD2
                                    )
                                }
                            ).let {
                                navigationController?.navigate(it)
                            }
                        }
                    }
                }

                signUpViewModel.pendingSignUpUser -> {
                    // Clears the password hash before linking. The new member ID is linked to the
                    // previous guid and member ID from the arguments, each falling back to an
                    // empty string.
                    val user = (sender as ObservableField<NUIPendingSignUpUser>).get() ?: return
                    encryptedPasswordCache = null

                    signUpViewModel.linkAccount(
                        user.memberID,
                        arguments?.getString("prevGuid") ?: "",
                        arguments?.getString("prevMemberID") ?: ""
                    )
                }

                // Navigation happens only on true, pairing the new email with the current user's
                // email and provider code.
                signUpViewModel.didCompleteMigration -> {
                    val callback = sender as ObservableBoolean
                    if (callback.get()) {
                        NUIArenaAccountMigrationCompletionFragment.newInstance(
                            emailCache ?: "",
                            currentUser.email,
                            currentUser.providerCode
                        ).let {
                            navigationController?.navigate(it)
                        }
                    }
                }

                // A non-null guid means the account cannot be linked; the value itself is not
                // used, and only a localized error message is shown.
                signUpViewModel.arenaAccountLinkedGuid -> {
                    (sender as ObservableField<String>).get() ?: return
                    binding?.run {
                        val message = NXToyLocaleManager.getInstance(applicationContext)
                            .getString(R.string.npres_auth_arena_account_can_not_link_error_message)
                        setErrorMessage(errorTextView, message)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null

        // Removing the same callback from each observable stops it from firing into a destroyed
        // view, because the view model outlives the view.
        signUpViewModel.isLoading.removeOnPropertyChangedCallback(propertyChangeObserver)
        signUpViewModel.error.removeOnPropertyChangedCallback(propertyChangeObserver)
        signUpViewModel.pendingSignUpUser.removeOnPropertyChangedCallback(propertyChangeObserver)
        signUpViewModel.didCompleteMigration.removeOnPropertyChangedCallback(propertyChangeObserver)
        signUpViewModel.arenaAccountLinkedGuid.removeOnPropertyChangedCallback(
            propertyChangeObserver
        )
    }
}
