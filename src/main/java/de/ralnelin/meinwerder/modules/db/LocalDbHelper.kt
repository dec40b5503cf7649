package de.ralnelin.meinwerder.modules.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class LocalDbHelper(context: Context) :
    SQLiteOpenHelper(context, databaseName, null, databaseVersion) {
  companion object {
    private var databaseName = "local.db"
    private var databaseVersion = 2
  }

  override fun onCreate(db: SQLiteDatabase) {
    d.g.a.a_2.a(db).a()
  }

  /**
   * Any version change goes through the same call as the rest of the schema handling; bump
   * databaseVersion whenever a model above changes.
   */
  override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    d.g.a.a_2.a(db).b()
  }
}
