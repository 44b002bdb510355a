package com.lp.dds.listplus;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import standin.BackendServer;

/**
 * Starts the program: the backend stand-in on 127.0.0.1 (port 8080, or -Dport=N), then
 * WelcomeActivity under Robolectric, which hosts the app here. It prints what each screen shows,
 * then takes commands from standard input, one a line:
 * type &lt;id-or-text&gt; &lt;text&gt; (in place of what the field holds) | append &lt;id-or-text&gt;
 * &lt;text&gt; (at the cursor) | enter &lt;id-or-text&gt; (the keyboard's action key) | click
 * &lt;id-or-text&gt; | longclick &lt;id-or-text&gt; | scroll [up] [id-or-text] (the list that holds the
 * view, else the largest) | back | wait &lt;ms&gt; | show | log | quit; and the
 * phone's own: allow (the permission that a screen asked for) | file &lt;name&gt; [text] (into its storage; .png/.jpg: a
 * picture) | contact &lt;name&gt; &lt;phone&gt; (into its address book) | answer &lt;file&gt; (the other app
 * that a screen asked, such as the image picker or the camera, hands back this file). A view is
 * named by its id or its text (digits too); of several, &lt;name&gt;#&lt;n&gt; is the n-th and
 * &lt;id&gt;@&lt;text&gt; the one in the row that shows the text; a row below the screen is scrolled to.
 */
public class AppHost {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as a phone's: text is measured (the mention in a task comment is drawn to its size)
    public static class Session {

        @Test
        public void run() throws Exception {
            BackendServer server = AppDriver.startServer(Integer.parseInt(System.getProperty("port", "8080")));
            System.out.println("stand-in listening on " + server.url());
            AppDriver app = new AppDriver();
            app.launch(WelcomeActivity.class);
            System.out.print(app.screen());
            commands(app, server, new BufferedReader(new InputStreamReader(new FileInputStream(FileDescriptor.in), "UTF-8")));
        }
    }

    /** Does each command that comes in, printing what the screen then shows. */
    static void commands(AppDriver app, BackendServer server, BufferedReader in) throws IOException {
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split(" ", 3);
            try {
                switch (words[0]) {
                    case "type": app.type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "append": app.append(words[1], words.length > 2 ? words[2] : ""); break;
                    case "scroll": {
                        String what = line.trim().substring(6).trim();
                        boolean up = what.equals("up") || what.startsWith("up ");
                        what = up ? what.substring(2).trim() : what;
                        app.scroll(what.isEmpty() ? null : what, up ? -1 : 1);
                        break;
                    }
                    case "click": app.click(line.trim().substring(6)); break;
                    case "longclick": app.longClick(line.trim().substring(10)); break;
                    case "enter": app.enter(words[1]); break;
                    case "allow": app.allow(); break;
                    case "file": System.out.println("put " + app.putFile(words[1], words.length > 2 ? words[2] : "")); continue;
                    case "contact": app.addContact(words[1], words[2]); continue;
                    case "answer": app.answer(new File(AppDriver.localFiles(), words[1]).exists()
                            ? new File(AppDriver.localFiles(), words[1]) : new File(words[1])); break;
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
