package de.ralnelin.meinwerder.modules.db

import android.content.ContentValues
import android.database.Cursor

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper

import dagger.Lazy

import j.a.a.j.a_2.b_2
import j.a.a.j.c_2

/** Column converter that stores values as JSON text. */
class JsonCursorAdapter<T>(private val mapper: Lazy<ObjectMapper>) : c_2<T> {

    override fun a(): b_2 = b_2.TEXT

    /**
     * The TypeReference is built inside a generic class, so T is not known at runtime.
     */
    override fun a(cursor: Cursor, columnIndex: Int) =
            mapper.get().readValue<T>(cursor.getString(columnIndex), object : TypeReference<T>() {})

    /**
     * Values are written with the same mapper that reads them back.
     */
    override fun a(value: T, key: String, values: ContentValues) =
            values.put(key, mapper.get().writeValueAsString(value))
}
