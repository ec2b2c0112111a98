/*
 * Loads an interstitial at construction and, on request, shows it with a given percent chance,
 * telling the host activity when it may proceed. The listener is called right away when no ad is
 * shown, or when a shown ad closes, after a fresh ad load has been started.
 */
package com.pritelix

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import java.util.Random

class ShowInterstitialManager(
  val activity: Activity,
  private val interstitialId: String,
  private val interstitialFrequency:Int
) {

  private lateinit var  mInterstitialAd: InterstitialAd
  private var listener: ShowInterstitialManagerListener?=null
  init {
    // The listener is set only when the activity implements the interface.
    if(activity is ShowInterstitialManagerListener)setListener(activity)
    initAds()
  }

  //region listener
  interface ShowInterstitialManagerListener{
    fun onActivityFinishShowInterstitial()
  }

  private fun setListener(showInterstitialManagerListener: ShowInterstitialManagerListener){
    listener = showInterstitialManagerListener
  }
  //endregion

  private fun initAds(){
    mInterstitialAd = InterstitialAd(activity.applicationContext)
    mInterstitialAd.adUnitId = interstitialId
    mInterstitialAd.loadAd(AdRequest.Builder().build())
    mInterstitialAd.adListener= getAdListener()
  }

  fun showInterstitialAd(){
    // Both the loaded check and the random roll must pass; otherwise the host is notified
    // immediately.
    if (mInterstitialAd.isLoaded && shouldShowInterstitial()) mInterstitialAd.show()
    else {
      listener?.onActivityFinishShowInterstitial()
    }
  }

  private fun shouldShowInterstitial():Boolean{
    // nextInt(100) gives 0 to 99, so a frequency of 30 shows the ad about 30% of the time; 0 never
    // shows it and 100 or more always does.
    return Random().nextInt(100) < interstitialFrequency
  }

  private fun getAdListener(): AdListener {
    return object : AdListener(){
      override fun onAdLoaded() { Log.d("InterstitialAdLOG", "onAdLoaded")}
      override fun onAdFailedToLoad(errorCode: Int) {Log.d("InterstitialAdLOG", "onAdFailedToLoad")}
      override fun onAdOpened() {Log.d("InterstitialAdLOG", "onAdOpened")}
      override fun onAdClicked() { Log.d("InterstitialAdLOG", "onAdClicked")}
      override fun onAdLeftApplication() {Log.d("InterstitialAdLOG", "onAdLeftApplication")}
      override fun onAdClosed() {
        Log.d("InterstitialAdLOG", "onAdClosed")
        // A new ad is requested so a later showInterstitialAd call can find one loaded.
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        listener?.onActivityFinishShowInterstitial()
      }
    }
  }

}
