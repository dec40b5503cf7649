/*
 * Builds the database and the data access objects that read and write it, each DAO bound to the
 * database handed to its provider.
 */
package de.ralnelin.meinwerder.component

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import app.data.dao.EntityDao
import com.fasterxml.jackson.databind.ObjectMapper
import dagger.Lazy
import de.ralnelin.meinwerder.modules.db.DbModels
import de.ralnelin.meinwerder.modules.db.LocalDbHelper

/** The local database (local.db): the models are registered with cupboard before it opens; one DAO per model. */
class DatabaseModule {

    fun provideDatabase(context: Context, mapper: Lazy<ObjectMapper>): SQLiteDatabase {
        // Registration must come before the helper opens the database; the mapper is passed as
        // Lazy, so it is not created here.
        DbModels().registerModels(mapper)
        // writableDatabase opens the file, creating or upgrading it through the helper when
        // needed.
        return LocalDbHelper(context).writableDatabase
    }

    fun provideNewsSettingsDao(database: SQLiteDatabase) = EntityDao(DbModels.NewsSettings::class.java, database)

    fun provideNewsUserDataDao(database: SQLiteDatabase) = EntityDao(DbModels.NewsUserData::class.java, database)

    fun provideLineUpDao(database: SQLiteDatabase) = EntityDao(DbModels.LineUpData::class.java, database)

    fun provideMatchResultDao(database: SQLiteDatabase) = EntityDao(DbModels.MatchResult::class.java, database)
}
