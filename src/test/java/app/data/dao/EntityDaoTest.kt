/*
 * Runs the DAOs that DatabaseModule provides against a database built under Robolectric with a
 * Kotlin-aware Jackson mapper. One test covers insert, lookup, listing and delete of news user
 * data, and checks that a row outlives closing and reopening the database. The other test
 * round-trips a match result and a line-up, including the LineUpWrapper field.
 */
package app.data.dao

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import dagger.Lazy
import de.ralnelin.meinwerder.component.DatabaseModule
import de.ralnelin.meinwerder.modules.db.DbModels
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EntityDaoTest {

    private val module = DatabaseModule()
    /**
     * provideDatabase takes the mapper wrapped in dagger.Lazy.
     */
    private val mapper = Lazy { ObjectMapper().registerKotlinModule() }

    private fun database() = module.provideDatabase(RuntimeEnvironment.getApplication(), mapper)

    @Test
    fun storesFindsListsAndDeletesBookmarks() {
        val db = database()
        val dao = module.provideNewsUserDataDao(db)
        // The null id leaves the id to the database, and insert returns the id it assigned.
        val id = dao.insert(DbModels.NewsUserData(null, "wk-1", true))
        dao.insertAll(listOf(DbModels.NewsUserData(null, "wk-2", false)))

        assertEquals(DbModels.NewsUserData(id, "wk-1", true), dao.get(id))
        assertEquals(listOf("wk-1", "wk-2"), dao.getAll().map { it.newsId })

        // delete reports whether a row was removed: true the first time, false when the same id is
        // deleted again.
        assertTrue(dao.delete(id))
        assertFalse(dao.delete(id))
        assertEquals(listOf("wk-2"), dao.getAll().map { it.newsId })

        dao.insert(DbModels.NewsUserData(null, "wk-3", true))
        // Because the first database is closed, the reopened one can only see the row through what
        // was stored.
        db.close()
        // The bookmark is in local.db: a new database and DAO read it back.
        val reopened = module.provideNewsUserDataDao(database())
        // query takes a where clause with ? placeholders, followed by the values for them.
        assertEquals(listOf(true), reopened.query("${DbModels.NewsUserData.COLUMN_NEWSID} = ?", "wk-3").map { it.bookmarked })
    }

    @Test
    fun storesMatchResultsAndLineUpsThroughTheirJsonColumns() {
        val db = database()
        val results = module.provideMatchResultDao(db)
        // Taking the first GameState keeps the test independent of which states exist.
        val resultId = results.insert(DbModels.MatchResult(null, MatchcenterApi.GameState.values().first(), "Werder", "HSV"))
        assertEquals(DbModels.MatchResult(resultId, MatchcenterApi.GameState.values().first(), "Werder", "HSV"), results.get(resultId))

        val lineUps = module.provideLineUpDao(db)
        val lineUpId = lineUps.insert(DbModels.LineUpData(null, 3, DbModels.LineUpWrapper(emptyMap())))
        assertEquals(DbModels.LineUpData(lineUpId, 3, DbModels.LineUpWrapper(emptyMap())), lineUps.get(lineUpId))
    }
}
