package com.lp.dds.listplus;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import standin.BackendServer;

/**
 * Starts the program: the backend stand-in on 127.0.0.1 (port 8080, or -Dport=N), then
 * WelcomeActivity under Robolectric, which hosts the app here. It prints what each screen shows,
 * then takes commands from standard input, one a line:
 * type &lt;id-or-text&gt; &lt;text&gt; | click &lt;id-or-text&gt; | back | wait &lt;ms&gt; | show | log | quit
 */
public class AppHost {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {

        @Test
        public void run() throws Exception {
            BackendServer server = AppDriver.startServer(Integer.parseInt(System.getProperty("port", "8080")));
            System.out.println("stand-in listening on " + server.url());
            AppDriver app = new AppDriver();
            app.launch(WelcomeActivity.class);
            System.out.print(app.screen());
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(FileDescriptor.in), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                String[] words = line.trim().split(" ", 3);
                try {
                    switch (words[0]) {
                        case "type": app.type(words[1], words.length > 2 ? words[2] : ""); break;
                        case "click": app.click(line.trim().substring(6)); break;
                        case "back": app.back(); break;
                        case "wait": app.settle(Long.parseLong(words[1])); break;
                        case "log": server.log().forEach(System.out::println); continue;
                        case "quit": return;
                        case "show": case "": break;
                        default: System.out.println("? " + line); continue;
                    }
                    System.out.print(app.screen());
                } catch (RuntimeException | AssertionError e) {
                    System.out.println("! " + e);
                    e.printStackTrace(System.out);
                }
            }
        }
    }
}
