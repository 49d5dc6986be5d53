package com.evriza.mcall2;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.evriza.mcall2.MCallApplication;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import backend.Backend;

/**
 * The app's start (run by AppLauncher, see the README): the backend stand-in on 127.0.0.1, then
 * the manifest's launcher activity, then the steps given in -Dapp.args: [tourist] (the app's tourist
 * mode on: guests may browse)
 * start:ActivityName (simple or full name) [extra:key=value ...] (first, or later as "am start" would;
 * a value in single quotes stays text), click:idName, tap:text, longclick:idName, longtap:text,
 * hold:idName=seconds (held down while the user speaks), type:idName=text (text "sms:PHONE" is the
 * last SMS code sent to that phone; 'text' in single quotes may hold spaces), enter:idName (the
 * keyboard's action key), wait:seconds, back, relaunch (the user leaves with Back and opens the app
 * again from the launcher).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("app.log")) {
            ShadowLog.stream = System.out;
            Logger.addLogAdapter(new AndroidLogAdapter());
        }
        File[] old = new File("target/screens").listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        Backend backend = Backend.start(0);
        try {
            Host host = new Host(backend);
            host.report = true;
            // steps are parted by spaces; a part in single quotes may hold spaces
            List<String> parts = new ArrayList<>();
            for (Matcher m = Pattern.compile("(?:[^\\s']|'[^']*')+").matcher(System.getProperty("app.args", "")); m.find(); ) {
                parts.add(m.group());
            }
            String[] args = parts.isEmpty() ? new String[]{""} : parts.toArray(new String[0]);
            Intent start = null;
            int i = 0;
            if (args[0].equals("tourist")) {
                MCallApplication.getInstance().setTouristModeOpened(true);
                i++;
            }
            if (args.length > i && args[i].startsWith("start:")) {
                start = intent(host, args, i);
                i = afterExtras(args, i);
            }
            if (start == null) {
                host.launch();
            } else {
                host.start(start);
            }
            host.run(4000);
            for (; i < args.length; i++) {
                String a = args[i];
                if (a.startsWith("start:")) {
                    host.start(intent(host, args, i));
                    i = afterExtras(args, i) - 1;
                } else if (a.startsWith("click:")) {
                    host.click(a.substring(6));
                } else if (a.startsWith("tap:")) {
                    host.tap(a.substring(4));
                } else if (a.startsWith("longtap:")) {
                    host.longTap(a.substring(8));
                } else if (a.startsWith("longclick:")) {
                    host.longClick(a.substring(10));
                } else if (a.startsWith("hold:")) {
                    String[] kv = a.substring(5).split("=", 2);
                    host.hold(kv[0], (long) (Double.parseDouble(kv[1]) * 1000));
                } else if (a.startsWith("enter:")) {
                    host.enter(a.substring(6));
                } else if (a.startsWith("type:")) {
                    String[] kv = a.substring(5).split("=", 2);
                    host.type(kv[0], kv[1].matches("'.*'") ? kv[1].substring(1, kv[1].length() - 1) : kv[1]);
                } else if (a.startsWith("wait:")) {
                    host.run((long) (Double.parseDouble(a.substring(5)) * 1000));
                } else if (a.equals("back")) {
                    host.back();
                } else if (a.equals("shot")) {
                    host.show();
                } else if (a.equals("relaunch")) {
                    host.closeScreens();
                    host.launch();
                } else if (!a.isEmpty()) {
                    throw new IllegalArgumentException("unknown step " + a);
                }
                host.run(1500);
            }
            host.show();
        } finally {
            backend.stop();
        }
    }

    /** The intent of args[at] ("start:Name") with the "extra:key=value" args that follow it. */
    private static Intent intent(Host host, String[] args, int at) throws Exception {
        String name = args[at].substring(6);
        if (!name.contains(".")) {
            for (ActivityInfo a : host.app.getPackageManager()
                    .getPackageInfo(host.app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                if (a.name.endsWith("." + name)) {
                    name = a.name;
                }
            }
        }
        Intent start = new Intent().setComponent(new ComponentName(host.app.getPackageName(), name));
        for (int i = at + 1; i < afterExtras(args, at); i++) {
            // "{server}" stands for the backend stand-in's address (a link to one of its pages)
            String[] kv = args[i].substring(6).replace("{server}", host.backend.baseUrl()).split("=", 2);
            if (kv[1].matches("'.*'")) {
                start.putExtra(kv[0], kv[1].substring(1, kv[1].length() - 1));
            } else if (kv[1].matches("-?\\d{1,9}")) {
                start.putExtra(kv[0], Integer.parseInt(kv[1]));
            } else if (kv[1].matches("true|false")) {
                start.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            } else {
                start.putExtra(kv[0], kv[1]);
            }
        }
        return start;
    }

    /** The index of the first arg after args[at] that is not an extra. */
    private static int afterExtras(String[] args, int at) {
        int i = at + 1;
        while (i < args.length && args[i].startsWith("extra:")) {
            i++;
        }
        return i;
    }
}
