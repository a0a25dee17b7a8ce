/*
 * Checks PairShopActivity and ScanResultActivity under Robolectric. The pair helper builds the
 * pairing screen and checks that it starts PortraitCaptureActivity at once, asking for a QR code.
 * It then answers that scanner: a string comes back as RESULT_OK with SCAN_RESULT, and null comes
 * back as RESULT_CANCELED with no data. The tests then read the "scanner" preferences to see what
 * is stored under shop_uid.
 */
package com.example.shopmanager.scanner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.example.shopmanager.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PairAndResultScreensTest {

    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("scanner", Context.MODE_PRIVATE)

    private fun pair(contents: String?): Activity {
        val activity = Robolectric.buildActivity(PairShopActivity::class.java).setup().get()
        val screen = shadowOf(activity)
        val scanner = screen.nextStartedActivityForResult.intent
        assertEquals(PortraitCaptureActivity::class.java.name, scanner.component!!.className)
        assertEquals("QR_CODE", scanner.getStringExtra("SCAN_FORMATS"))
        assertEquals("Scan shop QR code", scanner.getStringExtra("PROMPT_MESSAGE"))
        // A null contents gives no Intent, and that also picks RESULT_CANCELED on the next line.
        val data = contents?.let { Intent().putExtra("SCAN_RESULT", it) }
        screen.receiveResult(scanner, if (data == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
        return activity
    }

    @Test
    fun pairingSavesTheTrimmedShopUidAndScanningThenGoesToProducts() {
        // " SHOP-9 " is stored as "SHOP-9", so surrounding whitespace is trimmed before saving,
        // and the screen finishes right after pairing.
        assertTrue(pair(" SHOP-9 ").isFinishing)
        assertEquals("SHOP-9", prefs.getString("shop_uid", null))
        assertEquals("Connected to shop SHOP-9", ShadowToast.getTextOfLatestToast())

        // Once shop_uid is set, ScanBarcodeActivity opens the product scanner rather than pairing
        // first, as its prompt shows.
        val scan = Robolectric.buildActivity(ScanBarcodeActivity::class.java).setup().get()
        assertEquals("Scan product barcode", shadowOf(scan).nextStartedActivityForResult.intent.getStringExtra("PROMPT_MESSAGE"))
    }

    @Test
    fun cancelledPairingKeepsTheEarlierShop() {
        // commit writes synchronously, so the earlier shop is in place before the pairing screen
        // starts.
        prefs.edit().putString("shop_uid", "SHOP-1").commit()
        assertTrue(pair(null).isFinishing)
        assertEquals("SHOP-1", prefs.getString("shop_uid", null))
    }

    private fun result(intent: Intent) = Robolectric.buildActivity(ScanResultActivity::class.java, intent).setup().get()

    @Test
    fun resultScreenShowsTheBarcodeAndScansAgain() {
        val activity = result(Intent().putExtra("BARCODE", "9780201379624"))
        assertEquals("9780201379624", activity.findViewById<TextView>(R.id.txtBarcode).text.toString())

        // Scan again starts a new ScanBarcodeActivity and also finishes this result screen.
        activity.findViewById<Button>(R.id.btnScanAgain).performClick()
        assertEquals(ScanBarcodeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun resultScreenWithoutBarcodeSaysUnknownAndDoneFinishes() {
        // With no BARCODE extra at all, the screen falls back to the "Unknown barcode" text.
        val activity = result(Intent())
        assertEquals("Unknown barcode", activity.findViewById<TextView>(R.id.txtBarcode).text.toString())

        activity.findViewById<Button>(R.id.btnDone).performClick()
        assertTrue(activity.isFinishing)
    }
}
