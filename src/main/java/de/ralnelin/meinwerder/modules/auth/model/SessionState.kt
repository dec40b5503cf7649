/*
 * Two singleton session states, valid and expired, compared by identity.
 */
package de.ralnelin.meinwerder.modules.auth.model

interface SessionState {
    object ValidState : SessionState
    object ExpiredState : SessionState
}
