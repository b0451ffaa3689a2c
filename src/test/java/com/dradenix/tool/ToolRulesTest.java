/*
 * Checks helper rules from the tool package: temperature and wind-speed conversion by the chosen
 * unit, MD5 text, emotion tag handling, phone and email checks, and whether ThreadManager's CPU
 * pool runs two tasks at the same time. The unit tests set the unit on the UnitPreferences
 * singleton first, because the static conversion methods read it from there.
 */
package com.dradenix.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradenix.tool.preferences.units.UNIT_SPEED;
import com.dradenix.tool.thread.ThreadManager;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.preferences.units.UNIT_TEMP;
import com.dradenix.tool.preferences.units.UnitPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** Rules the app's jobs rest on: unit conversion, MD5 keys, emotion tags, phone checks, the CPU pool. */
@RunWith(RobolectricTestRunner.class)
public class ToolRulesTest {

    @Test
    public void unitsConvertFromCelsiusAndMetresPerSecond() {
        UnitPreferences units = UnitPreferences.getInstance();
        units.setFlag(false);
        units.setTempUnit(UNIT_TEMP.FAHENHEIT);
        // 20 °C is 20 × 9/5 + 32 = 68 °F, and -40 is the same on both scales.
        assertEquals("68", UNIT_TEMP.getValueStringByCurrentUnitTemp(20, false));
        assertEquals("-40", UNIT_TEMP.getValueStringByCurrentUnitTemp(-40, false));
        units.setTempUnit(UNIT_TEMP.CENTIGRADE);
        // In Celsius, 2.5 shows as "3", so half values round up.
        assertEquals("3", UNIT_TEMP.getValueStringByCurrentUnitTemp(2.5, false));

        units.setSpeedUnit(UNIT_SPEED.BEAUFORT_SCALE);
        // With the Beaufort setting, a speed in m/s maps to a force number: 7.0 gives 4 and 60
        // gives 17.
        assertEquals(4.0, UNIT_SPEED.getValueByCurrentUnitSpeed(7.0), 0);
        assertEquals(17.0, UNIT_SPEED.getValueByCurrentUnitSpeed(60), 0);
        units.setSpeedUnit(UNIT_SPEED.KILOMETERS_PER_HOUR);
        // 10 m/s × 3.6 = 36 km/h.
        assertEquals(36.0, UNIT_SPEED.getValueByCurrentUnitSpeed(10), 0.001);
        units.setSpeedUnit(UNIT_SPEED.KNOT);
        assertEquals(19.4, UNIT_SPEED.getValueByCurrentUnitSpeed(10), 0.001);
        // Passing true appends the unit suffix to the number.
        assertEquals("19.4kn", UNIT_SPEED.getValueStringByCurrentUnitSpeed(10, true));
        units.setSpeedUnit(UNIT_SPEED.DESCRIP_HK);   // 10 m/s = 36 km/h, the 31-40 km/h band
        // On the descriptive scale, the string is the word for the speed's band, here the band
        // holding 36 km/h.
        assertEquals("Fresh", UNIT_SPEED.getValueStringByCurrentUnitSpeed(10, true));
    }

    @Test
    public void aHalfDegreeFahrenheitRoundsUp() {
        UnitPreferences.getInstance().setFlag(false);
        UnitPreferences.getInstance().setTempUnit(UNIT_TEMP.FAHENHEIT);
        // 2.5 °C is 2.5 × 9/5 + 32 = 36.5 °F, which rounds up to 37.
        assertEquals("37", UNIT_TEMP.getValueStringByCurrentUnitTemp(2.5, false));   // 36.5 °F
    }

    @Test
    public void md5OfTextIsUpperCaseHexAndOfAFileLowerCase() throws Exception {
        // Text digests come out as upper-case hex and file digests as lower case, so the same
        // bytes give two strings that differ only in case.
        assertEquals("5D41402ABC4B2A76B9719D911017C592", Md5Utils.md5("hello"));
        File file = File.createTempFile("md5", ".txt");
        Files.write(file.toPath(), "hello".getBytes("UTF-8"));
        assertEquals("5d41402abc4b2a76b9719d911017c592", Md5Utils.md5File(file));
    }

    @Test
    public void emotionTagsAreTwoToFourCharactersInBrackets() {
        // Only bracketed tags of two to four characters are removed: [ab] and [wink] go, [a] and
        // [abcde] stay, and the spaces around a removed tag remain.
        assertEquals("hi  there [a] [abcde]", EmotionTextUtils.removeEmotionTags("hi [ab] there[wink] [a] [abcde]"));
        // Non-ASCII characters count double against the limit.
        assertFalse(EmotionTextUtils.isLongerThan("ab\u4e2d", 2));
        // Counting non-ASCII as two units, the first text is 4 units and the second 6, so the
        // three checks fit a limit of 2 that stands for 4 units.
        assertTrue(EmotionTextUtils.isLongerThan("ab\u4e2d\u6587", 2));
        assertTrue(EmotionTextUtils.isShorterThan("abc", 2));
        // A tag shows as an image only when the emotion array names it.
        assertTrue(EmotionTextUtils.containsEmotion("hi [e1]"));
        assertFalse(EmotionTextUtils.containsEmotion("hi [zz]"));
        // The six-character text holds one known tag, so exactly one ImageSpan is set on it.
        assertEquals(1, EmotionTextUtils.buildEmotionSpannable("[e65]!")
                .getSpans(0, 6, android.text.style.ImageSpan.class).length);
    }

    @Test
    public void phoneAndEmailChecks() {
        // An eleven-digit number starting with 1 passes; a ten-digit number starting with 2 fails,
        // and a twelve-digit number is not a mobile number.
        assertTrue(PhoneUtil.isValidPhone("13812345678"));
        assertFalse(PhoneUtil.isValidPhone("2381234567"));
        assertFalse(PhoneUtil.isMobileNumber("138123456789"));
        assertTrue(PhoneUtil.isValidEmail("a.b@example.com"));
        assertFalse(PhoneUtil.isValidEmail("a.b@"));
    }

    @Test
    public void twoCpuTasksRunAtOnce() throws Exception {
        CountDownLatch second = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        AtomicBoolean met = new AtomicBoolean();
        // The first task waits up to three seconds for the second to count down; with only one CPU
        // thread, the second could start only after that wait ended, which would leave met false.
        ThreadManager.getInstance().execute(() -> {
            try {
                met.set(second.await(3, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            done.countDown();
        }, ThreadType.CPU_THREAD);
        ThreadManager.getInstance().execute(second::countDown, ThreadType.CPU_THREAD);
        // done limits the test to five seconds, longer than the inner three-second wait.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(met.get());
    }
}
