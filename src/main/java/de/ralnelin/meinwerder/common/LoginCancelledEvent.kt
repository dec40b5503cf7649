package de.ralnelin.meinwerder.common

/** Posted on the bus when the user leaves the login that an article asked for without logging in. */
object LoginCancelledEvent
