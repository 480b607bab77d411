package com.gardenix.android.almasahef;

import static org.junit.Assert.assertNotNull;

import com.gardenix.android.almasahef.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartCopiesThenOpensMain() throws Exception {
        ActivityController<MainActivity> main = TestSupport.startApp();
        assertNotNull(main.get());
    }
}
