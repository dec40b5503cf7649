/*
 * Stand-in for the Azure Notification Hubs SDK's NotificationHub (not served): a plain stand-in that keeps the
 * registrations of each hub in memory, one per push handle (registering a handle again keeps its id).
 */
package com.microsoft.windowsazure.messaging;

import android.content.Context;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationHub {

    static final Map<String, Map<String, Registration>> HUBS = new ConcurrentHashMap<>();

    private final Map<String, Registration> registrations;

    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
        if (notificationHubPath == null || connectionString == null) throw new IllegalArgumentException("no hub");
        registrations = HUBS.computeIfAbsent(notificationHubPath, k -> new ConcurrentHashMap<>());
    }

    public Registration register(String pnsHandle, String... tags) throws Exception {
        if (pnsHandle == null || pnsHandle.isEmpty()) throw new IllegalArgumentException("pnsHandle");
        Registration old = registrations.get(pnsHandle);
        String id = old != null ? old.getRegistrationId() : UUID.randomUUID().toString();
        Registration registration = new Registration(id);
        registrations.put(pnsHandle, registration);
        return registration;
    }
}
