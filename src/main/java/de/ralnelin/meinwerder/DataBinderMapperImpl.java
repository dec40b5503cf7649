/*
 * Maps layout resource ids and view tags to the data-binding classes for 21 layouts. getDataBinder
 * translates an R.layout id through layoutIds into a local number from 1 to 21. It then checks
 * that the root view carries the expected tag and constructs the matching binding class, throwing
 * when the tag differs. getLayoutId goes the other way, from a tag string to the R.layout id,
 * using the lazily built LayoutIdTable. collectDependencies returns the library's base-adapter
 * mapper as the only dependency of this mapper.
 */
package de.ralnelin.meinwerder;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import de.ralnelin.meinwerder.binding.AccountFormBinding;
import de.ralnelin.meinwerder.binding.ActionImageBindingImpl;
import de.ralnelin.meinwerder.binding.ActionRowBinding;
import de.ralnelin.meinwerder.binding.AuthFormBinding;
import de.ralnelin.meinwerder.binding.ButtonRowBinding;
import de.ralnelin.meinwerder.binding.SettingsBinding;
import de.ralnelin.meinwerder.binding.ScrollSettingsBindingImpl;
import de.ralnelin.meinwerder.binding.SettingsIconRowBindingImpl;
import de.ralnelin.meinwerder.binding.FragmentLoginBindingImpl;
import de.ralnelin.meinwerder.binding.FragmentOffseasonBinding2;
import de.ralnelin.meinwerder.binding.SettingsTextRowBindingImpl;
import de.ralnelin.meinwerder.binding.FragmentRegisterBinding2;
import de.ralnelin.meinwerder.binding.ClickableTextBindingImpl;
import de.ralnelin.meinwerder.binding.CountdownDetailBinding;
import de.ralnelin.meinwerder.binding.ResetPasswordBindingImpl;
import de.ralnelin.meinwerder.binding.SettingsListBindingImpl;
import de.ralnelin.meinwerder.binding.SettingsTopBindingImpl;
import de.ralnelin.meinwerder.binding.TextItemBinding;
import de.ralnelin.meinwerder.binding.SwitchItemBindingImpl;
import de.ralnelin.meinwerder.binding.SettingsSeekBarBinding;
import de.ralnelin.meinwerder.binding.SettingsEntryRowBinding;
import de.weserkurier.meinwerder.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are R.layout ids and values are local case numbers. SparseIntArray returns 0 for a
   * missing key, which getDataBinder reads as an unknown layout. The capacity of 21 matches the
   * number of entries put below.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(21);

  static {
    // Each number here selects the switch case with the same number in getDataBinder; renumbering
    // one side without the other builds the wrong binding or none at all.
    layoutIds.put(R.layout.fragment_account_settings, 1);
    layoutIds.put(R.layout.fragment_change_password, 2);
    layoutIds.put(R.layout.fragment_debug_settings, 3);
    layoutIds.put(R.layout.fragment_firsttime_login_register, 4);
    layoutIds.put(R.layout.fragment_login, 5);
    layoutIds.put(R.layout.fragment_offseason, 6);
    layoutIds.put(R.layout.fragment_register, 7);
    layoutIds.put(R.layout.fragment_register_confirmation, 8);
    layoutIds.put(R.layout.fragment_reset_password, 9);
    layoutIds.put(R.layout.fragment_settings_list, 10);
    layoutIds.put(R.layout.fragment_settings_top, 11);
    layoutIds.put(R.layout.li_settings_header, 12);
    layoutIds.put(R.layout.li_settings_optout, 13);
    layoutIds.put(R.layout.li_settings_slider, 14);
    layoutIds.put(R.layout.li_settings_subscriptions, 15);
    layoutIds.put(R.layout.li_settings_subscriptions_restore, 16);
    layoutIds.put(R.layout.li_settings_top_login, 17);
    layoutIds.put(R.layout.li_settings_top_menu, 18);
    layoutIds.put(R.layout.li_settings_top_user_header, 19);
    layoutIds.put(R.layout.li_settings_user_inactive, 20);
    layoutIds.put(R.layout.view_countdown_header, 21);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag, like an unknown one, yields 0, meaning no layout.
    if (tag == null) {
      return 0;
    }
    // The first access here initializes LayoutIdTable, so the tag map is only built when a tag is
    // actually looked up.
    Integer tmpVal = LayoutIdTable.layoutIdsByTag.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // For example, R.layout.fragment_login maps to 5, so case 5 runs; a layout that is not in the
    // table gives 0, skips the switch and returns null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Every known layout needs a tagged root; a missing tag is an error rather than a null
      // result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its layout's own tag ending in _0; a matching id with any other tag
      // throws an IllegalArgumentException that includes the received tag.
      switch(localizedLayoutId) {
        case  1: {
          // The binding class names do not follow the layout names, so the pairing has to be read
          // from this switch; fragment_account_settings, for example, is bound by
          // AccountFormBinding.
          if("layout/fragment_account_settings_0".equals(tag)) {
            return new AccountFormBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_account_settings is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/fragment_change_password_0".equals(tag)) {
            return new AuthFormBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_change_password is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/fragment_debug_settings_0".equals(tag)) {
            return new SettingsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_debug_settings is invalid. Received: " + tag);
        }
        // fragment_firsttime_login_register pairs with ScrollSettingsBindingImpl, a name unrelated
        // to the layout, so check this switch before renaming either one.
        case  4: {
          if("layout/fragment_firsttime_login_register_0".equals(tag)) {
            return new ScrollSettingsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_firsttime_login_register is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/fragment_login_0".equals(tag)) {
            return new FragmentLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
        }
        case  6: {
          if("layout/fragment_offseason_0".equals(tag)) {
            return new FragmentOffseasonBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_offseason is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/fragment_register_0".equals(tag)) {
            return new FragmentRegisterBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_register is invalid. Received: " + tag);
        }
        // Worked case: a view tagged layout/fragment_register_confirmation_0 and passed with this
        // layout's id returns a new ClickableTextBindingImpl; the same view passed with
        // fragment_register's id lands in case 7 and throws.
        case  8: {
          if("layout/fragment_register_confirmation_0".equals(tag)) {
            return new ClickableTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_register_confirmation is invalid. Received: " + tag);
        }
        case  9: {
          if("layout/fragment_reset_password_0".equals(tag)) {
            return new ResetPasswordBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_reset_password is invalid. Received: " + tag);
        }
        case  10: {
          if("layout/fragment_settings_list_0".equals(tag)) {
            return new SettingsListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings_list is invalid. Received: " + tag);
        }
        case  11: {
          if("layout/fragment_settings_top_0".equals(tag)) {
            return new SettingsTopBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings_top is invalid. Received: " + tag);
        }
        // List-item layouts with the li_ prefix follow the same rule as the fragments, and each is
        // checked against its own tag.
        case  12: {
          if("layout/li_settings_header_0".equals(tag)) {
            return new TextItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for li_settings_header is invalid. Received: " + tag);
        }
        case  13: {
          if("layout/li_settings_optout_0".equals(tag)) {
            return new SwitchItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for li_settings_optout is invalid. Received: " + tag);
        }
        case  14: {
          if("layout/li_settings_slider_0".equals(tag)) {
            return new SettingsSeekBarBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for li_settings_slider is invalid. Received: " + tag);
        }
        case  15: {
          if("layout/li_settings_subscriptions_0".equals(tag)) {
            return new SettingsEntryRowBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for li_settings_subscriptions is invalid. Received: " + tag);
        }
        case  16: {
          if("layout/li_settings_subscriptions_restore_0".equals(tag)) {
            return new ActionRowBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for li_settings_subscriptions_restore is invalid. Received: " + tag);
        }
        case  17: {
          if("layout/li_settings_top_login_0".equals(tag)) {
            return new ButtonRowBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for li_settings_top_login is invalid. Received: " + tag);
        }
        case  18: {
          if("layout/li_settings_top_menu_0".equals(tag)) {
            return new SettingsIconRowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for li_settings_top_menu is invalid. Received: " + tag);
        }
        case  19: {
          if("layout/li_settings_top_user_header_0".equals(tag)) {
            return new SettingsTextRowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for li_settings_top_user_header is invalid. Received: " + tag);
        }
        case  20: {
          if("layout/li_settings_user_inactive_0".equals(tag)) {
            return new ActionImageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for li_settings_user_inactive is invalid. Received: " + tag);
        }
        // Last entry. Adding a layout means a new key in layoutIds, a new case here, and a new tag
        // in LayoutIdTable; the constructor capacities of 21 are only sizing hints.
        case  21: {
          if("layout/view_countdown_header_0".equals(tag)) {
            return new CountdownDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_countdown_header is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids that are not in layoutIds, because every known case either returns or
    // throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Null or empty arrays return null at once, before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    // This overload returns a binding for no layout: for a known id it only requires the first
    // view to be tagged, then returns null, the same as for an unknown id.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Sized for its single entry, the library's base-adapter mapper.
    List<DataBinderMapper> mappers = new ArrayList<DataBinderMapper>(1);
    mappers.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return mappers;
  }

  /**
   * A holder class, so the tag map is built on first use rather than when DataBinderMapperImpl
   * loads.
   */
  private static class LayoutIdTable {
    /**
     * Maps tag strings such as layout/fragment_login_0 back to R.layout.fragment_login; any other
     * string looks up null, which getLayoutId turns into 0.
     */
    static final HashMap<String, Integer> layoutIdsByTag = new HashMap<String, Integer>(21);
    static {
      layoutIdsByTag.put("layout/fragment_account_settings_0", R.layout.fragment_account_settings);
      layoutIdsByTag.put("layout/fragment_change_password_0", R.layout.fragment_change_password);
      layoutIdsByTag.put("layout/fragment_debug_settings_0", R.layout.fragment_debug_settings);
      layoutIdsByTag.put("layout/fragment_firsttime_login_register_0", R.layout.fragment_firsttime_login_register);
      layoutIdsByTag.put("layout/fragment_login_0", R.layout.fragment_login);
      layoutIdsByTag.put("layout/fragment_offseason_0", R.layout.fragment_offseason);
      layoutIdsByTag.put("layout/fragment_register_0", R.layout.fragment_register);
      layoutIdsByTag.put("layout/fragment_register_confirmation_0", R.layout.fragment_register_confirmation);
      layoutIdsByTag.put("layout/fragment_reset_password_0", R.layout.fragment_reset_password);
      layoutIdsByTag.put("layout/fragment_settings_list_0", R.layout.fragment_settings_list);
      layoutIdsByTag.put("layout/fragment_settings_top_0", R.layout.fragment_settings_top);
      layoutIdsByTag.put("layout/li_settings_header_0", R.layout.li_settings_header);
      layoutIdsByTag.put("layout/li_settings_optout_0", R.layout.li_settings_optout);
      layoutIdsByTag.put("layout/li_settings_slider_0", R.layout.li_settings_slider);
      layoutIdsByTag.put("layout/li_settings_subscriptions_0", R.layout.li_settings_subscriptions);
      layoutIdsByTag.put("layout/li_settings_subscriptions_restore_0", R.layout.li_settings_subscriptions_restore);
      layoutIdsByTag.put("layout/li_settings_top_login_0", R.layout.li_settings_top_login);
      layoutIdsByTag.put("layout/li_settings_top_menu_0", R.layout.li_settings_top_menu);
      layoutIdsByTag.put("layout/li_settings_top_user_header_0", R.layout.li_settings_top_user_header);
      layoutIdsByTag.put("layout/li_settings_user_inactive_0", R.layout.li_settings_user_inactive);
      layoutIdsByTag.put("layout/view_countdown_header_0", R.layout.view_countdown_header);
    }
  }
}
