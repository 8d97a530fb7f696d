/*
 * Drives one launched activity through a list of reflective calls and then through pause, stop and
 * destroy. Robolectric's log goes to standard output, so the stub engine's log lines appear beside
 * each printed result.
 */
package com.ixdelin.Runningzombies.egame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

/**
 * The start: Robolectric, as Android, launches UnityPlayerActivity; then, as Unity's scripts do, the activity's
 * methods are called by name, from -Dcalls="Order 3;GamePayment 11;QuitGame", and what each returns is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            // An empty property, or an empty entry such as one after a trailing semicolon, splits
            // to a single blank word and is skipped.
            if (words[0].isEmpty()) continue;
            Method method = find(words[0], words.length - 1);
            Object[] args = new Object[words.length - 1];
            for (int i = 0; i < args.length; i++) {
                // Only int parameters are parsed, so "Order 3" passes Integer 3, while any other
                // parameter gets the word as a String. A non-number for an int throws
                // NumberFormatException.
                args[i] = method.getParameterTypes()[i] == int.class ? Integer.valueOf(words[i + 1]) : words[i + 1];
            }
            // A void method prints "-> null".
            System.out.println(call.trim() + " -> " + method.invoke(controller.get(), args));
        }
        controller.pause().stop().destroy();
    }

    private static Method find(String name, int count) {
        for (Method method : UnityPlayerActivity.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == count) return method;
        }
        throw new IllegalArgumentException("no method " + name + " with " + count + " arguments");
    }
}
