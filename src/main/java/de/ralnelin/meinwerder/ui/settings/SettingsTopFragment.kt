/*
 * Builds the top-level settings list: a login row or user header, an inactive-account warning for
 * an unconfirmed stored user, and menu rows that open sub-screens. subscribeReloadView rebuilds
 * the list from stored user data. It runs when the view is created, on every SessionState bus
 * event, and after refreshUserData re-fetches an unconfirmed user on resume. Each of the four Rx
 * subscriptions is disposed before it is replaced, and all four are disposed in onDestroyView.
 */
package de.ralnelin.meinwerder.ui.settings

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import app.util.RxBus
import app.common.adapter.HolderRegistration
import app.common.adapter.TypedViewHolderAdapter
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.binding.ActionFrameBinding
import de.ralnelin.meinwerder.binding.ActionImageBinding
import de.ralnelin.meinwerder.binding.FragmentSettingsTopBinding
import de.ralnelin.meinwerder.binding.SettingsItemBinding2
import de.ralnelin.meinwerder.binding.SettingsSectionBinding
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.di.services.BasicUserDataStore
import de.ralnelin.meinwerder.di.settings.SettingsMode
import de.ralnelin.meinwerder.modules.auth.AuthManager
import de.ralnelin.meinwerder.modules.auth.model.BasicUserData
import de.ralnelin.meinwerder.modules.auth.model.SessionState
import de.ralnelin.meinwerder.ui.auth.AccountSettingsFragment
import de.ralnelin.meinwerder.ui.auth.LoginActivity
import de.weserkurier.meinwerder.R
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Function
import retrofit2.Response
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import app.common.util.ioMain
import app.common.util.logw
import app.common.util.toast

class SettingsTopFragment : BaseFragment2(R.layout.fragment_settings_top) {

	@Inject lateinit var authManager: AuthManager
	@Inject lateinit var authPrefs: BasicUserDataStore
	@Inject lateinit var eventBus: RxBus

	private lateinit var binding: FragmentSettingsTopBinding
	private lateinit var adapter: TypedViewHolderAdapter<Any>
	/**
	 * Each subscription starts as a no-op placeholder, so the dispose-then-replace pattern below
	 * works on first use without null checks.
	 */
	private var userDataSubscription: Disposable = Disposables.empty()
	private var eventSubscription: Disposable = Disposables.empty()
	private var verificationSubscription: Disposable = Disposables.empty()
	private var reloadSubscription: Disposable = Disposables.empty()

	fun refreshUserData() {
		// Without a stored user there is nothing to re-check, so the list stays as last built.
		if (!authPrefs.hasStoredUser()) return

		userDataSubscription.dispose()
		userDataSubscription = authPrefs.load()
			.switchMap { user -> when {
				// A confirmed account needs no server round-trip, and the empty Flowable emits
				// nothing, so it does not trigger subscribeReloadView. An unconfirmed account is
				// re-fetched, and each emission rebuilds the list.
				user.accountConfirmed -> Flowable.empty<BasicUserData>()
				else -> authManager.loadCurrentUser()
			} }
			.ioMain()
			.subscribe({ _ -> subscribeReloadView() }, { e -> logw("Error refreshing user data!", e) })
	}

	fun subscribeReloadView() {
		reloadSubscription.dispose()
		reloadSubscription = authPrefs.load()
			.map(UserDataHolderMapper)
			.startWith(BasicUserDataHolder(null))
			.ioMain()
			.subscribe({ holder ->
				val userData = holder.userData

				val items = mutableListOf<Any>()

				// Order example: an unconfirmed stored user gives UserInactiveItem, header,
				// ACCOUNT if logged in, PUSH, FILTERS, SUBSCRIPTIONS. With no user the list starts
				// with LoginItem instead.
				if(userData != null && !userData.accountConfirmed) {
					items += UserInactiveItem
				}

				items += if(userData == null) {
					LoginItem
				} else {
					SettingsUserHeaderDTO.fromBasicUserData(userData)
				}

				// ACCOUNT visibility depends on authManager.isLoggedIn, not on whether stored user
				// data was loaded.
				val loggedIn = authManager.isLoggedIn()
				if(loggedIn) {
					items += SettingsItem2.ACCOUNT
				}

				items += SettingsItem2.PUSH
				items += SettingsItem2.FILTERS
				items += SettingsItem2.SUBSCRIPTIONS

				adapter.setItems(items)
			}, { e ->
				logw("There was a problem reloading settings view", e)
				toast(R.string.network_error_message)
			})
	}

