/*
 * Maps a Kotlin entity class to a table named after the class and converts instances to and from
 * cursors and ContentValues. The init block collects convertible, non-ignored fields as column
 * builders, ties primary-constructor parameters to them by name and type, then freezes the list
 * into indexed columns; fromCursor relies on that index order matching the cursor. Reading builds
 * the object through the primary constructor when there is one, then assigns every non-final
 * field.
 */
package app.cupboard.reflect

import android.content.ContentValues
import android.database.Cursor
import nl.qbusict.cupboard.Cupboard
import nl.qbusict.cupboard.convert.EntityConverter
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import kotlin.reflect.KClass
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.javaType

/**
 * [EntityConverter] that operates using Kotlin reflection.
 *
 * Usage: you just need to specify your entities as `class MyEntity`
 * or `data class MyData(val a: String, val b: Int)`
 * and cupboard will know how to convert.
 *
 * Fields must be mutable, `val` constructor parameters are converted one-to-one with the matching field.
 */
class ReflectiveEntityConverter<T : Any>(
    private val cupboard: Cupboard,
    private val entityClass: KClass<T>
) : EntityConverter<T> {

    private val tableName: String = entityClass.simpleName ?: throw IllegalArgumentException(
            "Cannot serialize entity class without name: $entityClass"
    )
    /**
     * Only Kotlin classes use the primary constructor; other classes fall back to the no-argument
     * newInstance in fromCursor.
     */
    private val primaryConstructor = if (entityClass.java.hasKotlinMetadata()) {
        entityClass.primaryConstructor
    } else null

    private val columns: List<Column>
    private val idColumn: Column?

    init {
        val columnBuilders = mutableListOf<Column.ColumnBuilder>()
        for (field in entityClass.getAllFields().filter { !isIgnoredField(it) }) {
            val columnBuilder = Column.ColumnBuilder(cupboard, field)
            // Fields whose converter reports no column type produce no column.
            if (columnBuilder.converter.columnType != null) {
                columnBuilders.add(columnBuilder)
            }
        }

        // A parameter matches a builder with the same column name and Java type; unmatched
        // optional parameters keep their default values, unmatched required ones abort
        // construction.
        primaryConstructor?.parameters?.forEach { constructorParameter ->
            val column = columnBuilders.find {
                it.columnName == constructorParameter.name &&
                        it.field.type == constructorParameter.type.javaType
            }
            if (column != null) {
                column.parameter = constructorParameter
            } else if (!constructorParameter.isOptional) {
                throw IllegalArgumentException("${entityClass.simpleName} constructor parameter ${constructorParameter.name} doesn't map to any final fields")
            }
        }

        // Final fields with no constructor parameter cannot be filled on read, so they are
        // dropped; indices are assigned after filtering, e.g. kept builders a, b, c get 0, 1, 2.
        columns = columnBuilders.filter { !(it.isFinalField && it.parameter == null) }.mapIndexed { i, c -> c.toColumn(i) }
        idColumn = columns.find { it.isIdColumn }
    }

    override fun getTable() = tableName

    override fun getColumns(): List<EntityConverter.Column> = columns

    override fun getId(instance: T): Long? {
        val idField = idColumn?.field
        return idField?.get(instance) as Long?
    }

    override fun setId(id: Long?, instance: T) {
        val idField = idColumn?.field
        idField?.set(instance, id)
    }

    override fun fromCursor(cursor: Cursor): T {
        val obj =  if (primaryConstructor != null) {
            // Each column tied to a parameter is read by its index and passed by parameter, so a
            // var constructor property is set here and again by the loop below.
            val constructorParams = columns.filter { it.parameter != null }.associate { it.parameter!! to it.readValue(cursor) }
            primaryConstructor.callBy(constructorParams)
        } else {
            entityClass.java.newInstance()
        }
        for (column in columns.filter { !it.isFinalField }) {
            // A cursor with fewer columns than the entity, e.g. 3 columns for 5 mapped fields,
            // leaves the trailing fields untouched.
            if (column.columnIndex > cursor.columnCount - 1) {
                continue
            }
            val value = if (cursor.isNull(column.columnIndex)) {
                // A primitive field cannot hold null, so it keeps whatever value construction gave
                // it.
                if (column.field.type.isPrimitive) {
                    continue
                }
                null
            } else {
                column.readValue(cursor)
            }
            column.field.set(obj, value)
        }
        return obj
    }

    override fun toValues(obj: T, values: ContentValues) {
        for (column in columns) {
            if (column.type == EntityConverter.ColumnType.JOIN) {
                continue
            }

            val fieldValue = column.field.get(obj)
            // A null id goes through the converter rather than putNull; every other null field is
            // stored as an explicit null.
            if (fieldValue == null && column != idColumn) {
                values.putNull(column.name)
            } else {
                column.converter.toContentValue(fieldValue, column.name, values)
            }
        }
    }

    protected fun isIgnoredField(f: Field): Boolean {
        return Modifier.isStatic(f.modifiers) || java.lang.reflect.Modifier.isTransient(f.modifiers)
                || cupboard.isUseAnnotations && f.getAnnotation(nl.qbusict.cupboard.annotation.Ignore::class.java) != null
    }

    object Factory : nl.qbusict.cupboard.convert.EntityConverterFactory {
        override fun <T : Any> create(cupboard: Cupboard, type: Class<T>): EntityConverter<T> {
            // Kotlin classes get this converter; all others use Cupboard's own reflective
            // converter.
            return if (type.hasKotlinMetadata()) {
                ReflectiveEntityConverter(cupboard, type.kotlin)
            } else {
                nl.qbusict.cupboard.convert.ReflectiveEntityConverter(cupboard, type)
            }
        }
    }
}
