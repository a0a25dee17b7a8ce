/*
 * Inherits all scanner behaviour unchanged; scan options select it through setCaptureActivity.
 */
package com.example.shopmanager.scanner

import com.journeyapps.barcodescanner.CaptureActivity

class PortraitCaptureActivity : CaptureActivity()
