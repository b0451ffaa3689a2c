package com.dradenix.novice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradenix.novice.guide.NoviceGuideManager;
import com.dradenix.novice.tutorial.TutorialManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * TutorialManager and NoviceGuideManager are process-wide singletons that keep their preference store of
 * the first Application; each Robolectric test has a new Application in the same class loader, so tests
 * let them open the store of theirs, with no partner apps kept.
 */
public final class TestNovice {

    public static void reset() throws Exception {
        for (Object manager : new Object[]{TutorialManager.getInstance(), NoviceGuideManager.getInstance()}) {
            Field prefs = manager.getClass().getDeclaredField("prefs");
            prefs.setAccessible(true);
            prefs.set(manager, null);
        }
        TutorialManager.getInstance().setTutorialAppResult(null);
        NoviceGuideManager.getInstance().clear();
    }

    /** Runs the main looper (and its clock, which Picasso's and the request's delays wait on) until done. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }
}
