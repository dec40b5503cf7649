/*
 * Checks that each of the three opt-in views in the register layout toggles only its own flag on
 * the bound RegisterFormDTO, and that a second click clears the flag again.
 */
package de.ralnelin.meinwerder.binding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.ralnelin.meinwerder.ui.auth.RegisterFormDTO;
import de.weserkurier.meinwerder.R;

@RunWith(RobolectricTestRunner.class)
public class FragmentRegisterBindingTest {

    @Test
    public void theThreeOptInBoxesReachTheirFields() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        View root = LayoutInflater.from(activity).inflate(R.layout.fragment_register, null);
        // These are data binding's generated tags, counted across every bound view in the layout,
        // which is why the numbers are not consecutive.
        View general = root.findViewWithTag("binding_23");
        View privacy = root.findViewWithTag("binding_27");
        View marketing = root.findViewWithTag("binding_31");

        FragmentRegisterBinding binding = FragmentRegisterBinding.bind(root);
        RegisterFormDTO form = new RegisterFormDTO();
        binding.setViewModel(form);
        // Bindings run once here so that the click listeners are attached before any click.
        binding.executePendingBindings();

        general.performClick();
        assertTrue(form.getOptinGeneral());
        assertFalse(form.getOptinPrivacy());
        privacy.performClick();
        assertTrue(form.getOptinPrivacy());
        assertFalse(form.getOptinMarketing());
        marketing.performClick();
        assertTrue(form.getOptinMarketing());
        // A second click on the same box sets its flag back to false.
        general.performClick();
        assertFalse(form.getOptinGeneral());
    }
}
