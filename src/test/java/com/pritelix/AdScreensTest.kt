/*
 * Robolectric tests for the splash and interstitial flow, which move the main looper forward in
 * fixed steps of simulated time. The first test drives StartActivity with storage already granted.
 * It checks the eight-dot bar, the ad the splash opens, the hidden splash and a single picker
 * launch. The second test counts listener calls to check when ShowInterstitialManager reports back
 * for frequency 0, an empty unit and frequency 100.
 */
package com.pritelix

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import com.selvinex.StartActivity
import com.selvinex.aplication.template.R
import com.selvinex.grantStorage
import com.selvinex.runFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdScreensTest {

  /**
   * A minimal listener that counts how often it is told the interstitial step is over.
   */
  class Host : Activity(), ShowInterstitialManager.ShowInterstitialManagerListener {
    var told = 0
    override fun onActivityFinishShowInterstitial() {
      told++
    }
  }

  @Test
  fun splashFillsItsDotsSpeedsUpForTheStartAdAndEndsOnce() {
    grantStorage()
    val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
    val dots = start.findViewById<LinearLayout>(R.id.llLoadingBarContainer)
    // A dot counts as filled when its tag is true.
    fun filled() = (0 until dots.childCount).count { dots.getChildAt(it).tag == true }
    assertEquals(8, dots.childCount)
    runFor(150)
    // After 150 ms only the first of the eight dots is filled.
    assertEquals(1, filled())
    // The stand-in's ad loads at 200 ms, so the bar ends showInterstitialAfter later, not at splashDuration.
    runFor(1000)
    assertEquals(8, filled())
    runFor(100)
    assertTrue(ShadowLog.getLogsForTag("Splash7ActivityLOG").any { it.msg == "onAdOpened" })
    assertEquals(View.GONE, start.findViewById<View>(R.id.loadingScreenContainer).visibility)
    // The hidden splash has led to the picker being launched.
    assertNotNull(shadowOf(start).nextStartedActivityForResult)
    runFor(3000)
    // No second launch after 3 more seconds, so the flow starts the picker only once.
    assertNull(shadowOf(start).nextStartedActivityForResult)
  }

  @Test
  fun interstitialManagerShowsOnItsShareOfCallsAndTellsItsListener() {
    val host = Robolectric.buildActivity(Host::class.java).setup().get()
    val never = ShowInterstitialManager(host, "unit", 0)
    val always = ShowInterstitialManager(host, "unit", 100)
    val unloaded = ShowInterstitialManager(host, "", 100)
    runFor(300)
    never.showInterstitialAd()
    // Frequency 0 reports back at once, without showing any ad.
    assertEquals(1, host.told)
    unloaded.showInterstitialAd()
    // An empty unit also reports back at once.
    assertEquals(2, host.told)
    always.showInterstitialAd()
    // With an ad ready, the report is not synchronous; it arrives only once the looper runs.
    assertEquals(2, host.told)
    runFor(0)
    assertEquals(3, host.told)
    runFor(300)
    always.showInterstitialAd()
    // A second show 300 ms later does not report synchronously either.
    assertEquals(3, host.told)
  }
}
