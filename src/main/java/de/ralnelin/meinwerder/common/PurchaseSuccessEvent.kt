package de.ralnelin.meinwerder.common

/** Posted on the bus when a purchase is registered: article screens reload with the new access. */
object PurchaseSuccessEvent
