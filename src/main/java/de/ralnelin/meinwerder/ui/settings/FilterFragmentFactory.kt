/*
 * Shows one settings list, chosen by the SettingsMode argument. The items come from
 * NewsSettingsManager.getSettingsByType and are turned into rows by
 * SettingsListDTO.createSettingsList. The last loaded list is kept in settings, and the menu's
 * save action writes its news settings, posts a bus message and leaves the screen. Opt-out
 * switches go to PushRegistrationManager, and the restore row asks PurchaseManager for registered
 * products. A toggle, or a restore that succeeds, reloads the list. Loading starts when the view
 * is created, and every subscription is dropped when the view is destroyed.
 */
package de.ralnelin.meinwerder.ui.settings

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import app.common.adapter.HolderRegistration
import app.common.adapter.TypedViewHolderAdapter
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.binding.FragmentSettingsListBinding
import de.ralnelin.meinwerder.binding.SettingsEntryBinding
import de.ralnelin.meinwerder.binding.SettingsItemBinding
import de.ralnelin.meinwerder.binding.SettingsItemBinding3
import de.ralnelin.meinwerder.binding.SingleActionBinding
import de.ralnelin.meinwerder.binding.SwitchItemBinding
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.di.StorageHolder
import de.ralnelin.meinwerder.di.news.NewsSettingsManager
import de.ralnelin.meinwerder.di.settings.OptOutSettings
import de.ralnelin.meinwerder.di.settings.SettingsMode
import de.ralnelin.meinwerder.modules.billing.BillingException
import de.ralnelin.meinwerder.modules.billing.PurchaseManager
import de.ralnelin.meinwerder.modules.push.PushRegistrationManager
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import app.common.util.arg
import app.common.util.ioMain
import app.common.util.logw
import app.common.util.toast
import app.common.util.with
import app.util.RxBus

/**
 * The settings list of one mode: news filters (saved from the menu), push opt-outs, or the active
 * subscriptions with the restore row.
 */
class FilterFragmentFactory : BaseFragment2(R.layout.fragment_settings_list) {

    @Inject lateinit var newsSettingsRepository: NewsSettingsManager
    @Inject lateinit var pushRegistrationManager: PushRegistrationManager
    @Inject lateinit var purchaseManager: PurchaseManager

    /**
     * Decides both which settings are loaded and whether the save menu appears.
     */
    private val mode: SettingsMode by arg(ARG_MODE)

    private lateinit var binding: FragmentSettingsListBinding
    private lateinit var adapter: TypedViewHolderAdapter<Any>
    /**
     * Replaced by each successful load; the save action reads its news settings from whichever
     * list is current.
     */
    private var settings = SettingsListDTO(emptyList())
    private var loadDisposable = Disposables.disposed()
    private var actionDisposable = Disposables.disposed()

