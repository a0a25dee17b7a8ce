/*
 * Pairing screen that opens the QR scanner as soon as it is created, stores the trimmed scan under
 * "shop_uid" in the "scanner" preferences and closes itself. ScanBarcodeActivity reads that same
 * key before it scans or sends barcodes.
 */
package com.example.shopmanager.scanner

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions

class PairShopActivity : AppCompatActivity() {

    private val scanLauncher = registerForActivityResult(ScanContract()) { result ->
        val uid = result.contents?.trim()
        // Null contents mean the scanner was closed without a code; in both branches the screen
        // finishes and returns to whatever started it.
        if (uid != null) {

            // Save shop UID locally
            getSharedPreferences("scanner", MODE_PRIVATE)
                .edit()
                .putString("shop_uid", uid)
                .apply()

            Toast.makeText(this, "Connected to shop $uid", Toast.LENGTH_LONG).show()
            finish()

        } else {
            // User cancelled scan -> close activity
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startQrScan()
    }

    private fun startQrScan() {
        val options = ScanOptions()
        options.setDesiredBarcodeFormats(ScanOptions.QR_CODE)
        options.setPrompt("Scan shop QR code")
        options.setBeepEnabled(true)
        options.setOrientationLocked(true)
        options.setCaptureActivity(PortraitCaptureActivity::class.java)

        scanLauncher.launch(options)
    }
}
