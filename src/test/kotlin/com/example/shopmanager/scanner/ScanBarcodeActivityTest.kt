/*
 * Exercises ScanBarcodeActivity against a local MockWebServer whose URL is written to the
 * "scanner" preferences as server_url before each test. Each test opens the activity and answers
 * the scanner intents it starts, either with a SCAN_RESULT or with a cancel. The sends finish
 * through the main looper, so the tests poll with idleUntil before they check toasts, the stored
 * shop_uid, the requests the server received and the activity's result. Without a shop_uid the
 * activity pairs by QR code first; with one it posts each barcode and reopens the scanner.
 */
package com.example.shopmanager.scanner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.widget.TextView
import com.google.zxing.client.android.R
import com.journeyapps.barcodescanner.CaptureActivity
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScanBarcodeActivityTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server and response
     * queue.
     */
    private val server = MockWebServer()
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("scanner", Context.MODE_PRIVATE)

    @Before
    fun pointAtTheServer() {
        prefs.edit().putString("server_url", server.url("/app/barcode.php").toString()).commit()
    }

    @After
    fun stopTheServer() = server.shutdown()

    private fun open(): Pair<Activity, ShadowActivity> {
        val activity = Robolectric.buildActivity(ScanBarcodeActivity::class.java).setup().get()
        return activity to shadowOf(activity)
    }

    /** Answers the open scanner with [contents], as zxing's capture screen does, or cancels it. */
    private fun answer(screen: ShadowActivity, contents: String?) {
        val scanner = screen.nextStartedActivityForResult.intent
        if (contents == null) screen.receiveResult(scanner, Activity.RESULT_CANCELED, null)
        else screen.receiveResult(scanner, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", contents))
    }

    /** Runs the main looper, as okhttp's callbacks post to it, until [what] has happened. */
    private fun idleUntil(what: String, happened: () -> Boolean) {
        // The ten-second cap turns a send that never answers into a failure reading "no <what>"
        // instead of a hang. Each round sleeps 20 ms so the network thread can progress, then runs
        // whatever was posted to the main looper.
        val deadline = System.currentTimeMillis() + 10_000
        while (!happened()) {
            check(System.currentTimeMillis() < deadline) { "no $what" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Runs the main looper until a scanner is open, and gives the capture screen's class name. */
    private fun openScanner(screen: ShadowActivity): String {
        // peek leaves the started intent in the queue, so answer can still take it afterwards.
        idleUntil("scanner opened") { screen.peekNextStartedActivityForResult() != null }
        return screen.peekNextStartedActivityForResult().intent.component!!.className
    }

    @Test
    fun unpairedPairsByQrCodeFirstAndPostsNothingForIt() {
        val (activity, screen) = open()
        assertEquals("Scan shop QR code to pair", ShadowToast.getTextOfLatestToast())
        // Pairing opens zxing's own CaptureActivity limited to QR codes, while product scans later
        // use PortraitCaptureActivity.
        assertEquals(CaptureActivity::class.java.name, openScanner(screen))
        assertEquals("QR_CODE", screen.peekNextStartedActivityForResult().intent.getStringExtra("SCAN_FORMATS"))

        // Answering the QR scan saves the trimmed uid and opens the product scanner without any
        // HTTP request.
        answer(screen, " SHOP-7 ")
        assertEquals("SHOP-7", prefs.getString("shop_uid", null))
        assertEquals("Connected to shop SHOP-7", ShadowToast.getTextOfLatestToast())
        assertEquals(PortraitCaptureActivity::class.java.name, openScanner(screen))

        answer(screen, null)
        assertTrue(activity.isFinishing)
        // Cancelling before any product barcode was scanned finishes with RESULT_CANCELED, and the
        // server count of 0 shows the QR code was never posted.
        assertEquals(Activity.RESULT_CANCELED, screen.resultCode)
        assertEquals(0, server.requestCount)
    }

    @Test
    fun pairedPostsEachBarcodeUntilCancelledAndReturnsTheLast() {
        prefs.edit().putString("shop_uid", "SHOP-7").commit()
        // The first queued response is a default 200 and the second a 500, and the loop expects
        // the "Barcode sent" toast after both.
        server.enqueue(MockResponse())
        server.enqueue(MockResponse().setResponseCode(500))
        val (activity, screen) = open()
        assertEquals(PortraitCaptureActivity::class.java.name, openScanner(screen))

        for (barcode in listOf("4006381333931", "9780201379624")) {
            answer(screen, barcode)
            // takeRequest waits up to 10 s and gives null on timeout, which the !! turns into a
            // test failure.
            val request = server.takeRequest(10, TimeUnit.SECONDS)!!
            // The body is form-encoded with barcode, key and shop_uid in that order.
            assertEquals("barcode=$barcode&key=YOUR_SECRET_KEY&shop_uid=SHOP-7", request.body.readUtf8())
            assertEquals(PortraitCaptureActivity::class.java.name, openScanner(screen))
            assertEquals("Barcode sent", ShadowToast.getTextOfLatestToast())
        }

        answer(screen, null)
        assertTrue(activity.isFinishing)
        // Cancelling after scans finishes with RESULT_OK and carries the last barcode scanned,
        // here the second one.
        assertEquals(Activity.RESULT_OK, screen.resultCode)
        assertEquals("9780201379624", screen.resultIntent.getStringExtra("BARCODE"))
    }

    @Test
    fun failedSendIsShownAndTheScannerOpensAgain() {
        prefs.edit().putString("shop_uid", "SHOP-7").commit()
        // Shutting the server down before the scan makes the post fail, which gives the failure
        // toast, yet the scanner still reopens.
        server.shutdown()
        val (_, screen) = open()

        answer(screen, "4006381333931")
        assertEquals(PortraitCaptureActivity::class.java.name, openScanner(screen))
        assertEquals("Failed to send barcode", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun leavingWhileTheSendIsPendingOpensNoScanner() {
        prefs.edit().putString("shop_uid", "SHOP-7").commit()
        // Delaying the headers by one second keeps the send pending while the activity is paused,
        // stopped and destroyed.
        server.enqueue(MockResponse().setHeadersDelay(1, TimeUnit.SECONDS))
        val controller = Robolectric.buildActivity(ScanBarcodeActivity::class.java).setup()
        val screen = shadowOf(controller.get())

        answer(screen, "4006381333931")
        controller.pause().stop().destroy()
        // Waits until the answer has been handled, then checks that the destroyed activity started
        // no further scanner.
        idleUntil("answer") { ShadowToast.getTextOfLatestToast() == "Barcode sent" }
        assertEquals(null, screen.peekNextStartedActivityForResult())
    }

    @Test
    fun captureScreenOpensInPortraitWithTheProductPrompt() {
        prefs.edit().putString("shop_uid", "SHOP-7").commit()
        // The intent the activity started is handed to PortraitCaptureActivity, so the capture
        // screen reads its prompt from those extras.
        val scan = open().second.nextStartedActivityForResult.intent
        val capture = Robolectric.buildActivity(PortraitCaptureActivity::class.java, scan).setup().get()

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, capture.requestedOrientation)
        // R here is zxing's, since the status view belongs to the capture layout.
        assertEquals("Scan product barcode", capture.findViewById<TextView>(R.id.zxing_status_view).text.toString())
    }
}
