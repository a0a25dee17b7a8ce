/*
 * Home screen: one button opens the barcode scanner and waits for its result, the other opens shop
 * pairing with no result expected; a returned barcode is shown in the result text.
 */
package com.example.shopmanager.scanner

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.example.shopmanager.R

class MainActivity : AppCompatActivity() {

    private lateinit var resultText: TextView

    /**
     * Created during construction, so it is registered before the activity starts.
     */
    private val scanLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val barcode = result.data?.getStringExtra("BARCODE")

                // A cancel, a missing extra or an empty string leaves the previous text on screen.
                if (!barcode.isNullOrEmpty()) {
                    resultText.text = "Scanned barcode:\n$barcode"
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val btnScan = findViewById<Button>(R.id.btnScan)
        val btnPair = findViewById<Button>(R.id.btnPair)
        resultText = findViewById(R.id.resultText)

        btnScan.setOnClickListener {
            scanLauncher.launch(Intent(this, ScanBarcodeActivity::class.java))
        }

        btnPair.setOnClickListener {
            startActivity(Intent(this, PairShopActivity::class.java))
        }
    }
}
