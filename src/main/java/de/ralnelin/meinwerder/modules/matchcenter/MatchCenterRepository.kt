/*
 * Keeps a single lineup and a single match result in local storage. Each one always uses the fixed
 * id 1, so every save writes the same row and every get reads it back. Save returns the insert
 * result, delete reports its outcome, and the getters may return null.
 */
package de.ralnelin.meinwerder.modules.matchcenter

import app.data.dao.EntityDao
import de.ralnelin.meinwerder.modules.db.DbModels
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi.MatchResultResponse
import de.ralnelin.meinwerder.ui.matchcenter.lineup.LineUpSaveModule

class MatchCenterRepository (private val lineUpRepo: EntityDao<DbModels.LineUpData>, private val matchResultRepo: EntityDao<DbModels.MatchResult>) {

    companion object {
        /**
         * Both ids are 1, but they address separate tables, so they never collide.
         */
        const val LINEUP_DATA_ID = 1L
        const val STATE_DATA_ID = 1L
    }

    fun saveMatchResult(response:MatchResultResponse): Long {
        // From the response, only the game state and the two team names are kept.
        return matchResultRepo.insert(
                DbModels.MatchResult(STATE_DATA_ID,
                        response.game_state,
                        response.result.team1.name,
                        response.result.team2.name))
    }

    fun saveLineUp(data: LineUpSaveModule.FormationsAndPlayersModel): Long {
        return lineUpRepo
                .insert(DbModels.LineUpData(
                        LINEUP_DATA_ID,
                        data.formationIndex,
                       DbModels.LineUpWrapper(data.positionsHolder)))
    }

    /**
     * Deletes the stored lineup row and returns the delete result.
     */
    fun deleteLineUp(): Boolean {
        return lineUpRepo.delete(LINEUP_DATA_ID)
    }

    fun getLineUp():DbModels.LineUpData? {
        return lineUpRepo.get(LINEUP_DATA_ID)
    }

    fun getMatchResult():DbModels.MatchResult? {
        return matchResultRepo.get(STATE_DATA_ID)
    }

}
