package com.drabetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceManager;

import com.drabetec.instance.SharedPrefCfgInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The ID and face collection settings; a choice made goes through the change listener
 * that the screen sets on each preference, which its dialog calls. Nothing in the app starts this
 * screen (its SDK's collector screen is not in the tree).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void summariesShowStoredSettingsAndFollowEachChange() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("jy_difficulty_level", "2")
                .putStringSet("jy_action_options", new HashSet<>(Arrays.asList("2")))
                .commit();
        SharedPrefCfgInstance.getInstance(app);

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        ListPreference difficulty = (ListPreference) activity.findPreference("jy_difficulty_level");
        assertEquals("困难", difficulty.getSummary().toString());
        MultiSelectListPreference actions = (MultiSelectListPreference) activity.findPreference("jy_action_options");
        assertEquals("张嘴 ", actions.getSummary().toString());
        assertEquals(activity.getPreferenceScreen().getPreference(0).getClass().getSimpleName(), "PreferenceHead");

        assertTrue(difficulty.getOnPreferenceChangeListener().onPreferenceChange(difficulty, "0"));
        assertEquals("简单", difficulty.getSummary().toString());

        assertTrue(actions.getOnPreferenceChangeListener().onPreferenceChange(actions, new HashSet<>(Arrays.asList("1", "4"))));
        assertTrue(actions.getSummary().toString().contains("眨眼"));
        assertTrue(actions.getSummary().toString().contains("抬头"));

        actions.getOnPreferenceChangeListener().onPreferenceChange(actions, new HashSet<String>());
        assertEquals("不选默认为三个动作", ShadowToast.getTextOfLatestToast());
    }
}
