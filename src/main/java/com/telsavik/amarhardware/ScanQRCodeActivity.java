package com.telsavik.amarhardware;

import android.support.v7.app.AppCompatActivity;

// PLACEHOLDER: replaced by the real screen.
public class ScanQRCodeActivity extends AppCompatActivity {
}
