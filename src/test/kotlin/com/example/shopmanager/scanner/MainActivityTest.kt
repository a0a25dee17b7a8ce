/*
 * Drives MainActivity under Robolectric. Clicking the scan button must start ScanBarcodeActivity
 * for a result, and the BARCODE extra that comes back is shown in resultText under a fixed
 * heading. The pair button starts PairShopActivity.
 */
package com.example.shopmanager.scanner

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.example.shopmanager.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun scanShowsTheReturnedBarcodeAndPairOpensPairing() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screen = shadowOf(activity)
        val resultText = activity.findViewById<TextView>(R.id.resultText)

        activity.findViewById<Button>(R.id.btnScan).performClick()
        // nextStartedActivityForResult removes the start it returns from the queue, so the second
        // click's start is read fresh further down.
        val scan = screen.nextStartedActivityForResult.intent
        assertEquals(ScanBarcodeActivity::class.java.name, scan.component!!.className)
        screen.receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("BARCODE", "4006381333931"))
        assertEquals("Scanned barcode:\n4006381333931", resultText.text.toString())

        activity.findViewById<Button>(R.id.btnScan).performClick()
        val again = screen.nextStartedActivityForResult.intent
        // An empty BARCODE extra leaves the earlier text unchanged, so the assertion still expects
        // the first barcode.
        screen.receiveResult(again, Activity.RESULT_OK, Intent().putExtra("BARCODE", ""))
        assertEquals("Scanned barcode:\n4006381333931", resultText.text.toString())

        activity.findViewById<Button>(R.id.btnPair).performClick()
        assertEquals(PairShopActivity::class.java.name, screen.nextStartedActivity.component!!.className)
    }
}
