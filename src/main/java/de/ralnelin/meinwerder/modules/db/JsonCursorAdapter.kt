package de.ralnelin.meinwerder.modules.db

import android.content.ContentValues
import android.database.Cursor

import com.fasterxml.jackson.databind.ObjectMapper

import dagger.Lazy

import nl.qbusict.cupboard.convert.EntityConverter
import nl.qbusict.cupboard.convert.FieldConverter

/** Column converter that stores values as JSON text. */
class JsonCursorAdapter<T>(private val mapper: Lazy<ObjectMapper>, private val type: Class<T>) : FieldConverter<T> {

    override fun getColumnType(): EntityConverter.ColumnType = EntityConverter.ColumnType.TEXT

    /**
     * T is erased at runtime, so the value is read as the class the converter was made for.
     */
    override fun fromCursorValue(cursor: Cursor, columnIndex: Int) =
            mapper.get().readValue(cursor.getString(columnIndex), type)

    /**
     * Values are written with the same mapper that reads them back.
     */
    override fun toContentValue(value: T, key: String, values: ContentValues) =
            values.put(key, mapper.get().writeValueAsString(value))
}
