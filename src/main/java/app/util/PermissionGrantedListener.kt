package app.util

/**
 * A fun interface, so Kotlin callers can pass a lambda.
 */
fun interface PermissionGrantedListener {
    fun onPermissionGranted()
}
