/*
 * Shows a preview of the image whose location arrives in the "path" string extra, parsed as a Uri.
 * If the extra is missing or empty, it shows a short toast and closes before any layout is set.
 */
package com.velvebex.ultimatephotomixer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

public class PreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String path = intent.getStringExtra("path");
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, "\u00c3\u00a6\u00e2\u20ac\u00a2\u00c2\u00b0\u00c3\u00a6\u00ef\u00bf\u00bd\u00c2\u00ae\u00c3\u00a9\u00e2\u20ac\ufffd\u00e2\u201e\u00a2\u00c3\u00a8\u00c2\u00af\u00c2\u00af", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_preview);
        ImageView iv_preview = findViewById(R.id.iv_preview);
        iv_preview.setImageURI(Uri.parse(path));
    }
}
