// Stand-in for the multi-image-selector picker screen. The camera and gallery are a device, so
// this screen answers at once: the image file named by the system property
// "happiness2.picker.image" (set by a run or a test) comes back as RESULT_OK with an
// ArrayList<String> of its path under EXTRA_RESULT; without one (or a missing file) the pick is
// cancelled, as when the user backs out.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    public static final String PROPERTY_IMAGE = "happiness2.picker.image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = System.getProperty(PROPERTY_IMAGE);
        if (path != null && new File(path).isFile()) {
            ArrayList<String> result = new ArrayList<>();
            result.add(path);
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
