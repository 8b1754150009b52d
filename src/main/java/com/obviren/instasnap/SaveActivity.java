package com.obviren.instasnap;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.obviren.instasquare.R;

/**
 * Shows the saved picture whose file path comes as the "path" extra. A null or unreadable path
 * leaves the view empty.
 */
public class SaveActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        ImageView savedImage = (ImageView) findViewById(R.id.imgSaved);
        savedImage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
    }
}
