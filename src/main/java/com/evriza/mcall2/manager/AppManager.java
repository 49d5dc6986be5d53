package com.evriza.mcall2.manager;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.location.LocationService;

/** Creates the application-wide helpers at start-up. */
public class AppManager {

    /** The shared location client ({@code application.helper}) used by the screens that locate. */
    public static void initManager(MCallApplication application) {
        application.helper = new LocationService(application.getApplicationContext());
    }
}
