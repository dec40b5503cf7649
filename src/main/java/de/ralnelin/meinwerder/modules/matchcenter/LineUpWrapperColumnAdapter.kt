package de.ralnelin.meinwerder.modules.matchcenter

import android.content.ContentValues
import android.database.Cursor
import com.fasterxml.jackson.databind.ObjectMapper
import de.ralnelin.meinwerder.modules.db.DbModels
import dagger.Lazy

class LineUpWrapperColumnAdapter (
        private val objectMapper: Lazy<ObjectMapper>
) : j.a.a.j.c_2<DbModels.LineUpWrapper> {
    override fun a(): j.a.a.j.a_2.b_2
    = j.a.a.j.a_2.b_2.TEXT


    /**
     * A null cursor or a null column value gives null instead of parsing.
     */
    override fun a(cursor:Cursor?, columnIndex:Int): DbModels.LineUpWrapper? =
            cursor?.getString(columnIndex)
                ?.let{ objectMapper.get().readValue(it, DbModels.LineUpWrapper::class.java) }

    /**
     * The wrapper is stored as JSON text, matching the TEXT column type above; nothing is written
     * when item or contentValues is null.
     */
    override fun a(
            item: DbModels.LineUpWrapper?, columnName: String?, contentValues: ContentValues?) {
        if(item != null && contentValues != null) {
            contentValues.put(columnName,objectMapper.get().writeValueAsString(item)) }
    }
}
