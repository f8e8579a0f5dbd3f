/*
 * Shows a campaign form that slides in from the top or bottom of the screen, chosen by
 * BannerPosition. getInstance sets the submission manager directly on the fragment and stores a
 * theme and exit animation in the arguments, which lazy properties read back later. The form
 * appears either as a themed alert dialog or, when showInto places it in a container, as a plain
 * FormView returned by onCreateView. onCreateView also restores the saved model and form id and
 * starts the submission service. closeForm removes the fragment with the stored exit animation, or
 * dismisses it.
 */
package com.lorrovia.sdk.ubform.sdk.form

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.lorrovia.sdk.ubform.R
import com.lorrovia.sdk.ubform.net.FeedbackSubmissionService
import com.lorrovia.sdk.ubform.sdk.banner.BannerPosition
import com.lorrovia.sdk.ubform.sdk.campaign.CampaignSubmissionManager
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.sdk.form.view.FormView

@Suppress("TooManyFunctions")
internal class CampaignFormFragment : BaseForm() {

    internal companion object {

        private const val ARG_STYLE = "style"
        private const val ARG_EXIT_ANIM = "exit animation"

        fun getInstance(
                manager: CampaignSubmissionManager,
                formCampaignModel: FormModel,
                bannerPosition: BannerPosition): CampaignFormFragment {
            val fragment = CampaignFormFragment()
            // The manager is a field rather than an argument, so a fragment rebuilt from its
            // arguments alone gets null here.
            fragment.campaignSubmissionManager = manager
            fragment.arguments = BaseForm.getFormArguments(formCampaignModel)
                .apply {
                    val style: Int
                    val exitAnim: Int
                    // TOP pairs the top theme with the top exit animation, and BOTTOM pairs the
                    // bottom ones.
                    when (bannerPosition) {
                        BannerPosition.TOP -> {
                            style = R.style.CampaignDialogTheme_Top
                            exitAnim = R.anim.ub_top_dialog_exit
                        }
                        BannerPosition.BOTTOM -> {
                            style = R.style.CampaignDialogTheme_Bottom
                            exitAnim = R.anim.ub_bottom_dialog_exit
                        }
                    }
                    putInt(ARG_STYLE, style)
                    putInt(ARG_EXIT_ANIM, exitAnim)
                }
            return fragment
        }
    }

    /**
     * Satisfies FormClient by returning this fragment itself.
     */
    override val fragment: CampaignFormFragment = this

    /**
     * Falls back to the bottom theme only when arguments are null; a bundle without ARG_STYLE
     * yields 0 from getInt.
     */
    private val style: Int by lazy {
        arguments?.getInt(ARG_STYLE)
            ?: R.style.CampaignDialogTheme_Bottom
    }

    /**
     * Non-null whenever arguments exist, so closeForm takes its dismiss path only when arguments
     * are null or the activity is gone.
     */
    private val animExit: Int? by lazy {
        arguments?.getInt(ARG_EXIT_ANIM)
    }

    fun showInto(fragmentManager: FragmentManager, containerId: Int, bannerPosition: BannerPosition) {
        val enterAnim = when (bannerPosition) {
            BannerPosition.TOP -> R.anim.ub_top_dialog_enter
            BannerPosition.BOTTOM -> R.anim.ub_bottom_dialog_enter
        }
        // Enters with the position's slide animation and uses a fade-out on exit; the commit is
        // still allowed after state has been saved, so it may be lost on recreation.
        fragmentManager
            .beginTransaction()
            .setCustomAnimations(enterAnim, R.anim.ub_fade_out)
            .replace(containerId, this)
            .commitAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // presenter!! throws if onCreate had no context to build the presenter.
        return AlertDialog.Builder(activity!!, style)
            .setView(FormView(context!!, presenter!!))
            .create()
            .apply {
                // Touching outside does not close the dialog; the keyboard starts hidden, and the
                // window resizes when it appears.
                setCanceledOnTouchOutside(false)
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        savedInstanceState?.run {
            // The saved model replaces the one read from arguments, while formId is only filled if
            // it is still null.
            if (containsKey(SAVED_MODEL)) {
                formModel = getParcelable(SAVED_MODEL)!!
            }
            if (formId == null) {
                formId = getString(SAVED_FORM_ID)
            }
        }
        //  Start submission service when the view is initialised
        context?.let {
            FeedbackSubmissionService().startSubmissionService(it)
        }

        // When no dialog exists, as when the fragment sits in a container, the form view is
        // returned directly.
        return if (dialog == null) {
            FormView(context!!, presenter!!)
        } else {
            super.onCreateView(inflater, container, savedInstanceState)
        }
    }

    /**
     * If activity is null the chain yields null, so the elvis falls through to dismiss(), just as
     * when animExit is null.
     */
    override fun closeForm() {
        animExit
            ?.let {
                activity
                    ?.supportFragmentManager
                    ?.beginTransaction()
                    ?.setCustomAnimations(0, it)
                    ?.remove(this)
                    ?.commitAllowingStateLoss()
            }
            ?: dismiss()
    }

    /**
     * Intentionally empty: campaign forms take no action on the navigation button.
     */
    override fun navigationButtonPushed() {
    }
}
