package com.ixtania.ranveerbrar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.ixtania.ranveerbrar.baseui.HomeMainActivity;
import com.ixtania.ranveerbrar.baseui.LoginActivity;
import com.ixtania.ranveerbrar.baseui.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void newUserAgreesAndLogsIn() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idleFor(2600);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tncLayout).getVisibility());
        splash.findViewById(R.id.tncCheckBox).performClick();
        splash.findViewById(R.id.tncSubmitButton).performClick();
        LoginActivity login = next(splash, LoginActivity.class);
        ((EditText) login.findViewById(R.id.ed_login_email)).setText("asha@example.com");
        ((EditText) login.findViewById(R.id.ed_login_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("home", () -> login.isFinishing());
        HomeMainActivity home = next(login, HomeMainActivity.class);
        list(home, R.id.rv_recipes_latest);
        System.out.println(texts(home.getWindow().getDecorView()));
        assertTrue(texts(home.getWindow().getDecorView()).contains("Recipes"));
    }
}
