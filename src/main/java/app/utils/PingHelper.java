package app.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One ICMP echo through the system's ping command.
 */
public class PingHelper {

    private static final Pattern TIME = Pattern.compile("time[=<]([0-9.]+) ?ms");

    /**
     * Gives the round-trip time in ms as text, such as "23.4"; throws when the command cannot run
     * or reports no reply.
     */
    public static String ping(String host) throws IOException, InterruptedException {
        Process process = new ProcessBuilder("ping", "-c", "1", "-W", "2", host).redirectErrorStream(true).start();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = TIME.matcher(line);
                if (matcher.find()) {
                    return matcher.group(1);
                }
            }
        } finally {
            process.waitFor();
        }
        throw new IOException("no reply from " + host);
    }
}
