package app.cupboard.ext

import android.database.sqlite.SQLiteDatabase
import j.a.a.c_2
import j.a.a.e_2
import j.a.a.f_2
import j.a.a.j.b_2

/**
 * Registers the factory on this instance and returns the same instance so calls can be chained.
 */
fun c_2.withEntityConverterFactory(entityConverterFactory: b_2): c_2 {
    this.a(entityConverterFactory)
    return this
}

fun compartment(db: SQLiteDatabase): f_2 {
    return e_2.a().a(db)
}
