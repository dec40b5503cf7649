/*
 * Keeps one value until a deadline: put stores it with an expiry some minutes ahead, and reads
 * return null before any put and after expiry.
 */
package de.ralnelin.meinwerder.modules.newscenter.social

import org.threeten.bp.Instant

class TimedCache<T>
{
    private var value: T? = null
    private var expiresAt = Instant.now()

    fun getIfNotExpired() = if (Instant.now().isBefore(expiresAt)) value else null

    fun put(newValue: T, expirationTimeMinutes: Long = 5){
        expiresAt = Instant.now().plusSeconds(expirationTimeMinutes * 60)
        value = newValue
    }
}
