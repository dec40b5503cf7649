/*
 * Inflates the login layout, binds it with FragmentLoginBinding and checks the two-way binding and
 * the handlers. Text typed into the fields lands in LoginForm, and validation results show up as
 * error texts once pending bindings run. The three buttons call the submit, forgot and register
 * callbacks in the order they are clicked.
 */
package de.ralnelin.meinwerder.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.ralnelin.meinwerder.ui.auth.LoginForm;
import de.weserkurier.meinwerder.R;

@RunWith(RobolectricTestRunner.class)
public class FragmentLoginBindingTest {

    @Test
    public void typedTextReachesTheFormErrorsFollowValidationAndTheButtonsReachTheirActions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        View root = LayoutInflater.from(activity).inflate(R.layout.fragment_login, null);
        // Views are found by the binding_N tags that data binding gives bound views. The numbers
        // follow the order of bound views in the layout, so editing the layout can change them.
        EditText user = root.findViewWithTag("binding_2");
        TextView userError = root.findViewWithTag("binding_3");
        EditText pass = root.findViewWithTag("binding_5");
        TextView passError = root.findViewWithTag("binding_6");
        View login = root.findViewWithTag("binding_7");
        View forgot = root.findViewWithTag("binding_8");
        View register = root.findViewWithTag("binding_9");

        FragmentLoginBinding binding = FragmentLoginBinding.bind(root);
        LoginForm form = new LoginForm();
        List<Object> calls = new ArrayList<>();
        binding.setLoginForm(form);
        binding.setEnabled(true);
        binding.setSubmitHandler(submitted -> calls.add(submitted));
        binding.setForgotAction(() -> calls.add("forgotAction"));
        binding.setRegisterAction(() -> calls.add("registerAction"));
        // Runs the bindings now instead of on the next frame, so the initial state can be checked.
        binding.executePendingBindings();
        // No error shows before validate has been called.
        assertEquals(View.GONE, userError.getVisibility());

        pass.setText("geheim");
        assertEquals("geheim", form.getPass());
        // Only the password is filled in, so validation fails on the empty user name.
        assertTrue(!form.validate(activity));
        // Errors set by validate reach the views only after pending bindings run again.
        binding.executePendingBindings();
        assertEquals(View.VISIBLE, userError.getVisibility());
        assertEquals(activity.getString(R.string.auth_login_username_empty), userError.getText().toString());
        assertEquals(View.GONE, passError.getVisibility());

        // setText on a two-way bound EditText updates the form at once, without running pending
        // bindings.
        user.setText("fan");
        assertEquals("fan", form.getUser());
        assertTrue(form.validate(activity));
        binding.executePendingBindings();
        assertEquals(View.GONE, userError.getVisibility());

        login.performClick();
        forgot.performClick();
        register.performClick();
        assertEquals(3, calls.size());
        // The submit handler receives the bound form instance itself.
        assertSame(form, calls.get(0));
        assertEquals("forgotAction", calls.get(1));
        assertEquals("registerAction", calls.get(2));
    }
}
