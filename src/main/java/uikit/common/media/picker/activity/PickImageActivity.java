/*
 * An activity with no screen of its own that starts the system camera or gallery, waits for its
 * result and hands the pictures back. From the intent extras it takes the source, the output
 * directory, multi-select, the count limit, crop and the target size. Camera pictures are written
 * straight into the output directory, while gallery pictures are copied there one by one. Each
 * picture may be scaled down, gets a number from nextImageId and is added to a PhotoInfo list. The
 * result carries that list and the first picture's path, and the activity finishes in every case.
 */
package uikit.common.media.picker.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import uikit.common.media.picker.model.PhotoInfo;
import uikit.common.media.picker.model.PhotoInfoParser;

/**
 * Gets pictures from the system gallery (from 1) or camera (from 2) and hands them back: the
 * first one's path as "file_path" and all of them as the list PhotoInfoParser reads. Gallery
 * pictures are copied into the output directory; with crop they are scaled down to fit
 * outputX by outputY.
 */
public class PickImageActivity extends Activity {
    /**
     * A from of 2 means the camera; any other value takes the gallery.
     */
    private static final int FROM_CAMERA = 2;
    private static final int REQUEST_PICK = 1;

    private File cameraFile;
    /** The last number given to a picture; each picture gets a new one, in this picking and the next. */
    private static int lastImageId;

    public static void start(Activity activity, int requestCode, int from, String outPath, boolean multiSelect,
                             int maxCount, boolean supportOriginal, boolean crop, int outputX, int outputY) {
        activity.startActivityForResult(intent(activity, from, outPath, multiSelect, maxCount, crop, outputX, outputY), requestCode);
    }

    public static void start(Fragment fragment, int requestCode, int from, String outPath, boolean multiSelect,
                             int maxCount, boolean supportOriginal, boolean crop, int outputX, int outputY) {
        fragment.startActivityForResult(intent(fragment.getActivity(), from, outPath, multiSelect, maxCount, crop, outputX, outputY), requestCode);
    }

    private static Intent intent(Activity activity, int from, String outPath, boolean multiSelect, int maxCount,
                                 boolean crop, int outputX, int outputY) {
        // These extras are read back in onCreate, onActivityResult and addPhoto, so the keys there
        // must match these strings.
        return new Intent(activity, PickImageActivity.class)
                .putExtra("from", from)
                .putExtra("out_path", outPath)
                .putExtra("multi_select", multiSelect)
                .putExtra("max_count", maxCount)
                .putExtra("crop", crop)
                .putExtra("output_x", outputX)
                .putExtra("output_y", outputY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, the camera or gallery started earlier is still running and will
        // deliver its result here. So only the camera file path is restored, and nothing is
        // started again.
        if (savedInstanceState != null) {
            String cameraPath = savedInstanceState.getString("camera_file");
            if (cameraPath != null) {
                cameraFile = new File(cameraPath);
            }
            return;
        }
        Intent pick;
        if (getIntent().getIntExtra("from", 1) == FROM_CAMERA) {
            // The camera writes to the file named here, so the path must be known before launch;
            // onSaveInstanceState keeps it across recreation.
            cameraFile = newOutputFile();
            pick = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        } else {
            pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra("multi_select", false));
        }
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (android.content.ActivityNotFoundException e) {
            // No app can handle the request; finishing without setResult returns RESULT_CANCELED
            // to the caller.
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("camera_file", cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel in the camera or gallery ends with no result set, so the caller also gets
        // RESULT_CANCELED.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        // cameraFile is set only on the camera path, so it decides which kind of result to read.
        if (cameraFile != null) {
            addPhoto(photos, cameraFile);
        } else if (data != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            // Several picks arrive as ClipData and a single one through getData; ClipData is
            // checked first.
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            int max = getIntent().getIntExtra("max_count", 9);
            // At most max_count items are copied, 9 by default, so 12 picked with 9 allowed keeps
            // the first 9. A failed copy is skipped but still counts toward the limit.
            for (int i = 0; i < uris.size() && i < max; i++) {
                File copy = copyToOutput(uris.get(i));
                if (copy != null) {
                    addPhoto(photos, copy);
                }
            }
        }
        Intent result = new Intent().putExtra(PhotoInfoParser.EXTRA_PHOTO_LIST, photos);
        // With no picture the list is empty and file_path is left out, yet the result is still
        // RESULT_OK.
        if (!photos.isEmpty()) {
            result.putExtra("file_path", photos.get(0).getAbsolutePath());
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private void addPhoto(ArrayList<PhotoInfo> photos, File file) {
        // Scaling runs before the length is read, so PhotoInfo gets the size of the final file.
        if (getIntent().getBooleanExtra("crop", false)) {
            scaleDown(file, getIntent().getIntExtra("output_x", 0), getIntent().getIntExtra("output_y", 0));
        }
        photos.add(new PhotoInfo(nextImageId(), file.getAbsolutePath(), file.length()));
    }

    /** Seconds since 1970 at least, so that numbers given before the app restarted don't come again. */
    private static synchronized int nextImageId() {
        // With last 500 and a clock reading of 400, the result is 501; with last 500 and a clock
        // of 900, it is 900, and a second call in that same second gives 901. synchronized keeps
        // two threads from getting the same number.
        lastImageId = Math.max(lastImageId + 1, (int) (System.currentTimeMillis() / 1000));
        return lastImageId;
    }

    private File newOutputFile() {
        File dir = new File(getIntent().getStringExtra("out_path"));
        // mkdirs creates any missing parent directories. Its result is ignored, so a failure only
        // shows up later, when the file is written.
        dir.mkdirs();
        return new File(dir, "IMG_" + nextImageId() + ".jpg");
    }

    private File copyToOutput(Uri uri) {
        File file = newOutputFile();
        // try-with-resources closes both streams on every path, including the early null return.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the copy; the data moves in 8
            // KB chunks.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    private static void scaleDown(File file, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // Returns untouched when the file can't be decoded, the target size isn't positive, or the
        // picture already fits, so pictures are only ever shrunk, never enlarged.
        if (bitmap == null || width <= 0 || height <= 0 || (bitmap.getWidth() <= width && bitmap.getHeight() <= height)) {
            return;
        }
        // The smaller ratio keeps the aspect ratio: fitting 4000x3000 into 1000x1000 gives
        // min(0.25, 0.333) = 0.25, which makes the picture 1000x750.
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        // Overwrites the same file as a JPEG at quality 90, whatever format it had before.
        try (OutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // the picture stays at its size
        }
    }
}
