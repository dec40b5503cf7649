package app.data.dao

import android.database.sqlite.SQLiteDatabase
import app.cupboard.ext.compartment

/**
 * Thin wrapper over compartment(db) bound to one entity class; every call goes to the given database.
 */
class EntityDao<T>(private val type: Class<T>, private val db: SQLiteDatabase) {

    fun insert(obj: T): Long =
            compartment(db).put(obj)

    fun insertAll(itemList: Collection<T>) {
        compartment(db).put(itemList)
    }

    fun delete(id: Long): Boolean =
            compartment(db).delete(type, id)

    /**
     * Queries by id and takes the first result; what happens when no row matches depends on cupboard.
     */
    fun get(id: Long): T = compartment(db)
            .query(type)
            .byId(id)
            .get()

    fun getAll(): List<T> = compartment(db)
            .query(type)
            .list()

    /**
     * The args fill the placeholders in query in order.
     */
    fun query(query: String, vararg args: String): List<T> = compartment(db)
            .query(type)
            .withSelection(query, *args)
            .list()

}