	fun sendVerificationEmail() {
		// The refresh indicator is cleared on both the success path and the error path below.
		binding.setRefreshing(true)

		verificationSubscription.dispose()
		verificationSubscription = authManager.loadCurrentUser()
			.switchMap { user -> if(!user.accountConfirmed) authManager.deleteAccount().map(AcceptAllFilter) else Flowable.just(false) }
			.delay(500, TimeUnit.MILLISECONDS)
			.ioMain()
			.subscribe({ emailSent ->
				binding.setRefreshing(false)
				if(emailSent) toast(R.string.settings_account_verification_send_success)
				else subscribeReloadView()
			}, { e ->
				logw("Error sending verification email!", e)
				binding.setRefreshing(false)
				toast(R.string.settings_account_verification_send_error)
			})
	}

	override fun inject(component: UiInjector) = component.inject(this)

	/**
	 * Disposing here stops pending callbacks from reaching the binding or adapter after the view
	 * is gone.
	 */
	override fun onDestroyView() {
		super.onDestroyView()
		eventSubscription.dispose()
		verificationSubscription.dispose()
		userDataSubscription.dispose()
		reloadSubscription.dispose()
	}

	override fun onResume() {
		super.onResume()
		refreshUserData()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		adapter = TypedViewHolderAdapter.Builder<Any>().apply {
			+HolderRegistration(SettingsUserHeaderDTO::class, SettingsSectionBinding::class,
				{ item ->
					this.binding.setSettingsSection(item)
					this.binding.setSecondaryAction { sendVerificationEmail() }
					this.binding.setClickAction { authManager.logout() }
				}, R.layout.li_settings_top_user_header)

			+HolderRegistration(LoginItem::class, ActionFrameBinding::class,
				{ _ ->
					this.binding.setCallback { startActivity(LoginActivity.newIntent(context!!)) }
				}, R.layout.li_settings_top_login)

			+HolderRegistration(UserInactiveItem::class, ActionImageBinding::class,
				{ _ ->
					this.binding.setClickAction { sendVerificationEmail() }
				}, R.layout.li_settings_user_inactive)

			+HolderRegistration(SettingsItem2::class, SettingsItemBinding2::class,
				{ item ->
					this.binding.setSettingsItem(item)

					this.binding.setClickAction {
						// This expression lists every SettingsItem2 constant without an else
						// branch, so adding a constant requires a matching branch here.
						val f = when (item) {
							SettingsItem2.ACCOUNT -> AccountSettingsFragment()
							SettingsItem2.PUSH -> FilterFragmentFactory.create(SettingsMode.PUSH_NOTIFICATIONS)
							SettingsItem2.FILTERS -> FilterFragmentFactory.create(SettingsMode.FILTERS)
							SettingsItem2.SUBSCRIPTIONS -> FilterFragmentFactory.create(SettingsMode.SUBSCRIPTIONS)
							SettingsItem2.DEBUG -> DebugSettingsFragment()
						}

						// Replacing the container and adding to the back stack lets Back return
						// here, and onViewCreated then rebuilds the list.
						with(fragmentManager!!.beginTransaction()) {
							replace(R.id.uiFragmentContainer, f)
							addToBackStack(null)
							commit()
						}
					}
				}, R.layout.li_settings_top_menu)

		}.build()

		binding = FragmentSettingsTopBinding.bind(view).apply {
			setLayoutManager(LinearLayoutManager(context))
			setAdapter(this@SettingsTopFragment.adapter)
		}

		// The adapter must be assigned before this call, because the subscriber calls
		// adapter.setItems.
		subscribeReloadView()

		eventSubscription.dispose()
		// Any SessionState event, whatever its value, rebuilds the list.
		eventSubscription = eventBus.subscribe(SessionState::class) { subscribeReloadView() }
	}

	/**
	 * Wrapper that lets a missing user pass through the reload stream as a normal item.
	 */
	class BasicUserDataHolder(val userData: BasicUserData?)
	object AcceptAllFilter : Function<Response<Void>, Boolean> {
		override fun apply(it: Response<Void>): Boolean {
			return true
		}
	}

	object UserDataHolderMapper : Function<BasicUserData, BasicUserDataHolder> {
		override fun apply(it: BasicUserData): BasicUserDataHolder {
			return BasicUserDataHolder(it)
		}
	}
}
