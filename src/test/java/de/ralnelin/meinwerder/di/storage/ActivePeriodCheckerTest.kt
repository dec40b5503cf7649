package de.ralnelin.meinwerder.di.storage

import org.junit.Assert.assertTrue
import org.junit.Test

class ActivePeriodCheckerTest {

    @Test
    fun theActivePeriodIsOverToday() {
        assertTrue(ActivePeriodChecker().hasExpired())
    }
}