    override fun inject(component: UiInjector) = component.inject(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Other modes get no menu, so onCreateOptionsMenu and the save handler only run for these
        // two.
        setHasOptionsMenu(mode == SettingsMode.FILTERS || mode == SettingsMode.FULL)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_settings, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other menu item goes to the default handling.
        if (item.itemId != R.id.menu_settings_save) return super.onOptionsItemSelected(item)
        // Save and restore share actionDisposable, so starting a save cancels either one still in
        // flight.
        actionDisposable.dispose()
        actionDisposable = newsSettingsRepository.saveSettings(settings.getNewsSettings())
            .ioMain()
            .subscribe({
                // The news streams reload on this message.
                RxBus.Instance.post(StorageHolder.INSTANCE)
                // The screen closes only after a successful save; on failure the error is logged
                // and the list stays open.
                activity?.onBackPressed()
            }, { logw("Error saving the news settings", it) })
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // One registration per item class; each one binds its item to its own data-binding layout.
        adapter = TypedViewHolderAdapter.Builder<Any>().apply {
            +HolderRegistration(SettingsItem.HeaderItem::class, SettingsItemBinding3::class,
                { item -> this.binding.setItem(item) }, R.layout.li_settings_header)
            +HolderRegistration(SettingsItem.SliderItem::class, SettingsItemBinding::class,
                { item -> this.binding.setViewModel(item) }, R.layout.li_settings_slider)
            +HolderRegistration(SettingsItem.OptOutItem::class, SwitchItemBinding::class,
                { item ->
                    this.binding.setItem(item)
                    // The switch's callback passes the row's model and the new state on to toggle.
                    this.binding.setOnToggle { model, on -> toggle(model, on) }
                }, R.layout.li_settings_optout)
            +HolderRegistration(SettingsItem.SubscriptionItem::class, SettingsEntryBinding::class,
                { item -> this.binding.setViewModel(item) }, R.layout.li_settings_subscriptions)
            // The subscriptions list ends with the restore row.
            +HolderRegistration(SettingsItem.EmptyItem::class, SingleActionBinding::class,
                { _ -> this.binding.setCallback { restorePurchases() } }, R.layout.li_settings_subscriptions_restore)
        }.build()

        binding = FragmentSettingsListBinding.bind(view).apply {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(this@FilterFragmentFactory.adapter)
        }
        // Loads as soon as the view exists, so the list is fetched once for each view.
        load()
    }

    override fun onDestroyView() {
        // All three subscriptions touch binding or its loading layout, so they end together with
        // the view.
        loadDisposable.dispose()
        actionDisposable.dispose()
        errorDisposable.dispose()
        super.onDestroyView()
    }

    private fun load() {
        // The loading state stays on for the whole request; both the success and the error branch
        // turn it off.
        binding.setLoaded(true)
        loadDisposable.dispose()
        loadDisposable = newsSettingsRepository.getSettingsByType(mode)
            .map { SettingsListDTO.createSettingsList(it, mode) }
            .ioMain()
            .subscribe({
                binding.setLoaded(false)
                settings = it
                adapter.setItems(it.settingsListItems)
            }, {
                logw("Error loading the settings", it)
                binding.setLoaded(false)
                errorDisposable.dispose()
                errorDisposable = binding.loadingLayout.showErrorSnackbar { load() }
            })
    }

    /**
     * Applies the change at once, without the menu save. The reload then rebuilds the rows, whose
     * state depends on the push settings.
     */
    private fun toggle(model: OptOutSettings, on: Boolean) {
        when (model.type) {
            OptOutSettings.OptOutType.ALL -> pushRegistrationManager.setPushEnabled(on)
            OptOutSettings.OptOutType.GOALS -> pushRegistrationManager.updateNotificationsEnabled(on)
        }
        // The goals switch is available only while push is on.
        load()
    }

    /**
     * Success means the query returned at least one registered product; an empty list shows the
     * not-found message. Both cases reload, and that load ends the loading state.
     */
    private fun restorePurchases() {
        binding.setLoaded(true)
        actionDisposable.dispose()
        actionDisposable = purchaseManager.getRegisteredProducts()
            .ioMain()
            .subscribe({
                // For example, one restored product shows the success text, and zero products show
                // the not-found text.
                toast(if (it.isNotEmpty()) R.string.restore_purchases_successful else R.string.restore_purchases_not_found)
                load()
            }, {
                logw("Error restoring purchases", it)
                binding.setLoaded(false)
                // A BillingException with responseCode 2, 3 or -2 gets the login error text; any
                // other code or exception gets the network error text.
                toast(if (it is BillingException && listOf(2, 3, -2).contains(it.responseCode))
                    R.string.register_purchase_login_error_message else R.string.network_error_message)
            })
    }

    companion object {
        private const val ARG_MODE = "ARG_MODE"

        /**
         * The mode travels in the arguments bundle, so it survives recreation.
         */
        fun create(mode: SettingsMode) = FilterFragmentFactory().with(ARG_MODE to mode)
    }
}
