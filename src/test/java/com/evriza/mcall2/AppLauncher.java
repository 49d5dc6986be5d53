package com.evriza.mcall2;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the app under Robolectric (see AppRun): mvn -q test-compile exec:exec@run-app */
public class AppLauncher {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppRun.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
