package tordaro.msunsoft.com.service.Utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertTrue(Utils.isMobileNO("13812345678"));
        assertTrue(Utils.isMobileNO("17712345678"));
        assertFalse(Utils.isMobileNO("15412345678"));
        assertFalse(Utils.isMobileNO("16012345678"));
        assertFalse(Utils.isMobileNO("1381234567"));
    }

    @Test
    public void amountsShowAtLeastTwoDecimals() {
        assertEquals("3.00", Utils.doubleTransform(3.0));
        assertEquals("3.50", Utils.doubleTransform(3.5));
        assertEquals("3.25", Utils.doubleTransform(3.25));
    }

    @Test
    public void stringConverterReadsNumbersAsText() {
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new Utils.StringConverter()).create();
        assertEquals("12", gson.fromJson("{\"value\":12}", Holder.class).value);
    }

    @Test
    public void listsJoinWithCommas() {
        assertEquals("a,b", Utils.listToString(new ArrayList<>(Arrays.asList("a", "b"))));
        assertEquals("", Utils.listToString(new ArrayList<String>()));
        assertNull(Utils.listToString(null));
    }

    static class Holder {
        String value;
    }
}
