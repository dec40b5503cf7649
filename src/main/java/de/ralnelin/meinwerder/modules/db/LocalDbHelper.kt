/*
 * Opens the local SQLite file at schema version 2, and lets the global Cupboard create or upgrade
 * the tables for its registered entities, so registerModels should run first.
 */
package de.ralnelin.meinwerder.modules.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.cupboard.ext.compartment

class LocalDbHelper(context: Context) :
    SQLiteOpenHelper(context, databaseName, null, databaseVersion) {
  companion object {
    private var databaseName = "local.db"
    private var databaseVersion = 2
  }

  override fun onCreate(db: SQLiteDatabase) {
    compartment(db).createTables()
  }

  override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    compartment(db).upgradeTables()
  }
}
