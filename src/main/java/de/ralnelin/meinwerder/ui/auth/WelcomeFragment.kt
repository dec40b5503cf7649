package de.ralnelin.meinwerder.ui.auth

import de.ralnelin.meinwerder.base.BaseFragment2
import de.weserkurier.meinwerder.R

/** The account's help page, opened from the account settings: what the account is for. */
class WelcomeFragment : BaseFragment2(R.layout.fragment_welcome)
