/*
 * Builds a banner fragment that sits at the bottom of the screen: it supplies its layout and
 * enter/exit animations to the shared base, and its factory wires in the campaign manager and the
 * form's banner page.
 */
package com.lorrovia.sdk.ubform.sdk.banner

import com.lorrovia.sdk.ubform.R
import com.lorrovia.sdk.ubform.sdk.campaign.CampaignManager
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.sdk.page.PageType

internal class BannerBottomFragment : BaseBannerFragment() {

    override val layoutResource: Int = R.layout.banner_layout_bottom

    override val animResourceEnter: Int = R.anim.lorrovia_bottom_banner_anim_enter

    override val animResourceExit: Int = R.anim.lorrovia_bottom_banner_anim_exit

    companion object {

        fun getInstance(campaignManager: CampaignManager, formCampaignModel: FormModel): BannerBottomFragment {
            with(BannerBottomFragment()) {
                this.campaignManager = campaignManager
                // Only the first page whose type matches the banner type is used; if none matches,
                // arguments stay null and onCreateView returns the layout without a page view.
                formCampaignModel.pages.firstOrNull { it.type == PageType.BANNER.type }?.let { pageModel ->
                    arguments = getBannerArguments(pageModel = pageModel, formModel = formCampaignModel, theme = pageModel.themeConfig)
                }
                return this
            }
        }
    }
}
