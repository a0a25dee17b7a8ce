/*
 * Shows the barcode from the "BARCODE" extra, or fallback text when it is absent; btnScanAgain
 * opens a new scanning screen and closes this one, and btnDone just closes it.
 */
package com.example.shopmanager.scanner

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.shopmanager.R

class ScanResultActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_scan_result)

        val barcode = intent.getStringExtra("BARCODE")

        val txtBarcode = findViewById<TextView>(R.id.txtBarcode)
        val btnScanAgain = findViewById<Button>(R.id.btnScanAgain)
        val btnDone = findViewById<Button>(R.id.btnDone)

        txtBarcode.text = barcode ?: "Unknown barcode"

        btnScanAgain.setOnClickListener {
            // Plain startActivity, so scanned barcodes never come back here; finish removes this
            // screen from the back stack.
            startActivity(Intent(this, ScanBarcodeActivity::class.java))
            finish()
        }

        btnDone.setOnClickListener {
            finish()
        }
    }
}
