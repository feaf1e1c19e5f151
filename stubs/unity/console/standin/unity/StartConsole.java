// Stand-in for the Unity engine that drives the app from standard input: the main class of the start command.
// It runs ConsoleSession (the app under Robolectric, fed from standard input) through JUnitCore and exits with its result.
package standin.unity;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class StartConsole {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ConsoleSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("console failed: " + failure.getTrace());
        }
        System.out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
