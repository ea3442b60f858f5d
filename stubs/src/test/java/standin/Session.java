package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.concurrent.Callable;

// Test helper: runs the stand-in server in dir as a user starts it, with the test class path and
// the JVM's proxy setting; after the enable it runs between, then types the lines.
public class Session {
    public static String run(File dir, Callable<?> between, String... lines) throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Dhttp.proxyHost=" + System.getProperty("http.proxyHost", ""),
                "-Dhttp.proxyPort=" + System.getProperty("http.proxyPort", ""),
                "-cp", System.getProperty("java.class.path"), "standin.StandInServer")
                .directory(dir).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
        StringBuilder printed = new StringBuilder();
        for (String line; (line = out.readLine()) != null; printed.append(line).append('\n')) {
            if (line.endsWith("Plugin activated!")) {
                between.call();
                try (Writer in = new OutputStreamWriter(p.getOutputStream())) {
                    in.write(String.join("\n", lines) + "\n");
                }
            }
        }
        return printed.toString();
    }
}
