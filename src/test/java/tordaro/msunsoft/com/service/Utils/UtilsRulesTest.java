/*
 * Pins small Utils helpers with direct calls and fixed inputs: the mobile number check, amount
 * formatting, a Gson String adapter, list joining, photo downscaling and list view height. Only
 * the photo test needs real bitmap encoding and decoding, so only that method carries the native
 * graphics mode. The list view test uses the Robolectric application as its context.
 */
package tordaro.msunsoft.com.service.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void phoneNumbersFollowTheMobilePrefixes() {
        // 138 and 177 prefixes pass; 154 and 160 fail though eleven digits long, and a ten-digit
        // 138 number fails, so both prefix and length are checked.
        assertTrue(Utils.isMobileNO("13812345678"));
        assertTrue(Utils.isMobileNO("17712345678"));
        assertFalse(Utils.isMobileNO("15412345678"));
        assertFalse(Utils.isMobileNO("16012345678"));
        assertFalse(Utils.isMobileNO("1381234567"));
    }

    @Test
    public void amountsShowAtLeastTwoDecimals() {
        // At least two decimals: 3.0 gives "3.00" and 3.5 gives "3.50", while 3.25 keeps its two.
        assertEquals("3.00", Utils.doubleTransform(3.0));
        assertEquals("3.50", Utils.doubleTransform(3.5));
        assertEquals("3.25", Utils.doubleTransform(3.25));
    }

    @Test
    public void stringConverterReadsNumbersAsText() {
        // The adapter is registered for String, so it handles Holder.value; the JSON number 12
        // must come out as the text "12".
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new Utils.StringConverter()).create();
        assertEquals("12", gson.fromJson("{\"value\":12}", Holder.class).value);
    }

    @Test
    public void listsJoinWithCommas() {
        assertEquals("a,b", Utils.listToString(new ArrayList<>(Arrays.asList("a", "b"))));
        // An empty list gives an empty string, but null gives null rather than "".
        assertEquals("", Utils.listToString(new ArrayList<String>()));
        assertNull(Utils.listToString(null));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void compressedPhotosComeOutNear150Pixels() throws Exception {
        // A blank 1200 by 1200 bitmap saved as JPEG is the input; saveBitmapToFile returns the
        // output path, which is read back and decoded to measure its width.
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        byte[] small = Files.readAllBytes(Paths.get(Utils.saveBitmapToFile(photo, photo.getPath() + ".small.jpg")));
        int width = BitmapFactory.decodeByteArray(small, 0, small.length).getWidth();
        // Any width from 75 up to 149 passes, so the exact scaling step is not pinned.
        assertTrue(width >= 75 && width < 150);
    }

    @Test
    public void anEmptyListKeepsItsHeight() {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // Fixed height 40 with an empty adapter: with no rows the helper must leave that height as
        // it is.
        list.setLayoutParams(new ViewGroup.LayoutParams(100, 40));
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, new ArrayList<String>()));
        Utils.setListViewHeightBasedOnChildren(list);
        assertEquals(40, list.getLayoutParams().height);
    }

    /**
     * The field name matches the JSON key "value", which Gson fills reflectively.
     */
    static class Holder {
        String value;
    }
}
