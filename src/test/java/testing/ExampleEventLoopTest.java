/*
 * Runs testing.ExampleEventLoop as a separate java process under a chosen JDK home, sends its
 * combined output to a temporary file, and checks that it exits with code 0 within sixty seconds,
 * after taking at least twenty, and prints its expected lines in order. Both tests share
 * runExample; the second is skipped when its extra JDK directory is absent.
 */
package testing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ExampleEventLoopTest {

    @Test
    void exampleRunsToItsEndInItsOwnJvm() throws Exception {
        runExample(System.getProperty("java.home"));
    }

    /** Thread.stop() throws on Java 20 and later; the example must still end there. */
    @Test
    void exampleAlsoEndsOnANewerJdk() throws Exception {
        File jdk = new File("/usr/lib/jvm/temurin-25-jdk-amd64");
        assumeTrue(jdk.isDirectory(), "no newer JDK on this machine");
        runExample(jdk.getPath());
    }

    private static void runExample(String javaHome) throws Exception {
        String java = javaHome + File.separator + "bin" + File.separator + "java";
        File log = File.createTempFile("example", ".out");
        log.deleteOnExit();
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "testing.ExampleEventLoop").redirectErrorStream(true).redirectOutput(log).start();

        long start = System.nanoTime();
        // waitFor returns false on timeout; the process is then killed so it cannot outlive the
        // test, and the log is read first so every failure message shows the output.
        boolean ended = p.waitFor(60, TimeUnit.SECONDS);
        long seconds = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - start);
        if (!ended)
            p.destroyForcibly();
        String out = Files.readString(log.toPath());
        assertTrue(ended, out);

        assertEquals(0, p.exitValue(), out);
        // toSeconds truncates, so a run of 19.9 seconds counts as 19 and fails this check.
        assertTrue(seconds >= 20, out);
        List<String> lines = out.lines().toList();
        for (String line : List.of("Hello World", "Forgot to say hey", "And also bye",
                "Message not loaded", "No more attacks.", "Bye!"))
            assertTrue(lines.contains(line), line + " missing in:\n" + out);
        for (String message : List.of("SHOUTING IS MOST IMPORTANT", "Message not loaded"))
            assertTrue(lines.stream().anyMatch(l -> l.matches("\\[\\d+\\]: " + message)), out);
        for (int i = 1; i <= 10; i++)
            assertTrue(out.contains("] Random attack " + i + "!\n"), out);
        // indexOf finds first occurrences, so these two checks fix the order attacks, then "No
        // more attacks.", then "Bye!".
        assertTrue(out.indexOf("Random attack 10!") < out.indexOf("No more attacks."), out);
        assertTrue(out.indexOf("No more attacks.") < out.indexOf("Bye!"), out);
    }
}
