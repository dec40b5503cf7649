package app.cupboard.ext

import android.database.sqlite.SQLiteDatabase
import nl.qbusict.cupboard.CupboardBuilder as c_2
import nl.qbusict.cupboard.CupboardFactory as e_2
import nl.qbusict.cupboard.DatabaseCompartment as f_2
import nl.qbusict.cupboard.convert.EntityConverterFactory as b_2

/**
 * Registers the factory on this instance and returns the same instance so calls can be chained.
 */
fun c_2.withEntityConverterFactory(entityConverterFactory: b_2): c_2 {
    this.registerEntityConverterFactory(entityConverterFactory)
    return this
}

fun compartment(db: SQLiteDatabase): f_2 {
    return e_2.cupboard().withDatabase(db)
}
