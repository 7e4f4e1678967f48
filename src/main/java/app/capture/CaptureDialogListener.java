/*
 * Answers choices in the capture screen's dialogs. With action 0, button index 0 points the camera
 * at a new JPEG file in the cache and any other index opens the image picker; any other action
 * just reopens the photo dialog.
 */
package app.capture;

import android.content.DialogInterface;
import android.net.Uri;

import androidx.core.content.FileProvider;

import dk.lorrivex.capture.CaptureActivity;

import java.io.File;
import java.util.UUID;

public final class CaptureDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final CaptureActivity activity;

    public CaptureDialogListener(CaptureActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                // Index 0 is the first listed choice; every other index, including the negative
                // ids of dialog buttons, goes to the picker.
                if (which == 0) {
                    // A random UUID name gives each shot its own file under labels, and the parent
                    // folder is created first because it may not exist yet.
                    File file = new File(activity.getCacheDir(), "labels/" + UUID.randomUUID() + ".jpg");
                    File parentFile = file.getParentFile();
                    if (parentFile != null) {
                        parentFile.mkdirs();
                    }
                    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", file);
                    // The Uri is stored before launching because the camera result carries only a
                    // success flag, and the callback reads cameraUri to know which file to
                    // process.
                    activity.cameraUri = uri;
                    activity.cameraLauncher.launch(uri);
                    return;
                }
                this.activity.pickLabelLauncher.launch("image/*");
                return;
            default:
                activity.showPhotoOptions();
                return;
        }
    }
}
