package com.quatetix.rummyhi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The app's start (not a test): Android (Robolectric) creates AFManager and MainActivity from the
 * manifest, then each line of the file named by -Dcalls is made as the game's JS makes a bridge
 * call: "Class.method arg1 arg2", Class being MainActivity or util.AFManager, the last argument
 * taking the rest of the line. It prints what each call returns, the scripts JS receives and the
 * activities the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("started " + activity.getApplication().getClass().getName() + " and " + activity.getClass().getName());
        report(activity);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] call = line.trim().split("\\s+", 2);
            int dot = call[0].lastIndexOf('.');
            Class<?> owner = Class.forName("com.quatetix.rummyhi." + (call[0].startsWith("AFManager") ? "util." : "") + call[0].substring(0, dot));
            for (Method method : owner.getMethods()) {
                if (!method.getName().equals(call[0].substring(dot + 1))) continue;
                int count = method.getParameterCount();
                Object[] args = count == 0 ? new Object[0] : call[1].split("\\s+", count);
                Object result = method.invoke(null, args);
                System.out.println("> " + line.trim() + (method.getReturnType() == void.class ? "" : " -> " + result));
            }
            report(activity);
        }
    }

    private static void report(MainActivity activity) throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(500);
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (String script : Cocos2dxJavascriptJavaBridge.scripts) System.out.println("  js: " + script);
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("  started: " + started);
            Bundle extras = started.getExtras();
            if (extras != null) for (String key : extras.keySet()) System.out.println("    " + key + " = " + extras.get(key));
        }
    }
}
