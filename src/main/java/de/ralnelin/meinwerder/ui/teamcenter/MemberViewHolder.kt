/*
 * Binds a member to a card view: a tap anywhere on the view runs the given callback. The member's
 * action image is loaded with Glide into the playerImage view, center- and circle-cropped, with
 * the center-cropped placeholder drawable as its thumbnail while the full image loads.
 */
package de.ralnelin.meinwerder.ui.teamcenter

import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import de.ralnelin.commons.view.AspectRatioImageView
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import de.weserkurier.meinwerder.R

class MemberViewHolder(
        private val view: View,
        val onMemberClicked: () -> Unit) {

    fun bind(model: TeamcenterApi.Member) {
        view.setOnClickListener {
            onMemberClicked.invoke()
        }

        val fullRequest = Glide.with(view.context).load(model.action_img_url)
        val placeholderRequest = Glide.with(view.context).load(R.drawable.player_placeholder_roster)
        placeholderRequest.apply(RequestOptions().centerCrop())
        fullRequest.thumbnail(placeholderRequest)
        fullRequest.apply(RequestOptions().centerCrop().circleCrop())
        fullRequest.into(view.findViewById<AspectRatioImageView>(ViewIds.playerImage))
    }
}
