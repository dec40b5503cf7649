package de.ralnelin.meinwerder.modules.push

import com.microsoft.windowsazure.messaging.NotificationHub
import com.microsoft.windowsazure.messaging.Registration

/** The notification hub's calls in the form AzureRegistrationIntentService uses: register, the registration's id. */
internal fun NotificationHub.a(pnsHandle: String?, vararg tags: String): Registration = register(pnsHandle, *tags)

internal fun Registration.f(): String = registrationId
