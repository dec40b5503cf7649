/*
 * Adds a chaining wrapper that registers an entity converter factory on a CupboardBuilder and
 * returns the same builder, plus a shortcut that binds the global Cupboard instance to a database.
 */
package app.cupboard.ext

import android.database.sqlite.SQLiteDatabase
import nl.qbusict.cupboard.CupboardBuilder
import nl.qbusict.cupboard.CupboardFactory
import nl.qbusict.cupboard.DatabaseCompartment
import nl.qbusict.cupboard.convert.EntityConverterFactory

fun CupboardBuilder.withEntityConverterFactory(entityConverterFactory: EntityConverterFactory): CupboardBuilder {
    this.registerEntityConverterFactory(entityConverterFactory)
    return this
}

fun compartment(db: SQLiteDatabase): DatabaseCompartment {
    return CupboardFactory.cupboard().withDatabase(db)
}
