package app.common.util

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import java.io.Serializable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Puts the specified parameters into the Intent.
 * See [bundleOf] for details.
 *
 * @receiver The intent to put the parameter into.
 * @param extras The intent parameters to put.
 * @return The intent.
 */
fun Intent.withExtras(vararg extras: Pair<String, Any?>): Intent {
    // Throws IllegalArgumentException for value types that putAllPairs does not handle.
    putExtras(bundleOf(*extras))
    return this
}

/**
 * Builds a new Bundle from the given parameters.
 *
 * This method currently supports the following classes:
 * [Boolean], [Byte], [Char], [String], [Short], [Int], [Long], [String], [Float] and [Double].
 *
 * Additionally, array types of all primitive types and [String] are supported as well as
 * [Parcelable] and [Serializable] objects.
 *
 * @param extras The parameters to convert to a [Bundle].
 * @return The created bundle.
 */
fun bundleOf(vararg extras: Pair<String, Any?>): Bundle {
    val b = Bundle()
    putAllPairs(b, extras)
    return b
}

/**
 * Gets or creates a new Bundle and puts the provides arguments into it.
 *
 * This method currently supports the following function classes:
 * [Boolean], [Byte], [Char], [String], [Short], [Int], [Long], [String], [Float] and [Double].
 *
 * Additionally, array types of all primitive types and [String] are supported as well as
 * [Parcelable] and [Serializable] objects.
 *
 * @param args [Pair] of the arguments to put into the Bundle.
 * @return Returns this.
 */
fun <T : Fragment> T.with(vararg args: Pair<String, Any?>): T {
    // Reuses the existing arguments so earlier values stay, and reassigns them so a new Bundle is
    // attached.
    val b = arguments ?: Bundle()
    arguments = b
    putAllPairs(b, args)
    return this
}

/**
 * Accesses a non-`null` [android.app.Activity]'s extra with the given key.
 *
 * @param key The extra's key.
 * @param defaultValue The optional default value. Must be given if gets
 *      a `null` value and the wrapped type is not nullable.
 * @return An extra value with the provided key value.
 *      If there is no argument with such key, a exception will be thrown.
 */
fun <A> Activity.extra(key: String, defaultValue: A? = null): ReadWriteProperty<Activity, A> =
        nonNullArgument(key, { intent.extras }, defaultValue)

/**
 * Accesses a nullable [android.app.Activity]'s extra with the given key.
 *
 * @param key The extra's key.
 * @param defaultValue The optional default value. Must be nullable if gets
 *        a `null` value.
 * @return An extra value with the provided key value.
 *      If there is no argument with such key, the default value is returned.
 */
fun <A> Activity.extraOptional(key: String, defaultValue: A? = null): ReadWriteProperty<Activity, A?> =
        nullableArgument(key, { intent.extras }, defaultValue)

/**
 * Accesses a non-`null` [Fragment] argument with the given key.
 *
 * @param key The argument's key.
 * @param defaultValue The optional default value. Must be nullable if gets
 *        a `null` value and the wrapped type is not nullable.
 * @return An argument value with the provided key value.
 *      If there is no argument with such key, an exception will be thrown.
 */
fun <A> Fragment.arg(key: String, defaultValue: A? = null): ReadWriteProperty<Fragment, A> =
        nonNullArgument(key, { arguments }, defaultValue)

/**
 * Accesses a nullable [Fragment] argument with the given key.
 *
 * @param key The argument's key.
 * @param defaultValue The optional default value. Must be nullable if gets
 *        a `null` value.
 * @return An argument value with the provided key value.
 *      If there is no argument with such key, the default value is returned.
 */
fun <A> Fragment.argOptional(key: String, defaultValue: A? = null): ReadWriteProperty<Fragment, A?> =
        nullableArgument(key, { arguments }, defaultValue)

/**
 * A missing key or stored null yields defaultValue; a stored value of the wrong type is not
 * checked here and fails with ClassCastException where it is used.
 */
private fun <T, A> nullableArgument(key: String, bundle: () -> Bundle?, defaultValue: A?) = LazyDelegate<T, A?> { _, _ ->
    @Suppress("UNCHECKED_CAST")
    (bundle()?.get(key) ?: defaultValue) as A
}

/**
 * Falls back to defaultValue, then throws IllegalStateException naming the property when both are
 * null. The lookup is deferred to first access, so a Fragment's arguments need only be set before
 * the property is read.
 */
private fun <T, A> nonNullArgument(key: String, bundle: () -> Bundle?, defaultValue: A?) = LazyProperty<T, A> { _, desc ->
    @Suppress("UNCHECKED_CAST")
    (bundle()?.get(key) ?: defaultValue ?: missingArgument(desc)) as A
}

/**
 *  Throws missing argument exception.
 *  @param property The property having no value available.
 *  @return Nothing - it always throws.
 */
private fun missingArgument(property: KProperty<*>): Nothing = throw IllegalStateException("Argument for '${property.name}' not found.")

/**
 * Extension function to determine if an app is installed
 */
fun PackageManager.isAppInstalled(appPackageName: String): Boolean {
    // getPackageInfo throws NameNotFoundException for unknown packages, which is turned into
    // false.
    return try {
        getPackageInfo(appPackageName, PackageManager.GET_META_DATA)
        true
    } catch (err: PackageManager.NameNotFoundException) {
        false
    }
}

/**
 * Adds all data of the specified arrays to the given bundle.
 * @param bundle The bundle to put the values into.
 * @param params The values to put.
 *      Each pair contains the key as [String] and the value as [Any?].
 */
private fun putAllPairs(bundle: Bundle, params: Array<out Pair<String, Any?>>) {
    // Order matters: String is also a CharSequence and arrays are Serializable, so earlier
    // branches win. A String is stored with putCharSequence, and primitive arrays go to their
    // typed puts before the Serializable branch.
    params.forEach { (key, value) ->
        when (value) {
            is Boolean -> bundle.putBoolean(key, value)
            is BooleanArray -> bundle.putBooleanArray(key, value)
            is Byte -> bundle.putByte(key, value)
            is ByteArray -> bundle.putByteArray(key, value)
            is Char -> bundle.putChar(key, value)
            is CharArray -> bundle.putCharArray(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is Double -> bundle.putDouble(key, value)
            is DoubleArray -> bundle.putDoubleArray(key, value)
            is Float -> bundle.putFloat(key, value)
            is FloatArray -> bundle.putFloatArray(key, value)
            is Int -> bundle.putInt(key, value)
            is IntArray -> bundle.putIntArray(key, value)
            is Long -> bundle.putLong(key, value)
            is LongArray -> bundle.putLongArray(key, value)
            is Short -> bundle.putShort(key, value)
            is ShortArray -> bundle.putShortArray(key, value)
            is String -> bundle.putString(key, value)
            is Parcelable -> bundle.putParcelable(key, value)
            is Serializable -> bundle.putSerializable(key, value)
            // Null values are skipped, so the key is left absent rather than stored as null.
            null -> {
            }
            else -> throw IllegalArgumentException("$key cannot be put in bundle.")
        }
    }
}
