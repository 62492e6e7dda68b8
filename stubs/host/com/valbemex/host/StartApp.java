/*
 * The start command (see README): starts the app under Robolectric, then plays the JavaScript
 * side and the device from the file that -Dscript names, one line at a time.
 */
package com.valbemex.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        String script = System.getProperty("script");
        if (script != null) {
            for (String line : Files.readAllLines(Paths.get(script))) {
                host.play(line);
            }
        }
    }
}
