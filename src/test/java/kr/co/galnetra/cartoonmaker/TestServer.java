package kr.co.galnetra.cartoonmaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import kr.co.galnetra.cartoonmaker.preference.AppPreferences;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the replacement server of stubs/server once for the test run, on the port the app's
 * URL strings name, with a fresh copy of its data folder; waits for the app's background work and
 * draws its views as the screen shows them.
 */
public final class TestServer {

    /**
     * Must match the port in the app's URL strings.
     */
    static final int PORT = 18480;
    /**
     * Absolute, so the server process gets the same folder whatever its working directory.
     */
    static final Path DATA = Paths.get("target", "test-server-data").toAbsolutePath();
    /**
     * One process for every test class in the JVM; start and stop hold the class lock.
     */
    private static Process process;

    private TestServer() {
    }

    public static synchronized void start() throws Exception {
        // Already running: nothing is reset, so data from earlier tests stays.
        if (process != null && process.isAlive()) {
            return;
        }
        // A server answering before ours exists would get the tests' requests in its place.
        if (answers()) {
            throw new IllegalStateException("port " + PORT + " is taken: stop the server running there first");
        }
        if (Files.exists(DATA)) {
            // Reverse order deletes files before their folders, since a folder is deleted only
            // when empty.
            try (Stream<Path> paths = Files.walk(DATA)) {
                paths.sorted((a, b) -> b.compareTo(a)).map(Path::toFile).forEach(File::delete);
            }
        }
        Path source = Paths.get("stubs", "server", "data");
        try (Stream<Path> paths = Files.walk(source)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                // The work folder is skipped; everything else is copied.
                if (source.relativize(path).startsWith("work")) {
                    continue;
                }
                // Files.walk gives each folder before its contents, and copying a folder makes an
                // empty one, so targets exist first.
                Files.copy(path, DATA.resolve(source.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The tests' own JVM runs the server's single source file directly.
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        process = new ProcessBuilder(java, "stubs/server/CartoonServer.java", String.valueOf(PORT), DATA.toString())
                .redirectErrorStream(true).redirectOutput(Paths.get("target", "test-server.log").toFile()).start();
        // Kills the server when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // 300 tries of 100 ms: up to 30 seconds for the port to answer.
        for (int i = 0; i < 300 && !answers(); i++) {
            Thread.sleep(100);
        }
        if (!answers()) {
            throw new IllegalStateException("the server did not start: see target/test-server.log");
        }
    }

    /** Stops the server, as a lost network would; the next start() brings up a fresh one. */
    public static synchronized void stop() throws InterruptedException {
        // Waiting for the end keeps the port from answering when the next start checks it.
        process.destroy();
        process.waitFor();
    }

    /** Sets one line of the server's settings.properties, which it reads on every request. */
    public static void setSetting(String name, String value) throws IOException {
        Path settings = DATA.resolve("settings.properties");
        StringBuilder text = new StringBuilder();
        for (String line : Files.readAllLines(settings, StandardCharsets.UTF_8)) {
            // Only an existing line is replaced; a name with no line is not added.
            text.append(line.startsWith(name + "=") ? name + "=" + value : line).append('\n');
        }
        Files.write(settings, text.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Posts a form to the server and gives its JSON reply. */
    public static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/" + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
            // With \A as delimiter the whole reply is one token; an empty reply throws.
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    /** Signs a new member up on the server and keeps it as AuthActivity does; gives its mbIdx. */
    public static String signUp() throws Exception {
        // nanoTime keeps each sign-up email unique.
        JSONObject reply = post("insert", "requestType=member&mbEmail=m" + System.nanoTime() + "@example.com");
        String mbIdx = reply.getJSONArray("Member_insert").getJSONObject(0).getString("res_mb_idx");
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        // The preferences sign-up leaves, so the next LoadingActivity takes this as a later run.
        prefs.setAppStart(true);
        prefs.setUserIdx(mbIdx);
        prefs.setLoggedIn(true);
        return mbIdx;
    }

    /** The home of a newly signed-up member, where a user starts each job. */
    public static MainActivity home() throws Exception {
        // Started here too, since a class may have no @BeforeClass of its own.
        start();
        signUp();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static boolean answers() {
        // Any accepted connection counts; the socket is closed at once.
        try (Socket socket = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The next activity the app started, waited for up to the given seconds; null when none. */
    public static Intent nextActivity(int seconds) throws Exception {
        final Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda; getNextStartedActivity removes it, so
        // each call gives the next one.
        waitFor(seconds, () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Ends the looper threads that the app's screens start and never quit (LoadingActivity's
     * loading thread): Robolectric's reset after a test waits on every live looper, and
     * one holding a window it never drew would keep it waiting forever. Called after each test.
     */
    public static void quitBackgroundLoopers() throws InterruptedException {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Only threads of class Thread itself are quit; subclasses such as HandlerThread are
            // left running.
            if (looper != Looper.getMainLooper() && looper.getThread().getClass() == Thread.class) {
                looper.quit();
                // Waits up to 5 seconds for each thread to end.
                looper.getThread().join(5000);
            }
        }
    }

    /** The looper threads running besides the main one. */
    public static int liveLoopers() {
        int count = 0;
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            count += looper != Looper.getMainLooper() && looper.getThread().isAlive() ? 1 : 0;
        }
        return count;
    }

    /** The view drawn into a bitmap of its own size, as the screen shows it. */
    public static Bitmap draw(View view) {
        // A view not yet laid out has width or height 0, and createBitmap throws on that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Runs the main looper until the condition holds; false after the given seconds. */
    public static boolean waitFor(int seconds, Callable<Boolean> condition) throws Exception {
        // Wall time: 5 seconds is 5000 ms of passes about 50 ms apart; with 0 seconds the
        // condition is never checked.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            // Idling first delivers replies posted to the main looper before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
