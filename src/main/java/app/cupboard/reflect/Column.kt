/*
 * Describes one mapped column backed by a reflected field, carrying its cursor index, field
 * converter and optional matching constructor parameter. A ColumnBuilder comes first for each
 * field: it resolves the converter and column name eagerly, lets the caller attach a constructor
 * parameter, and only then yields the Column through toColumn once the final index is known.
 * Building a Column makes the field accessible and rejects an _id field that is final or declared
 * non-nullable in Kotlin.
 */
package app.cupboard.reflect

import android.database.Cursor
import nl.qbusict.cupboard.Cupboard
import nl.qbusict.cupboard.annotation.Index
import nl.qbusict.cupboard.convert.EntityConverter
import nl.qbusict.cupboard.convert.FieldConverter
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import kotlin.reflect.KParameter
import kotlin.reflect.jvm.kotlinProperty

class Column private constructor(
        name: String,
        dbColumn: Index?,
        val columnIndex: Int,
        val field: Field,
        val converter: FieldConverter<in Any>,
        val parameter: KParameter?
) : EntityConverter.Column(name,
        converter.columnType,
        dbColumn) {

    private val finalField = Modifier.isFinal(field.modifiers)
    /**
     * False for fields without a Kotlin property, so plain Java fields never fail the nullability
     * check below.
     */
    private val notNullable = field.kotlinProperty?.returnType?.isMarkedNullable == false
    private val idColumn = name == "_id"

    init {
        if (!field.isAccessible) {
            field.isAccessible = true
        }
        // The _id field receives a possibly null Long through reflection in setId, so it can be
        // neither final nor non-nullable.
        if (idColumn) {
            if (finalField) {
                throw IllegalArgumentException(field.declaringClass.simpleName + "._id field cannot be final")
            }
            if (notNullable) {
                throw IllegalArgumentException(field.declaringClass.simpleName + "._id field has to be nullable")
            }
        }
    }

    val isFinalField: Boolean
        get() = finalField

    val isIdColumn: Boolean
        get() = idColumn

    fun readValue(cursor: Cursor): Any? {
        return converter.fromCursorValue(cursor, columnIndex)
    }

    class ColumnBuilder(private val cupboard: Cupboard, val field: Field) {
        val converter: FieldConverter<in Any> = resolveConverter(field)
        val isFinalField: Boolean = Modifier.isFinal(field.modifiers)
        val columnName: String = resolveColumnName(field)
        var parameter: KParameter? = null

        /**
         * The index is the position among the kept columns, which is also the cursor column that
         * readValue reads.
         */
        fun toColumn(index: Int): Column = Column(columnName, findPrimaryKeyAnnotation(field), index, field, converter, parameter)

        @Suppress("UNCHECKED_CAST")
        fun resolveConverter(field: Field): FieldConverter<in Any> {
            // A null converter from Cupboard means the field type is unsupported, so building
            // fails immediately, already in the property initializer.
            return cupboard.getFieldConverter(field.genericType) as FieldConverter<in Any>?
                    ?: throw IllegalArgumentException("Do not know how to convert field " + field.name + " of type " + field.type.simpleName + " in class " + field.declaringClass.simpleName + " ")
        }

        fun findPrimaryKeyAnnotation(field: Field): Index? {
            return if (cupboard.isUseAnnotations) field.getAnnotation(Index::class.java) else null
        }

        fun resolveColumnName(field: Field): String {
            val annotation = if (cupboard.isUseAnnotations) {
                field.getAnnotation(nl.qbusict.cupboard.annotation.Column::class.java)
            } else null
            return annotation?.value ?: field.name
        }
    }
}
