/*
 * Tests helper classes of the interactive media ads SDK from inside their own package, so members
 * visible only within that package can be used. Each test builds one helper with the Robolectric
 * application and a recording Instrumentation, whose "component method" entries show which
 * failures were reported. The tests cover lifecycle forwarding, URL launching, identifier info,
 * the identity token loader, platform signals, image loading and secure signals. The last two are
 * checked to complete their task only once.
 */
package com.google.ads.interactivemedia.v3.impl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;

import com.elnonix.rtgguineeradiotv.TestHost;
import com.google.ads.interactivemedia.v3.api.signals.SecureSignalsAdapter;
import com.google.ads.interactivemedia.v3.api.signals.SecureSignalsCollectSignalsCallback;
import com.google.ads.interactivemedia.v3.impl.data.IdentifierInfo;
import com.google.ads.interactivemedia.v3.impl.data.InstrumentationData;
import com.google.ads.interactivemedia.v3.impl.data.JavaScriptMsgData;
import com.google.ads.interactivemedia.v3.impl.data.SecureSignalsData;
import com.google.ads.interactivemedia.v3.impl.data.TestingConfiguration;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AdsUtilTest {
    /**
     * JUnit creates a new instance for every test, so each test starts with an empty logged list.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final List<String> logged = new ArrayList<>();
    /**
     * Records each reported exception as its component and method, joined by a space.
     */
    final Instrumentation instrumentation = new Instrumentation() {
        @Override
        public void logException(InstrumentationData.Component c, InstrumentationData.Method m, Exception e) {
            logged.add(c + " " + m);
        }
    };

    @Test
    public void lifecycleDispatcherForwardsPauseAndResumeUntilReleased() {
        ActivityLifecycleDispatcher dispatcher = new ActivityLifecycleDispatcher(app);
        List<String> events = new ArrayList<>();
        dispatcher.addCallback(new ActivityLifecycleListener() {
            public void onPause() { events.add("pause"); }
            public void onResume() { events.add("resume"); }
        });
        // setup resumes the activity, which is the first recorded event, and pause gives the
        // second; after release, the later resume is no longer forwarded.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        activity.pause();
        dispatcher.release();
        activity.resume();
        assertEquals(List.of("resume", "pause"), events);
    }

    @Test
    public void urlLauncherOpensCustomTabsOrViewIntents() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // When the supplier returns true the URL opens as a custom tab, which the session extra on
        // the intent shows.
        new UrlLauncher(activity, () -> true).open("https://ads.example/landing");
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://ads.example/landing", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        // A null URL starts nothing, and so does an empty one below.
        new UrlLauncher(activity, () -> true).open(null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        new UrlLauncher(activity, () -> false).open("https://ads.example/a");
        // Started from an activity, the view intent needs no FLAG_ACTIVITY_NEW_TASK.
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        UrlLauncher fromApp = new UrlLauncher(app, () -> false);
        fromApp.open("https://ads.example/b");
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context such as the application.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, shadowOf(app).getNextStartedActivity().getFlags());
        fromApp.open("");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    IdentifierInfoFactory factory(boolean disableAppSetId, int gksTimeoutMs) {
        JavaScriptMsgData data = new JavaScriptMsgData();
        data.disableAppSetId = disableAppSetId;
        data.gksTimeoutMs = gksTimeoutMs;
        // The two settings reach the factory through JavaScriptMsgData, and the App Set task is
        // replaced by a completed one, so no Play services call is made.
        return new IdentifierInfoFactory(app, new IdentifierInfoFactory.IdentifierInfoFactoryConfig(data), instrumentation) {
            @Override
            protected Task<AppSetIdInfo> getAppSetIdInfoTask() {
                return Tasks.forResult(new AppSetIdInfo("app-set-1", AppSetIdInfo.SCOPE_DEVELOPER));
            }
        };
    }

    @Test
    public void identifierInfoComesFromSettingsWithoutPlayServices() throws Exception {
        // With no advertising id in Settings, idType comes back empty.
        IdentifierInfo none = factory(true, 0).createIdentifierInfo(() -> (config, limited) -> false);
        assertEquals("", none.idType);
        // The identifier and the limit flag are read from these two Settings.Secure keys.
        Settings.Secure.putString(app.getContentResolver(), "advertising_id", "ad-1");
        Settings.Secure.putInt(app.getContentResolver(), "limit_ad_tracking", 1);
        IdentifierInfo info = factory(true, 0).createIdentifierInfo(() -> (config, limited) -> false);
        // App Set is disabled and the token timeout is 0, so appSetId and the token are empty and
        // the scope is 0.
        assertEquals("ad-1 afai true  0 ", info.adId + " " + info.idType + " " + info.limitAdTracking + " "
                + info.appSetId + " " + info.appSetIdScope + " " + info.adsIdentityToken);
        // App Set and the token wait on tasks, which is refused on the main thread.
        ExecutorService background = Executors.newSingleThreadExecutor();
        // With App Set enabled and a 200 ms timeout, appSetId and scope 2 come from the overridden
        // task. The token stays empty, and the loader's one reported failure is the only entry in
        // logged.
        IdentifierInfo full = background.submit(() -> factory(false, 200)
                .createIdentifierInfo(() -> (config, limited) -> limited)).get();
        assertEquals("app-set-1 2 ", full.appSetId + " " + full.appSetIdScope + " " + full.adsIdentityToken);
        assertEquals(List.of("ADS_IDENTITY_TOKEN_LOADER GET_ADSIDENTITY_TOKEN"), logged);
    }

    @Test
    public void aTimeoutOfZeroGivesAnEmptyTokenWithoutACall() {
        // A timeout of 0 returns an empty token at once, and nothing is reported.
        assertEquals("", new AdsIdentityTokenLoader(app, 0, instrumentation).loadAdsIdentityToken());
        assertTrue(logged.isEmpty());
    }

    @Test
    public void platformSignalsWithAndWithoutACollector() throws Exception {
        // With no executor, this configuration makes the signals task finish with a null result.
        PlatformSignalsProvider off = new PlatformSignalsProvider(app, null, instrumentation, new TestingConfiguration(true));
        off.collectSignalsWithTimeout(1000);
        assertNull(off.getSignalsTask().getResult());

        // With an executor the signals are collected in the background as a map, and its "sdk"
        // entry is checked.
        PlatformSignalsProvider on = new PlatformSignalsProvider(app, Executors.newSingleThreadExecutor(), instrumentation, null);
        on.collectSignalsWithTimeout(1000);
        TestHost.idleUntil(on.getSignalsTask()::isComplete);
        assertEquals("35", ((Map) on.getSignalsTask().getResult()).get("sdk"));

        // A shut-down executor rejects the collection, so the task ends with an exception and
        // exactly one reported failure.
        ExecutorService closed = Executors.newSingleThreadExecutor();
        closed.shutdown();
        PlatformSignalsProvider failing = new PlatformSignalsProvider(app, closed, instrumentation, null);
        failing.collectSignalsWithTimeout(1000);
        TestHost.idleUntil(failing.getSignalsTask()::isComplete);
        assertTrue(failing.getSignalsTask().getException() != null);
        assertEquals(List.of("PLATFORM_SIGNAL_COLLECTOR PLATFORM_COLLECT_SIGNALS"), logged);
    }

    @Test
    public void imageLoadsCompleteTheirTaskOnce() throws Exception {
        File png = File.createTempFile("adimage", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Writes a real 3 by 2 PNG, so the width read back is 3.
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Runnable::run runs each load on the calling thread, so the task is complete when
        // loadImage returns.
        ImageLoader loader = new ImageLoader(Runnable::run);
        assertEquals(3, loader.loadImage(png.toURI().toString()).getResult().getWidth());
        Exception failed = loader.loadImage("file:///no/such/image.png").getException();
        assertEquals("Failed to load image from: file:///no/such/image.png", failed.getMessage());

        TaskCompletionSource<Bitmap> source = new TaskCompletionSource<>();
        ImageLoadCallback callback = new ImageLoadCallback(loader, source, "u");
        Bitmap first = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // The second onSuccess is ignored, and the task keeps the first bitmap.
        callback.onSuccess(first);
        callback.onSuccess(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        assertEquals(first, source.getTask().getResult());
    }

    /**
     * Within one collectSignals call the answers are sent in order; those starting with "!" are
     * sent as failures with that text, the rest as successes.
     */
    static SecureSignalsGenerator generator(String... answers) {
        return new SecureSignalsGenerator(new SecureSignalsAdapter() {
            public String getVersion() { return "1.2"; }
            public String getSDKVersion() { return "3.4"; }
            public void collectSignals(android.content.Context c, SecureSignalsCollectSignalsCallback callback) {
                for (String answer : answers) {
                    if (answer.startsWith("!")) callback.onFailure(new Exception(answer));
                    else callback.onSuccess(answer);
                }
            }
        }, "gen-7");
    }

    @Test
    public void secureSignalsCompleteTheirTaskOnce() {
        // The first answer wins, so the later failure and success are ignored; a null context is
        // passed because the adapter never uses it.
        SecureSignalsData data = generator("signals", "!late", "later").collectSignals(null).getResult();
        assertEquals("1.2 3.4 gen-7 signals", data.version + " " + data.sdkVersion + " " + data.generatorId + " " + data.signals);
        // When a failure comes first, the task's exception carries its message and the later
        // success is ignored.
        assertEquals("!broken", generator("!broken", "signals").collectSignals(null).getException().getMessage());
    }
}
