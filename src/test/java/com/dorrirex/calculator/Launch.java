package com.dorrirex.calculator;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.AppServer;

/**
 * The start command (see README): launches the app from its launcher entry with the stand-in
 * server running, performs the steps given in -Dsteps, then prints what the screens show and
 * writes their screenshots under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @Test
    public void start() throws Exception {
        AppHost host = AppHost.launch();
        host.verbose = true;
        for (String step : System.getProperty("steps", "").trim().split("\\s*,\\s*")) {
            if (!step.isEmpty()) {
                System.out.println("> " + step);
                host.perform(step);
                for (String sound : host.played()) {
                    System.out.println("  (plays " + sound + ")");
                }
            }
        }
        System.out.print(host.screen());
        host.screenshots(new File("target/screens"));
    }
}
