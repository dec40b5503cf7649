/*
 * Reflection helpers: one detects Kotlin-compiled classes by their metadata annotation, the other
 * gathers the declared fields of a class and of every superclass.
 */
package app.cupboard.reflect

import java.lang.reflect.Field
import kotlin.reflect.KClass

private val METADATA_CLASS_NAME = "kotlin.Metadata"

// True when the class declares a constructor and carries exactly one kotlin.Metadata annotation.
fun Class<*>.hasKotlinMetadata(): Boolean {
    return declaredConstructors.any {
            declaredAnnotations
                    .filter { it.annotationClass.java.name == METADATA_CLASS_NAME }
                    .singleOrNull()
                    ?.let { true }
                    ?: false
    }
}

fun <T : Any> KClass<T>.getAllFields(): Array<Field> {
    // Only a class with no superclass returns its own fields directly; otherwise fields are
    // collected subclass first, walking up to and including Object.
    return if (this.java.superclass == null) {
        this.java.declaredFields
    } else {
        val fields = ArrayList<Field>(256)
        var kotlinClass: Class<*>? = this.java
        while (kotlinClass != null) {
            fields.addAll(kotlinClass.declaredFields)
            kotlinClass = kotlinClass.superclass
        }
        fields.toTypedArray()
    }
}
