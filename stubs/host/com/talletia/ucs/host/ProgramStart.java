/*
 * The main method runs the single Robolectric test through JUnitCore, prints every failure's trace
 * and exits with 0 only when all tests passed.
 */
package com.talletia.ucs.host;

import com.talletia.ucs.ui.main.GuideActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start under Robolectric: the guardian app has saved its login, the launcher starts
 * SplashActivity, and the device follows the app, printing each screen, until the main screen.
 * Account and password come from the system properties "account" and "password".
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart
{
    public static void main(String[] args)
    {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(ProgramStart.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start()
    {
        Device.saveGuardianLogin(System.getProperty("account", "13800000000"),
                System.getProperty("password", "guardian1"));
        Device.printScreens();
        GuideActivity guide = Device.startApp(GuideActivity.class);
        System.out.println("== main screen: " + Device.describe(guide));
    }
}
