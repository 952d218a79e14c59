/*
 * Gives the tests a running API server, fresh process state, a bindable RadioService, an MP3
 * decoder and a way to wait. startServer launches a separate JVM for the server script on port
 * 8089 the first time and reuses it by probing the port. It recopies the sample settings into
 * target/ on every call, so edits made by a test are undone. newProcess clears the app's static
 * singletons by reflection and must run before a test touches Prefs or the radio service classes.
 * idleUntil pumps the main looper while background threads finish their network work.
 */
package com.elnonix.rtgguineeradiotv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;

import com.elnonix.rtgguineeradiotv.models.AppConfig;
import com.elnonix.rtgguineeradiotv.services.RadioService;
import com.elnonix.rtgguineeradiotv.utils.Prefs;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the host does for the tests: the API server, the service binding, a decoder, a clean process. */
public final class TestHost {
    /**
     * SETTINGS is the file the server process is given; tests may rewrite or delete it, while
     * SAMPLE is only read.
     */
    public static final Path SETTINGS = Paths.get("target/test-settings.json");
    static final Path SAMPLE = Paths.get("stubs/server/settings.json");

    /** Starts the API server stand-in once, on a copy of the sample settings that tests may change. */
    public static void startServer() throws Exception {
        // The copy comes before the port check, so the settings are reset on every call and not
        // only when the server is launched.
        Files.copy(SAMPLE, SETTINGS, StandardCopyOption.REPLACE_EXISTING);
        if (serverUp()) return;
        // Runs the script as a single-file source program with the JDK that runs the tests,
        // passing the port and the settings path; its output goes to target/api-server.log.
        Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/server/ApiServer.java", "8089", SETTINGS.toString())
                .redirectErrorStream(true).redirectOutput(Paths.get("target/api-server.log").toFile()).start();
        // The server process is killed when the test JVM exits, not after each test.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls the port every 100 ms and gives up after 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (!serverUp()) {
            if (System.currentTimeMillis() > end) throw new IllegalStateException("API server did not start");
            Thread.sleep(100);
        }
    }

    static boolean serverUp() {
        // A successful connect means something is listening; the socket is closed at once by
        // try-with-resources.
        try (Socket ignored = new Socket("localhost", 8089)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Clears the app's process-wide singletons, as a new process would have them. */
    public static void newProcess() throws Exception {
        // Field names are looked up by reflection, so a renamed field makes getDeclaredField throw
        // NoSuchFieldException and fails every setUp.
        setStatic(Prefs.class, "instance", null);
        setStatic(com.elnonix.rtgguineeradiotv.utils.AdHelper.class, "instance", null);
        setStatic(com.elnonix.rtgguineeradiotv.services.RadioServiceManager.class, "instance", null);
        setStatic(com.elnonix.rtgguineeradiotv.services.RadioServiceManager.class, "radioService", null);
        setStatic(com.elnonix.rtgguineeradiotv.utils.ListenerRegistry.class, "listeners", null);
        app.fragments.HomeFragment.autoStartPending = false;
        app.fragments.HomeFragment.videoPlaying = false;
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        // setAccessible allows private fields, and set(null, ...) works only because these fields
        // are static.
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Saves the sample settings as SettingsDialogs.loadSettings does after the server answers. */
    public static List<AppConfig> saveSampleSettings() throws IOException {
        // Parses SAMPLE rather than SETTINGS, so a test that changed the served file still gets
        // the original sample here.
        List<AppConfig> settings = new Gson().fromJson(new String(Files.readAllBytes(SAMPLE)),
                new TypeToken<List<AppConfig>>() {}.getType());
        Prefs.getInstance(RuntimeEnvironment.getApplication()).saveAppSettings(settings);
        return settings;
    }

    /** Lets the main looper and the network run until the condition holds, at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up with an AssertionError after 10 seconds of real time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            // Each pass moves the paused main looper 10 ms ahead, running the tasks that come due,
            // then sleeps 2 ms of real time so background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(2);
        }
    }

    /** Creates RadioService and hands its binder to bindService, as the system would. */
    public static RadioService bindableRadioService() {
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service and runs onCreate before its binder is taken.
        RadioService service = Robolectric.setupService(RadioService.class);
        // Robolectric then hands this binder to any bindService call for RadioService, so
        // activities bind to this same instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RadioService.class), service.onBind(null));
        return service;
    }

    /** Registers a pass-through MP3 decoder; Robolectric has none of its own. */
    public static void registerMp3Decoder() {
        // The decoder cache is cleared together with the codec list so the codec added below is
        // queried again.
        MediaCodecUtil.clearDecoderInfoCache();
        ShadowMediaCodecList.reset();
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_MPEG);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.mp3.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).build()).build());
        // Input and output buffers are 65536 bytes, and each input buffer is copied to output
        // unchanged.
        ShadowMediaCodec.addDecoder("test.mp3.decoder",
                new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
    }
}
