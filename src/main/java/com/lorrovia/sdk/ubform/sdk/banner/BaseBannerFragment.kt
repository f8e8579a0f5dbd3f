/*
 * Shows a form's banner page as a fragment. The factory's Bundle carries the page, form and theme;
 * onCreateView unpacks them into a BannerPageView driven by a BannerPresenter, which calls back
 * cancel or proceed. show adds the fragment and records the campaign id, which onViewCreated uses
 * to count a view on first creation. Both callbacks remove the fragment with the exit animation.
 */
package com.lorrovia.sdk.ubform.sdk.banner

import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lorrovia.sdk.ubform.R
import com.lorrovia.sdk.ubform.sdk.banner.presenter.BannerPresenter
import com.lorrovia.sdk.ubform.sdk.campaign.CampaignManager
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme
import com.lorrovia.sdk.ubform.sdk.page.model.PageModel
import com.lorrovia.sdk.ubform.sdk.page.view.BannerPageView
import com.lorrovia.sdk.ubform.utils.LoggingUtils
import com.lorrovia.sdk.ubform.utils.ext.sendCloseFormBroadcast

abstract class BaseBannerFragment : Fragment(), BannerInterface {

    protected abstract val layoutResource: Int
    protected abstract val animResourceEnter: Int
    protected abstract val animResourceExit: Int

    private var formModel: FormModel? = null
    /**
     * Set through setContinueAction; if never set, proceed only removes the banner.
     */
    private var continueAction: ((FragmentManager, name: String) -> Unit)? = null
    protected lateinit var campaignManager: CampaignManager
    private var campaignId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance across configuration changes, so campaignManager, continueAction and
        // campaignId, which are not in the arguments, survive recreation.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(layoutResource, container, false)
        arguments?.run {
            val pageModel = getParcelable<PageModel>(ARG_PAGE_MODEL)
            formModel = getParcelable(ARG_FORM_MODEL)
            val theme = getParcelable<LorroviaTheme>(ARG_THEME)

            val pageView = BannerPageView(inflater.context, BannerPresenter(pageModel, theme, this@BaseBannerFragment)).apply {
                isClickable = true
            }
            val layout = view.findViewById<LinearLayout>(R.id.banner_container)
            // The tint is applied only when the container background is a layer list; SRC_ATOP
            // colours just its custom_background layer with the theme's background colour.
            if (layout.background is LayerDrawable) {
                val customBackground = (layout.background as LayerDrawable).findDrawableByLayerId(R.id.custom_background)
                customBackground.setColorFilter(theme.colors.background, PorterDuff.Mode.SRC_ATOP)
            }
            layout.addView(pageView)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // savedInstanceState is null only on first creation, so a recreated view does not count
        // the campaign view twice.
        if (savedInstanceState == null) {
            campaignId?.let { campaignManager.incrementCampaignViews(it) }
        }
    }

    private fun discard() {
        // No enter animation is given because this transaction only removes the fragment, using
        // the exit animation.
        activity?.supportFragmentManager?.beginTransaction()
                ?.setCustomAnimations(0, animResourceExit)
                ?.remove(this@BaseBannerFragment)?.commit()
    }

    override fun cancel() {
        // Without a form model only the removal happens; otherwise a close broadcast carrying the
        // banner's feedback result is sent first.
        formModel?.let { topLevelModel ->
            val result = topLevelModel.generateFeedbackResultFromBanner(true)
            context?.sendCloseFormBroadcast(topLevelModel, result)
        }
        discard()
    }

    override fun proceed(namePageToJumpTo: String) {
        // When the fragment is detached from an activity, neither the continue action nor the
        // removal runs.
        activity?.supportFragmentManager?.let { fragmentManager ->
            continueAction?.invoke(fragmentManager, namePageToJumpTo)
            discard()
        }
    }

    fun setContinueAction(continueAction: (fragmentManager: FragmentManager, name: String) -> Unit) {
        this.continueAction = continueAction
    }

    fun show(fragmentManager: FragmentManager, containerId: Int, campaignId: String?) {
        // Replacing swaps out whatever fragment already occupies the container.
        val transaction = fragmentManager.beginTransaction().setCustomAnimations(animResourceEnter, 0).replace(containerId, this)
        try {
            // Allowing state loss lets the banner show even after the activity saved its state;
            // any other IllegalStateException is logged instead of propagated.
            transaction.commitAllowingStateLoss()
        } catch (exception: IllegalStateException) {
            LoggingUtils.logErrorPublic("Fragment transaction threw " + exception.localizedMessage)
        }
        // Assigned after commit, which only schedules the transaction, so the id is in place
        // before onViewCreated reads it.
        this.campaignId = campaignId
    }

    companion object {

        private const val ARG_PAGE_MODEL = "PAGE_MODEL"
        private const val ARG_FORM_MODEL = "FORM_MODEL"
        private const val ARG_THEME = "ARG_THEME"

        /**
         * Packs the three values under the keys onCreateView reads back.
         */
        fun getBannerArguments(pageModel: PageModel, formModel: FormModel, theme: LorroviaTheme): Bundle {
            val arguments = Bundle()

            arguments.run {
                putParcelable(ARG_PAGE_MODEL, pageModel)
                putParcelable(ARG_FORM_MODEL, formModel)
                putParcelable(ARG_THEME, theme)
            }
            return arguments
        }
    }
}
