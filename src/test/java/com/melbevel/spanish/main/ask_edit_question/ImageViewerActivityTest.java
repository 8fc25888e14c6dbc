/*
 * Starts ImageViewerActivity under Robolectric in the two ways it is opened and checks which views
 * end up shown. A local file passed as "ImagePath" must show as soon as setup returns, with no
 * thumbnail or progress bar, and the last view of the layout must close the activity. An
 * "ImageUri" with a "ThumbImageUri" is served by a loopback HTTP server; the test waits until the
 * full image is visible and then expects the thumbnail and the progress bar to be hidden. Both
 * cases use the same small PNG from png().
 */
package com.melbevel.spanish.main.ask_edit_question;

import static com.melbevel.spanish.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * NATIVE graphics mode makes Bitmap encode and decode real pixels, so the PNG bytes that png()
 * builds can be decoded back into a drawable.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerActivityTest {

    /**
     * Encodes a blank 8x8 ARGB_8888 bitmap as PNG; the quality of 100 has no effect because PNG is
     * lossless.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views exist and
     * extras are read before the test looks at them.
     */
    private static ImageViewerActivity start(Intent intent) {
        return Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
    }

    @Test
    public void localFileShowsAtOnceAndCloseFinishes() throws Exception {
        // The file goes in the app's cache directory so that the activity can open it from the
        // plain path given in the intent.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image.png");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(png());
        }
        ImageViewerActivity activity = start(new Intent().putExtra("ImagePath", file.getPath()));
        ImageView imageView = activity.findViewById(com.melbevel.spanish.R.id.imageView);
        assertNotNull(imageView.getDrawable());
        // Neither view is expected to appear at all for a local file, so these checks run without
        // any waiting.
        assertEquals(View.GONE, activity.findViewById(com.melbevel.spanish.R.id.thumbImageView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(com.melbevel.spanish.R.id.progressBar).getVisibility());

        // The close control is found by position: the last child of the layout root under the
        // content view. A change to the layout order would make this click hit another view.
        ViewGroup root = activity.findViewById(android.R.id.content);
        ViewGroup frame = (ViewGroup) root.getChildAt(0);
        frame.getChildAt(frame.getChildCount() - 1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void urlWithThumbnailGivesWayToTheFullImage() throws Exception {
        byte[] image = png();
        // Port 0 lets the system pick a free loopback port, and a backlog of 0 takes the system
        // default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same PNG, so the thumbnail and the full image requests both succeed;
        // the length is sent in the headers before the body is written.
        http.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
        });
        http.start();
        try {
            // The URLs are built from the port that was actually bound.
            String base = "http://127.0.0.1:" + http.getAddress().getPort();
            ImageViewerActivity activity = start(new Intent().putExtra("ImageUri", base + "/full.png")
                    .putExtra("ThumbImageUri", base + "/thumb.png"));
            View imageView = activity.findViewById(com.melbevel.spanish.R.id.imageView);
            View thumb = activity.findViewById(com.melbevel.spanish.R.id.thumbImageView);
            // The full image arrives asynchronously, so the test waits for it to become visible
            // before checking that the thumbnail has given way.
            waitUntil(() -> imageView.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, thumb.getVisibility());
            assertEquals(View.GONE, activity.findViewById(com.melbevel.spanish.R.id.progressBar).getVisibility());
            assertNotNull(((ImageView) imageView).getDrawable());
        } finally {
            // stop(0) closes the server without delay, and the finally block frees the port even
            // when an assertion fails.
            http.stop(0);
        }
    }
}
