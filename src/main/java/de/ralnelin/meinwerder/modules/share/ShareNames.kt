package de.ralnelin.meinwerder.modules.share

/** The share targets under the names their callers use. */
typealias ShareApp = ShareTarget
/**
 * Aliases, not new types: ShareApp, NewsStream and ShareTarget are interchangeable.
 */
typealias NewsStream = ShareTarget

fun ShareTarget.packageName(): String = packageName
