package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashFrequencyCheckerTest {
    @Before
    public void setUp() {
        BasicConfig.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void threeCrashesWithin150SecondsAreFrequentAndOneLessIsNot() {
        CrashFrequencyChecker checker = CrashFrequencyChecker.INSTANCE;
        checker.addCrashCountRecord();
        checker.addCrashCountRecord();
        assertFalse(checker.crashFrequencyCheck());
        checker.addCrashCountRecord();
        assertTrue(checker.crashFrequencyCheck());
        checker.decreaseCrashCount();
        assertFalse(checker.crashFrequencyCheck());
    }

    @Test
    public void crashesOlderThan150SecondsDoNotCount() {
        long now = System.currentTimeMillis();
        CrashPref.INSTANCE.putCrashTimeStamps(new ArrayList<>(Arrays.asList(now - 160_000L, now - 155_000L)));
        CrashFrequencyChecker.INSTANCE.addCrashCountRecord();
        assertFalse(CrashFrequencyChecker.INSTANCE.crashFrequencyCheck());
        CrashFrequencyChecker.INSTANCE.addCrashCountRecord();
        CrashFrequencyChecker.INSTANCE.addCrashCountRecord();
        assertTrue(CrashFrequencyChecker.INSTANCE.crashFrequencyCheck());
    }
}
