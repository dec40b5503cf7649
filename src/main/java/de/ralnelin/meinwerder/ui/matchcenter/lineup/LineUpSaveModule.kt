/*
 * Draws a lineup editor on a field layout: a spinner picks a formation, and each of its positions
 * is inflated as a view placed at fractional coordinates over the field image.
 * FormationsAndPlayersModel holds the response, the chosen players keyed by position index and the
 * formation index, and can be written to a Parcel. showFormations builds one model and shares it
 * with the spinner listener, which changes its formationIndex and redraws through showLineUp.
 * Clicks, shares and saves go back through the constructor callbacks, and the input deadline
 * switches the field image and the controls.
 */
package de.ralnelin.meinwerder.ui.matchcenter.lineup

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import app.image.CropCircleTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import de.ralnelin.commons.view.AspectRatioImageView
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi.LineUpPlayer
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi.LineUpResponse
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterRepository
import de.ralnelin.meinwerder.modules.share.ShareTarget
import de.weserkurier.meinwerder.R
import org.threeten.bp.LocalDateTime
import app.common.util.children
import app.common.util.setGoneOrVisible
import app.common.util.setInvisibleOrVisible

/**
 * Draw the field background, the formations spinner and registers the formationIndex data callbacks
 */
class LineUpSaveModule(
    val view: View,
    val onPositionClick: (MatchcenterApi.Position, FormationsAndPlayersModel) -> Unit,
    val onShareImage: (View, ShareTarget) -> Unit,
    private val onSaveLineUp: (FormationsAndPlayersModel) -> Unit
) {

    /**
     * positionsHolder maps a position index within the chosen formation to the player placed
     * there, so switching formation keeps players by index.
     */
    data class FormationsAndPlayersModel(
        val lineups: LineUpResponse,
        var positionsHolder: Map<Int, LineUpPlayer>,
        var formationIndex: Int
    ) : Parcelable {

        /**
         * Checked against the clock on every read, so it can turn false between two reads in the
         * same redraw.
         */
        val isUserInputOpen: Boolean
            get() = lineups.user_input_deadline.isAfter(LocalDateTime.now())

        /**
         * Order is response, entry count, each key with its player, then formationIndex;
         * createFromParcel must read in exactly this order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            lineups.writeToParcel(parcel, 0)
            parcel.writeInt(positionsHolder.size)
            positionsHolder.forEach {
                parcel.writeInt(it.key)
                it.value.writeToParcel(parcel, 0)
            }
            parcel.writeInt(formationIndex)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FormationsAndPlayersModel> =
                object : Parcelable.Creator<FormationsAndPlayersModel> {
                    override fun newArray(size: Int): Array<FormationsAndPlayersModel?> {
                        return arrayOfNulls(size)
                    }

                    // The count read first sizes the map, and LinkedHashMap keeps entries in
                    // written order; a count of 0 leaves it empty.
                    override fun createFromParcel(creator: Parcel): FormationsAndPlayersModel {
                        val lineups =
                            LineUpResponse.CREATOR.createFromParcel(creator)
                        val size = creator.readInt()
                        val positionsHolder = LinkedHashMap<Int, LineUpPlayer>(size)
                        for (i in 0 until size) {
                            positionsHolder[creator.readInt()] =
                                LineUpPlayer.CREATOR.createFromParcel(creator)
                        }
                        return FormationsAndPlayersModel(lineups, positionsHolder, creator.readInt())
                    }
                }
        }

    }

    private val context = view.context!!
    private val layoutInflater by lazy { LayoutInflater.from(context) }

    /**
     * Values stored under tagKey on the field image to remember which drawable was last requested.
     */
    private val disabledTag = "disabled_field"
    private val enabledTag = "enabled_field"
    // view tag key marking which field background is currently loaded
    private val tagKey = 346764611

    /**
     * Checks the current tag
     */
    private fun updateFieldBackground(data: FormationsAndPlayersModel) {
        // A drawable is loaded only when the tag is missing or names the other state: closed input
        // loads playground_img and tags disabled, open input loads bitmap and tags enabled, so
        // redraws in the same state skip Glide.
        @Suppress("CascadeIf")
        when {
            // A null tag means nothing is loaded yet, so the first call always loads one of the
            // two drawables.
            !data.isUserInputOpen && when (view.findViewById<AspectRatioImageView>(ViewIds.uiLineupFieldImage).getTag(tagKey)) {
                enabledTag -> true
                null -> true
                else -> false
            } -> Glide.with(context)
                .load(R.drawable.playground_img)
                .into(view.findViewById<AspectRatioImageView>(ViewIds.uiLineupFieldImage)).also {
                    view.findViewById<AspectRatioImageView>(ViewIds.uiLineupFieldImage).setTag(tagKey, disabledTag)
                }
            data.isUserInputOpen && when (view.findViewById<AspectRatioImageView>(ViewIds.uiLineupFieldImage).getTag(tagKey)) {
                disabledTag -> true
                null -> true
                else -> false
            } -> Glide.with(context)
                .load(R.drawable.bitmap)
                .into(view.findViewById<AspectRatioImageView>(ViewIds.uiLineupFieldImage)).also {
                    view.findViewById<AspectRatioImageView>(ViewIds.uiLineupFieldImage).setTag(tagKey, enabledTag)
                }
        }
    }

    fun showFormations(data: MatchcenterRepository.LineUpModel) {
        val apiData = data.apiData
        // Without stored data the first formation and an empty player map are used.
        val dbIndex = data.dbData?.formationIndex ?: 0
        val dbData = data.dbData?.dataContent?.lineUpUserData ?: LinkedHashMap()
        // This one instance is captured by the spinner listener below, so later selections change
        // it instead of creating new models.
        val saveData = FormationsAndPlayersModel(apiData, dbData, dbIndex)

        updateFieldBackground(saveData)
        // Entries are formation ids in formations order, so a spinner position equals a formations
        // index.
        val strings = apiData.formations.map { it.id }
        val adapter = ArrayAdapter<String>(
            context,
            R.layout.spinner_item,
            strings
        )
        view.findViewById<Spinner>(ViewIds.uiLineUpSpinner).adapter = adapter
        view.findViewById<Spinner>(ViewIds.uiLineUpSpinner).setSelection(dbIndex, false)
        view.findViewById<Spinner>(ViewIds.uiLineUpSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                // Only formationIndex changes; players stay on the same position indices of the
                // new formation.
                saveData.formationIndex = position
                showLineUp(saveData)
            }
        }
        adapter.setDropDownViewResource(R.layout.spinner_item_dropdown)
        showLineUp(saveData)
    }

    fun showLineUp(data: FormationsAndPlayersModel) {
        updateFieldBackground(data)

        val uiMatchcenterLineUpField = view.findViewById<FrameLayout>(ViewIds.uiMatchcenterLineUpField)
        // Removes position views left by earlier calls, keeping only the field image and logo.
        uiMatchcenterLineUpField.children()
            .forEach {
                if (it != view.findViewById<AspectRatioImageView>(ViewIds.uiLineupFieldImage) &&
                    it != view.findViewById<ImageView>(ViewIds.uiLineupFieldLogo)
                ) {
                    view.findViewById<FrameLayout>(ViewIds.uiMatchcenterLineUpField).removeView(it)
                }
            }

        // Counts map entries; the two visibility calls get complementary conditions, so exactly
        // one of share bar and spinner container receives true.
        val selectedPlayers =
            data.positionsHolder.values.size
        view.findViewById<LinearLayout>(ViewIds.uiLineupShareButtonBar)
            .setGoneOrVisible(selectedPlayers < 11 && data.isUserInputOpen)
        view.findViewById<LinearLayout>(ViewIds.uiLineUpSpinnerContainer)
            .setGoneOrVisible(selectedPlayers >= 11 || !data.isUserInputOpen)

        view.findViewById<TextView>(ViewIds.uiLineupTextDisabled).setGoneOrVisible(data.isUserInputOpen)

        // A stored formationIndex beyond the formations list throws IndexOutOfBoundsException
        // here.
        val formation = data.lineups.formations[data.formationIndex]

        // The loop index is the positionsHolder key; a position without an entry is drawn as an
        // empty slot.
        formation.positions.forEachIndexed { index, position ->
            val player = data.positionsHolder[index]

            val lineUpPositionView = layoutInflater.inflate(
                R.layout.item_lineup_position,
                view.findViewById<FrameLayout>(ViewIds.uiMatchcenterLineUpField), false
            )
            lineUpPositionView.isEnabled = data.isUserInputOpen
            lineUpPositionView.setOnClickListener {
                onPositionClick(position, data)
            }
            lineUpPositionView.findViewById<TextView>(ViewIds.uiLineupText).text = position.role

            val uiLineupImage = lineUpPositionView.findViewById<ImageView>(ViewIds.uiLineupImage)
            // Also true for an empty slot, since a null player gives a null img_url.
            val imageNotAvailable = player?.img_url == null
            uiLineupImage.setGoneOrVisible(imageNotAvailable)
            lineUpPositionView.findViewById<TextView>(ViewIds.uiLineupText).setGoneOrVisible(!imageNotAvailable)
            // isPlayer is true when the slot is empty; it drives the name and number labels.
            val isPlayer = player == null
            lineUpPositionView.findViewById<TextView>(ViewIds.uiLineupPlayerName).setInvisibleOrVisible(isPlayer)
            lineUpPositionView.findViewById<TextView>(ViewIds.uiLineupPlayerNumberLabel).setInvisibleOrVisible(isPlayer)

            if (player != null) {
                if (player.img_url != null) {
                    Glide.with(lineUpPositionView.context)
                        .load(player.img_url)
                        .apply(
                            RequestOptions()
                                .transform(CropCircleTransformation())
                        ).into(uiLineupImage)
                } else {
                    // Without a photo the role text is replaced by the shirt number.
                    lineUpPositionView.findViewById<TextView>(ViewIds.uiLineupText).text = player.player_number
                }
                lineUpPositionView.findViewById<TextView>(ViewIds.uiLineupPlayerName).text = "${player.last_name}"
                lineUpPositionView.findViewById<TextView>(ViewIds.uiLineupPlayerNumberLabel).text =
                    player.player_number
            }

            view.findViewById<FrameLayout>(ViewIds.uiMatchcenterLineUpField).addView(lineUpPositionView)
            // Deferred until after layout, because field and item sizes are still 0 right after
            // addView.
            uiMatchcenterLineUpField.post {
                if (player != null) {
                    // Filled slots centre the whole item on the point: field width 1000, x 0.25,
                    // item width 80 gives 250 - 40 = 210.
                    lineUpPositionView.x =
                        uiMatchcenterLineUpField.width * position.x - lineUpPositionView.width / 2
                    lineUpPositionView.y =
                        uiMatchcenterLineUpField.height * position.y - lineUpPositionView.height / 2
                } else {
                    // Empty slots centre the inner circle instead: circle at x 10, width 60 gives
                    // 250 - (10 + 30) = 210.
                    lineUpPositionView.x = uiMatchcenterLineUpField.width * position.x -
                            (lineUpPositionView.findViewById<FrameLayout>(ViewIds.uiLineupCircle).x +
                                    lineUpPositionView.findViewById<FrameLayout>(ViewIds.uiLineupCircle).width / 2)
                    lineUpPositionView.y = uiMatchcenterLineUpField.height * position.y -
                            (lineUpPositionView.findViewById<FrameLayout>(ViewIds.uiLineupCircle).y +
                                    lineUpPositionView.findViewById<FrameLayout>(ViewIds.uiLineupCircle).height / 2)
                }
            }
            // Reassigned on every loop pass, so the last assignment stands; both shares capture
            // the whole field layout.
            view.findViewById<ImageView>(ViewIds.uiLineupFacebookShare).setOnClickListener {
                onShareImage(view.findViewById<FrameLayout>(ViewIds.uiMatchcenterLineUpField), ShareTarget.FACEBOOK)
            }
            view.findViewById<ImageView>(ViewIds.uiLineupTwitterShare).setOnClickListener {
                onShareImage(view.findViewById<FrameLayout>(ViewIds.uiMatchcenterLineUpField), ShareTarget.TWITTER)
            }
            // Runs once per position, so onSaveLineUp gets the same model as often as the
            // formation has positions, and never for a formation without positions.
            onSaveLineUp(data)
        }
    }
}
