/*
 * Shows a splash overlay in a container, fills a row of progress dots over a countdown and loads a
 * start interstitial meanwhile. Construction inflates the layout, adds empty dots and starts the
 * ad load, and startLoadingScreen then runs the timer. If the ad loads while the splash is up, the
 * timer restarts with a shorter duration and finer ticks to fill the remaining dots. When a timer
 * finishes, a loaded ad is shown and the overlay is cleared after a delay behind it; otherwise the
 * overlay is removed at once and the host listener is told.
 */
package com.pritelix

import android.app.Activity
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.selvinex.aplication.template.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

class LoadingScreen(
  val activity: Activity,
  private val layoutId: Int,
  var loadingScreenContainer: FrameLayout
) {

  /**
   * True from showLoadingScreen until the overlay is cleared; the ad listener reads it to decide
   * whether to speed up or tear down the splash.
   */
  var isLoadingScreenActive = false
  var loadingScreenTimer: CountDownTimer? = null
  private var listener: LoadingScreenListener?=null
  private lateinit var  mInterstitialAd:InterstitialAd
  /**
   * Count of dots switched to full so far; a restarted timer uses it to spread only the remaining
   * dots over its shorter run.
   */
  private var currentActiveDots=0
  init {
    currentActiveDots=0
    // The listener is set only when the activity implements the interface; otherwise every
    // callback is skipped.
    if(activity is LoadingScreenListener)setListener(activity)
    initSplash()
    initAds()
  }

  //region listener
  interface LoadingScreenListener{
    fun onLoadingScreenOrADRemoved()
  }

  private fun setListener(loadingScreenListener: LoadingScreenListener){
    listener = loadingScreenListener
  }
  //endregion


  fun startLoadingScreen(){showLoadingScreen(activity.resources.getInteger(R.integer.splashDuration),100)}

  private fun initAds(){
    MobileAds.initialize(activity.applicationContext, activity.resources.getString(R.string.adMob_APPLICATION_ID));
    mInterstitialAd = InterstitialAd(activity.applicationContext)
    mInterstitialAd.adUnitId = activity.resources.getString(R.string.adMob_start_interstitial)
    mInterstitialAd.loadAd(AdRequest.Builder().build())
    mInterstitialAd.adListener=getAdListener()
  }

  private fun initSplash(){
    // add loading screen on top with custom layout
    val inflatedInNewView = activity.layoutInflater.inflate(layoutId,null)
    loadingScreenContainer.addView(inflatedInNewView)
    // Clickable so the overlay consumes touches instead of letting them reach views beneath.
    loadingScreenContainer.isClickable=true

    //add progress dots
    val numberOfDots = activity.resources.getInteger(R.integer.numberOfDotsLoadingBar)
    for (i in 1..numberOfDots){
      val imageView = ImageView(activity)
      imageView.setImageResource(R.drawable.loader_8_empty)
      // The tag records whether this dot is already full, so showProgress fills each dot once.
      imageView.tag=false
      loadingScreenContainer
        .findViewById<LinearLayout>(R.id.llLoadingBarContainer)
        .addView(imageView)
    }
  }

  private fun showLoadingScreen(totalTime:Int, interval:Int){
    loadingScreenContainer.visibility = View.VISIBLE
    isLoadingScreenActive=true

    loadingScreenTimer = object: CountDownTimer(totalTime.toLong(), interval.toLong()){
      override fun onTick(millisUntilFinished: Long) {
        val numberOfDotsToFill = activity.resources.getInteger(R.integer.numberOfDotsLoadingBar)
        // fill dots in proportion to the elapsed time
        if(totalTime == activity.resources.getInteger(R.integer.splashDuration)){
          // Example: 8 dots, 4000 ms total and 3000 ms left give 1+8*0.75 = 7, index 1, so dots 0
          // and 1 fill; at the very start the index is -1 and nothing fills.
          val dotToShow=(1+ numberOfDotsToFill*(millisUntilFinished.toFloat()/activity.resources.getInteger(R.integer.splashDuration))).toInt()
          val index = numberOfDotsToFill - dotToShow
          showProgress(index)
        }
        else{
          // After a restart only unfilled dots are spread: 8 dots, 3 active, 1000 ms total and 500
          // ms left give 1+5*0.5 = 3.5, truncated to 3, index 5.
          val dotToShow=(1+ (numberOfDotsToFill-currentActiveDots)*(millisUntilFinished.toFloat()/totalTime)).toInt()
          val index = numberOfDotsToFill - dotToShow
          showProgress(index)
        }

      }

      override fun onFinish() {
        // With a loaded ad the overlay stays under the ad for a delay before clearing; otherwise
        // it is removed and the listener notified now.
        if(mInterstitialAd.isLoaded){
          removeLoadingScreenAfterTime()
          showInterstitialAd()
        }
        else{
          removeLoadingScreen()
        }
      }
    }.start()
  }

  /**
   * Fills every dot from 0 through the given index, skipping ones already full and counting each
   * newly filled dot; a negative index does nothing. The index is expected to be below the number
   * of dots.
   */
  internal fun showProgress(dotToShow:Int){
    if(dotToShow<0)return
    var currentDot= 0
    while (true){
      if(!((loadingScreenContainer.findViewById<LinearLayout>(R.id.llLoadingBarContainer)
          .getChildAt(currentDot) as ImageView).tag as Boolean)){
        (loadingScreenContainer.findViewById<LinearLayout>(R.id.llLoadingBarContainer)
          .getChildAt(currentDot) as ImageView).setImageResource(R.drawable.loader_8_full)
        (loadingScreenContainer.findViewById<LinearLayout>(R.id.llLoadingBarContainer)
          .getChildAt(currentDot) as ImageView).tag = true
        currentActiveDots += 1
      }
      if(currentDot==dotToShow)break
      currentDot++
    }
  }

  fun stopLoadingScreenTimer(){
    loadingScreenTimer?.cancel()
    loadingScreenTimer=null
  }

  private fun showFastLoading(){
    stopLoadingScreenTimer()
    showLoadingScreen(activity.resources.getInteger(R.integer.showInterstitialAfter),10)
  }

  internal fun showInterstitialAd(){
    if (mInterstitialAd.isLoaded) mInterstitialAd.show()
    else {
      // Without a loaded ad the host is notified right away so it can move on.
      listener?.onLoadingScreenOrADRemoved()
      Log.d("Splash7ActivityLOG", "The interstitial wasn't loaded yet.")
    }
  }

  fun removeLoadingScreen(){
    // Guarded by the active flag so a second call neither clears again nor notifies twice.
    if(isLoadingScreenActive){
      stopLoadingScreenTimer()
      loadingScreenContainer.visibility = View.GONE
      loadingScreenContainer.removeAllViews()
      isLoadingScreenActive=false
      listener?.onLoadingScreenOrADRemoved()
    }
  }

  internal fun removeLoadingScreenAfterTime(){
    // Once the delay ends this hides and clears the overlay but, unlike removeLoadingScreen,
    // neither cancels loadingScreenTimer nor notifies the listener; onAdClosed does the notifying.
    object :  CountDownTimer(activity.resources.getInteger(R.integer.removeLoadingScreenAfter).toLong(), 1000){
      override fun onFinish(){
        loadingScreenContainer.visibility =View.GONE
        loadingScreenContainer.removeAllViews()
        isLoadingScreenActive=false
      }
      override fun onTick(millisUntilFinished:Long){}
    }.start()
  }

  private fun getAdListener():AdListener{
    return object :AdListener(){
      /**
       * An ad arriving while the splash is up cuts the wait short by restarting the timer with the
       * showInterstitialAfter duration.
       */
      override fun onAdLoaded() { Log.d("Splash7ActivityLOG", "onAdLoaded"); if(isLoadingScreenActive) {showFastLoading()} }
      override fun onAdFailedToLoad(errorCode: Int) {Log.d("Splash7ActivityLOG", "onAdFailedToLoad")}
      override fun onAdOpened() {Log.d("Splash7ActivityLOG", "onAdOpened")}
      override fun onAdClicked() { Log.d("Splash7ActivityLOG", "onAdClicked")}
      override fun onAdLeftApplication() {Log.d("Splash7ActivityLOG", "onAdLeftApplication")}
      override fun onAdClosed() {
        // If the delayed removal already cleared the overlay, only the listener is notified;
        // otherwise removeLoadingScreen clears it and notifies.
        if(!isLoadingScreenActive) {listener?.onLoadingScreenOrADRemoved()}
        else{removeLoadingScreen()}

        Log.d("Splash7ActivityLOG", "onAdClosed")
      }
    }
  }

}
