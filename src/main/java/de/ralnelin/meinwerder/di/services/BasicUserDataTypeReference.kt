/*
 * Jackson type token that load uses to parse stored BasicUserData JSON.
 */
package de.ralnelin.meinwerder.di.services

import com.fasterxml.jackson.core.type.TypeReference
import de.ralnelin.meinwerder.modules.auth.model.BasicUserData

class BasicUserDataTypeReference : TypeReference<BasicUserData>()
