/*
 * Cupboard field converter that stores a lineup wrapper as a TEXT column holding JSON. The Jackson
 * mapper is fetched lazily on first use.
 */
package de.ralnelin.meinwerder.modules.matchcenter

import android.content.ContentValues
import android.database.Cursor
import com.fasterxml.jackson.databind.ObjectMapper
import de.ralnelin.meinwerder.modules.db.DbModels
import dagger.Lazy

class LineUpWrapperColumnAdapter (
        private val objectMapper: Lazy<ObjectMapper>
) : nl.qbusict.cupboard.convert.FieldConverter<DbModels.LineUpWrapper> {
    override fun getColumnType(): nl.qbusict.cupboard.convert.EntityConverter.ColumnType
    = nl.qbusict.cupboard.convert.EntityConverter.ColumnType.TEXT


    /**
     * A null cursor or a null column value yields null instead of a wrapper.
     */
    override fun fromCursorValue(cursor:Cursor?, columnIndex:Int): DbModels.LineUpWrapper? =
            cursor?.getString(columnIndex)
                ?.let{ objectMapper.get().readValue(it, DbModels.LineUpWrapper::class.java) }

    override fun toContentValue(
            item: DbModels.LineUpWrapper?, columnName: String?, contentValues: ContentValues?) {
        // With a null item or null values, nothing is put, so the column is simply left out of the
        // values.
        if(item != null && contentValues != null) {
            contentValues.put(columnName,objectMapper.get().writeValueAsString(item)) }
    }
}
