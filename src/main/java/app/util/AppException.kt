package app.util

/** An error of the app's own rules (data that breaks what the app expects). */
class AppException(message: String) : RuntimeException(message)
