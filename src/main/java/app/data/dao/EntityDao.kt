package app.data.dao

import android.database.sqlite.SQLiteDatabase
import app.cupboard.ext.a_2

/**
 * Thin wrapper over a_2 bound to one entity class; every call goes to the given database.
 */
class EntityDao<T>(private val type: Class<T>, private val db: SQLiteDatabase) {

    fun insert(obj: T): Long =
            a_2.a(db).a(obj)

    fun insertAll(itemList: Collection<T>) {
        a_2.a(db).a(itemList)
    }

    fun delete(id: Long): Boolean =
            a_2.a(db).a(type, id)

    /**
     * Queries by id and takes the first result; what happens when no row matches depends on a_2.
     */
    fun get(id: Long): T = a_2.a(db)
            .b(type)
            .a(id)
            .a()

    fun getAll(): List<T> = a_2.a(db)
            .b(type)
            .b()

    /**
     * The args fill the placeholders in query in order.
     */
    fun query(query: String, vararg args: String): List<T> = a_2.a(db)
            .b(type)
            .a(query, *args)
            .b()

}
