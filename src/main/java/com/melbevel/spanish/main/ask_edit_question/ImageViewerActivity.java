/*
 * Shows one image full screen with pinch-to-zoom, either from a local file or from remote URIs
 * passed in the launching Intent. A local "ImagePath" extra is shown at once and the thumbnail and
 * progress views are hidden. Otherwise the shared ImageLoader loads an optional "ThumbImageUri"
 * into the thumbnail view while "ImageUri" loads into the main view, and the load-complete
 * callback swaps the main image in. On both paths a PhotoViewAttacher then wraps the main view for
 * zooming.
 */
package com.melbevel.spanish.main.ask_edit_question;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melbevel.spanish.BaseActivity;
import com.melbevel.spanish.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewerActivity extends BaseActivity {

    /**
     * Zoom helper bound to mImageView at the end of onCreate, after the image source has been
     * chosen.
     */
    PhotoViewAttacher mAttacher;

    private ImageView mThumbImageView;
    private ProgressBar mProgressBar;
    private ImageView mImageView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        // init views
        mImageView = findViewById(R.id.imageView);
        mThumbImageView = findViewById(R.id.thumbImageView);
        mProgressBar = findViewById(R.id.progressBar);

        // set image
        final Intent intent = getIntent();
        // A local path takes priority: when "ImagePath" is present, "ThumbImageUri" and "ImageUri"
        // are never read.
        if (intent.hasExtra("ImagePath")) {
            // to the local file
            final String filePath = intent.getStringExtra("ImagePath");
            mImageView.setImageURI(Uri.fromFile(new File(filePath)));
            mThumbImageView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        } else {
            final ImageLoader imgLoader = ImageLoader.getInstance();

            // With a thumbnail, the main view stays hidden until the full image arrives, so the
            // thumbnail shows meanwhile. Without one, the main view is visible at once and fills
            // in when loading ends.
            if (intent.hasExtra("ThumbImageUri")) {
                final String thumbImageUri = intent.getStringExtra("ThumbImageUri");
                mThumbImageView.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.GONE);

                // to the server URL
                imgLoader.displayImage(thumbImageUri, mThumbImageView);
            }
            else {
                mThumbImageView.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
            }

            // to the server URL
            imgLoader.displayImage(intent.getStringExtra("ImageUri"), mImageView, null,                             new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                // Only this callback changes the UI; on failure or cancellation the views stay as
                // set above.
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mImageView.setVisibility(View.VISIBLE);
                    mThumbImageView.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });

        }

        // pinch to zoom
        mAttacher = new PhotoViewAttacher(mImageView);
        mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Close action; leaves the viewer the same way the back key does.
     */
    public void onCloseClicked(View view) {
        onBackPressed();
    }
}
