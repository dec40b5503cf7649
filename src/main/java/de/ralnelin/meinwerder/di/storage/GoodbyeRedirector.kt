/*
 * Starts GoodbyeActivity with the held context once ActivePeriodChecker reports the cutoff passed,
 * and otherwise does nothing on each call.
 */
package de.ralnelin.meinwerder.di.storage

import android.content.Context
import de.ralnelin.meinwerder.modules.disableapp.presentation.GoodbyeActivity

class GoodbyeRedirector(
    private val context: Context,
    private val checkActivePeriodUsecase: ActivePeriodChecker
) {

    fun redirectIfExpired() {
        if (checkActivePeriodUsecase.hasExpired()) {
            GoodbyeActivity.start(context)
        }
    }
}
