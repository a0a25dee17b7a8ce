/*
 * Product scanning loop. With no stored shop UID it first runs a QR scan to pair, then moves on to
 * barcode scanning. Each barcode becomes the screen's result and is posted as a form to the
 * server, and the network callback reopens the scanner. One launcher and its callback serve both
 * kinds of scan, which are told apart by whether shopUid is still null.
 */
package com.example.shopmanager.scanner

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.shopmanager.R
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class ScanBarcodeActivity : AppCompatActivity() {

    /**
     * Null until pairing; the scan callback uses it to decide whether a result is the shop QR code
     * or a product barcode.
     */
    private var shopUid: String? = null

    /**
     * Used only when the preferences hold no "server_url" entry.
     */
    private val SERVER_URL = "https://shopmanager.example/app/barcode.php"
    private val SECRET_KEY = "YOUR_SECRET_KEY"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_barcode)

        // Load shop uid from local prefs
        shopUid = getSharedPreferences("scanner", MODE_PRIVATE)
            .getString("shop_uid", null)

        if (shopUid == null) {
            Toast.makeText(this, "Scan shop QR code to pair", Toast.LENGTH_LONG).show()
            startQrScan()
        } else {
            startScan()
        }
    }

    /**
     * As a property initialiser this registers during construction, before the activity starts,
     * even though it is declared below onCreate.
     */
    private val scanLauncher = registerForActivityResult(ScanContract()) { result ->
        val uid = result.contents?.trim()

        if (uid != null) {

            // --- QR SCAN: FIRST TIME ONLY ---
            if (shopUid == null) {
                // The first result while unpaired becomes the shop UID and is persisted, so later
                // launches skip the QR step.
                shopUid = uid

                getSharedPreferences("scanner", MODE_PRIVATE)
                    .edit()
                    .putString("shop_uid", shopUid)
                    .apply()

                Toast.makeText(this, "Connected to shop $shopUid", Toast.LENGTH_LONG).show()

                startScan()  // Continue normal scanning
                return@registerForActivityResult
            }

            // --- NORMAL BARCODE SCAN ---
            // The last barcode is the screen's result, which the main screen shows on cancel.
            setResult(RESULT_OK, Intent().putExtra("BARCODE", uid))
            sendBarcodeToServer(uid)

        } else {
            finish()
        }
    }

    /**
     * Unlike startScan, no capture activity is set here, so the library's default capture screen
     * is used.
     */
    private fun startQrScan() {
        val options = ScanOptions()
        options.setDesiredBarcodeFormats(ScanOptions.QR_CODE)
        options.setPrompt("Scan shop QR code")
        options.setBeepEnabled(true)
        options.setOrientationLocked(true)

        scanLauncher.launch(options)
    }

    private fun startScan() {
        val options = ScanOptions()

        options.setDesiredBarcodeFormats(
            ScanOptions.ONE_D_CODE_TYPES     // All 1D barcode formats
        )

        options.setPrompt("Scan product barcode")
        options.setBeepEnabled(true)
        options.setOrientationLocked(true)
        options.setCameraId(0)
        options.setCaptureActivity(PortraitCaptureActivity::class.java)

        scanLauncher.launch(options)
    }

    private fun sendBarcodeToServer(barcode: String) {

        val client = OkHttpClient()

        // Read from preferences rather than from shopUid; the empty default means the form always
        // carries a shop_uid field.
        val pairedUid = getSharedPreferences("scanner", MODE_PRIVATE)
            .getString("shop_uid", "")

        // Build FormBody with barcode, key and paired shop uid
        val body = FormBody.Builder()
            .add("barcode", barcode)
            .add("key", SECRET_KEY)
            .add("shop_uid", pairedUid!!)
            .build()

        // A "server_url" preference, when present, overrides the built-in address.
        val request = Request.Builder()
            .url(getSharedPreferences("scanner", MODE_PRIVATE).getString("server_url", SERVER_URL)!!)
            .post(body)
            .build()

        // OkHttp calls back on a worker thread, hence runOnUiThread for the toast and for
        // relaunching the scanner.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e("SCAN", "Failed to send barcode", e)

                runOnUiThread {
                    Toast.makeText(this@ScanBarcodeActivity, "Failed to send barcode", Toast.LENGTH_LONG).show()
                    // Both outcomes reopen the scanner, so scanning repeats until the user
                    // cancels or leaves.
                    if (!isDestroyed) startScan() // retry
                }
            }

            // Any HTTP status counts as sent: the code is only logged and the body is closed
            // unread.
            override fun onResponse(call: Call, response: Response) {
                Log.d("SCAN", "Barcode sent HTTP ${response.code}")
                response.close()

                runOnUiThread {
                    Toast.makeText(this@ScanBarcodeActivity, "Barcode sent", Toast.LENGTH_SHORT).show()
                    // The isDestroyed check skips relaunching if the activity was destroyed while
                    // the request was in flight.
                    if (!isDestroyed) startScan() // continue scanning
                }
            }
        })
    }
}
