/*
 * startQRScan adds a ScanFragment with no view to the SDK context's activity. Its onCreate
 * launches the camera's capture intent, and onActivityResult removes the fragment, decodes the
 * returned picture with decode and passes any text to the listener. decode turns the bitmap's ARGB
 * pixels into a luminance source, binarizes it with HybridBinarizer and reads it with
 * QRCodeReader, returning null for a missing picture or any decoding failure.
 */
package com.journeyapps.barcodescanner.custom;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.zxing.AbstractZxingHelper;
import com.eltator.gamesdk.zxing.IQRScanLoginSuccessListener;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * The SDK's QR scan: a picture from the system's camera, decoded with zxing. The decoded text goes
 * to the listener; a picture without a QR code tells it nothing.
 */
public class TWZxingHelper extends AbstractZxingHelper {

    @Override
    public void startQRScan(IQRScanLoginSuccessListener listener) {
        ScanFragment fragment = new ScanFragment();
        fragment.listener = listener;
        // Added without a container, so it has no view and only receives the activity result;
        // commitAllowingStateLoss allows the add even after state was saved.
        TWSDK.getInstance().getContext().getFragmentManager().beginTransaction().add(fragment, "TWZxingScan").commitAllowingStateLoss();
    }

    static String decode(Bitmap picture) {
        if (picture == null) {
            return null;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        // One int per pixel, read row by row with stride width: a 120 by 120 picture needs 14,400
        // entries.
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Asks the camera for a picture and removes itself once it has the answer.
     */
    public static class ScanFragment extends Fragment {
        IQRScanLoginSuccessListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Started in onCreate, so the camera opens as soon as the fragment is added.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Removed first, so a cancelled or failed capture still leaves no fragment behind.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // ACTION_IMAGE_CAPTURE with no output URI returns a small bitmap in the "data" extra.
            // A cancel or missing data passes null, which decode also turns into null.
            String text = decode(resultCode == Activity.RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null);
            if (text != null && listener != null) {
                listener.onQRScanLoginSuccess(text);
            }
        }
    }
}
