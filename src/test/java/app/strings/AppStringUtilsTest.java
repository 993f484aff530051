/*
 * Exercises the static helpers in AppStringUtils, one test per area: StringBuilder formatting, map
 * and list storage, null-checked arguments, Kotlin unsigned values and deque indexes, protobuf and
 * XMPP encodings, and Android views and preferences. Most checks compare a helper's result with
 * what the same library call gives directly. TO_TEXT is a Kotlin Function1 that calls toString. It
 * is passed wherever a helper applies a transform, so results come back as text.
 */
package app.strings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fentazo.auctions.util.BaseApplication;
import com.google.protobuf.CodedOutputStream;

import io.card.payment.i18n.StringKey;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.collections.ArrayDeque;
import kotlin.jvm.functions.Function1;

import org.jivesoftware.smack.packet.XMPPError;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vendor.lists.ListKind;

@RunWith(RobolectricTestRunner.class)
public class AppStringUtilsTest {

    private static final Function1<Object, Object> TO_TEXT = Object::toString;

    @Test
    public void builderHelpersReturnTheWholeBuilderAndKeepTheirFormattingRules() {
        StringBuilder sb = new StringBuilder("x");
        assertEquals("xab", AppStringUtils.appendPair("a", "b", sb));
        // Locale.GERMANY prints 1.5 under %.1f as "1,5"; the result still starts "xab" because the
        // same builder is returned whole.
        assertEquals("xab1,5", AppStringUtils.appendFormatted(Locale.GERMANY, "%.1f", new Object[]{1.5}, sb));
        assertEquals("anull", AppStringUtils.concatObject("a", null));
        assertEquals("[null]", AppStringUtils.concatFragment("[", null, "]"));
        assertEquals("abc7", AppStringUtils.newBuilderCapacity(1, "abc", 7));

        StringBuilder hex = new StringBuilder();
        AppStringUtils.appendHex(255, hex, "/");
        // Values print as unsigned hex, so -1 gives eight f's, and each call appends its separator
        // after the digits: "ff/" then "ffffffff".
        AppStringUtils.appendHex(-1, hex, "");
        assertEquals("ff/ffffffff", hex.toString());
        // The result matches ("a".hashCode() = 97, plus 3) × 31 = 100 × 31 = 3100.
        assertEquals(3100, AppStringUtils.hashTimes("a", 3, 31));

        StringBuilder escaped = new StringBuilder();
        AppStringUtils.appendEscaped("<a&b>", escaped, ";");
        // Markup characters become entities, and the suffix is appended once after the escaped
        // text.
        assertEquals("&lt;a&amp;b&gt;;", escaped.toString());
        assertEquals("CANCEL-+", AppStringUtils.appendKeyAndStrings(StringKey.CANCEL, new StringBuilder(), "-", "+"));

        // The slice is copied, but the hidden text is not decoded.
        byte[] dst = new byte[3];
        assertEquals("", AppStringUtils.copyAndDecode(1, 1, new byte[]{9, 9, 1, 2, 3}, dst, 0, 3, new byte[]{117, -124}));
        assertTrue(Arrays.equals(new byte[]{1, 2, 3}, dst));
    }

    @Test
    public void mapAndListHelpersStoreWhatTheirBodiesSay() {
        HashMap<Object, Object> map = new HashMap<>();
        ArrayList<Object> stored = new ArrayList<>();
        // The given list is stored under key 1, while the returned list is a separate one holding
        // only "v".
        ArrayList created = AppStringUtils.putAndCreateList(1, map, stored, 0, "v");
        assertSame(stored, map.get(1));
        assertEquals(Arrays.asList("v"), created);

        ArrayList<Object> list = new ArrayList<>();
        ArrayList<Object> target = new ArrayList<>();
        // The value goes into the first list, the second list is stored under key 2 untouched, and
        // the returned list is empty.
        assertTrue(AppStringUtils.addAndPutList(list, "w", 2, map, target, 4).isEmpty());
        assertEquals(Arrays.asList("w"), list);
        assertSame(target, map.get(2));
        assertTrue(target.isEmpty());

        assertEquals(Integer.valueOf(5), AppStringUtils.putBoxedEntry(map, 5, "a", 5, "b"));
        assertEquals("b", map.get(5));

        HashMap<Object, Object> tags = new HashMap<>();
        // Pairs are put in order, so the later "t" entry, 3, replaces 1 and three distinct keys
        // remain.
        AppStringUtils.putIntMapEntries(1, tags, "t", 2, "u", 3, "t", 4, "v");
        assertEquals(3, tags.get("t"));
        assertEquals(3, tags.size());

        HashMap<Object, Object> source = new HashMap<>();
        source.put("k", 1);
        // The copy is detached from later writes to the source and rejects writes of its own.
        Map copy = AppStringUtils.unmodifiableCopy(source);
        source.put("k", 2);
        assertEquals(1, copy.get("k"));
        try {
            copy.put("k", 3);
            fail("a copy that can be written to");
        } catch (UnsupportedOperationException expected) {
        }

        // The item at the checked index is returned.
        List<String> items = Arrays.asList("a", "b", "c");
        assertEquals("a", AppStringUtils.getListItem(ListKind.ELEMENT, 0, items, 2));
        try {
            AppStringUtils.getListItem(ListKind.ELEMENT, 3, items, 0);
            fail("index past the end accepted");
        } catch (IndexOutOfBoundsException expected) {
            assertTrue(expected.getMessage().contains("ELEMENT"));
        }
        try {
            // Hashtable rejects null keys, so the second pair makes the put throw.
            AppStringUtils.putIntTableEntries(1, new Hashtable(), "a", 2, null, 3, "c", 4, "d");
            fail("null Hashtable key accepted");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void checkedHelpersFailWithTheCallersMessage() {
        List<String> values = Arrays.asList("x");
        // Each argument comes with the caller's own message, which becomes the
        // NullPointerException text unchanged.
        assertEquals("x", AppStringUtils.iteratorChecked(values, "iterable", TO_TEXT, "transform").next());
        assertEquals(2, AppStringUtils.lengthChecked("ab", "value", TO_TEXT, "predicate"));
        try {
            AppStringUtils.iteratorChecked(values, "iterable", null, "transform is null");
            fail("null transform accepted");
        } catch (NullPointerException expected) {
            assertEquals("transform is null", expected.getMessage());
        }
        try {
            AppStringUtils.sequenceIteratorChecked(null, "sequence is null", TO_TEXT, "transform");
            fail("null sequence accepted");
        } catch (NullPointerException expected) {
            assertEquals("sequence is null", expected.getMessage());
        }
        try {
            AppStringUtils.invokeCharAt("ab", 2, TO_TEXT);
            fail("index past the end accepted");
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void kotlinUnsignedValuesAndDequeIndexesFollowKotlinsRules() {
        // Negative stored bits read as unsigned: byte -1 is 255, short -1 is 65535, int -1 is
        // 4294967295 and long -1 is 2^64 − 1.
        assertEquals("255", AppStringUtils.invokeUByte(new byte[]{0, -1}, 1, TO_TEXT));
        assertEquals("65535", AppStringUtils.invokeUShort(new short[]{-1}, 0, TO_TEXT));
        assertEquals("4294967295", AppStringUtils.invokeUInt(new int[]{-1}, 0, TO_TEXT));
        assertEquals("18446744073709551615", AppStringUtils.invokeULong(new long[]{-1L}, 0, TO_TEXT));
        // An identity transform returns the boxed kotlin.UInt itself; adding 1 to its maximum
        // wraps to 0, as Kotlin's unsigned arithmetic does.
        Object max = AppStringUtils.invokeUInt(new int[]{-1}, 0, value -> value);
        assertEquals(0, AppStringUtils.addUInt((kotlin.UInt) max, 1));
        try {
            // Indexes are not masked: index 1 of a one-element array throws.
            AppStringUtils.invokeUByte(new byte[1], 1, TO_TEXT);
            fail("index past the end accepted");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }

        // Capacity 4 filled with four items keeps the ring at exactly four slots, so removing the
        // first moves the head to 1.
        ArrayDeque<String> queue = new ArrayDeque<>(4);
        queue.addAll(Arrays.asList("a", "b", "c", "d"));
        queue.removeFirst();
        // head is 1 in a 4-slot ring: 2 + 1 stays, 3 + 1 wraps to 0.
        assertEquals(3, AppStringUtils.positiveModHead(queue, 2, queue));
        assertEquals(0, AppStringUtils.positiveModHead(queue, 3, queue));
    }

    @Test
    public void protobufAndXmppHelpersUseTheLibraryEncodings() throws Exception {
        // Sizes follow protobuf varint length: 300 needs 2 bytes, plus 1 gives 3; a negative int32
        // always takes 10 bytes, plus 0 gives 10.
        assertEquals(3, AppStringUtils.addComputedSize(300, 1));
        assertEquals(10, AppStringUtils.addComputedSize(-1, 0));

        byte[] out = new byte[3];
        // Field 1 as a varint has tag 0x08 and 150 encodes as 0x96 0x01, so the three bytes fill
        // the buffer exactly.
        assertEquals(5, AppStringUtils.writeIntegerAndSum(150, CodedOutputStream.newInstance(out), 1, 2, 3));
        assertTrue(Arrays.equals(new byte[]{0x08, (byte) 0x96, 0x01}, out));
        try {
            // A 2-byte buffer cannot hold those 3 bytes, so the write throws and no sum is
            // returned.
            AppStringUtils.writeIntegerAndSum(150, CodedOutputStream.newInstance(new byte[2]), 1, 2, 3);
            fail("write past the buffer gave a sum");
        } catch (IOException expected) {
        }

        HashMap<Object, Object> specs = new HashMap<>();
        // The spec built from conflict, CANCEL and 409 is stored under the last argument, gone,
        // and not under its own condition.
        AppStringUtils.putErrorEntry(XMPPError.Condition.conflict, XMPPError.Type.CANCEL, 409, specs, XMPPError.Condition.gone);
        Object spec = specs.get(XMPPError.Condition.gone);
        assertEquals(XMPPError.Condition.conflict, LibraryMembers.call(spec.getClass(), "getCondition", spec));
        assertEquals(409, (int) LibraryMembers.<Integer>call(spec.getClass(), "getCode", spec));
        assertFalse(specs.containsKey(XMPPError.Condition.conflict));
    }

    @Test
    public void androidHelpersWorkUnderTheApp() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout container = new FrameLayout(context);
        FrameLayout root = new FrameLayout(context);
        // With attach true the inflated row is added to root and root is returned, as
        // LayoutInflater does; the container gets no child.
        View view = AppStringUtils.inflateView(container, android.R.layout.simple_list_item_1, root, true);
        assertSame(root, view);
        assertEquals(1, root.getChildCount());
        assertEquals(0, container.getChildCount());

        SharedPreferences preferences = context.getSharedPreferences("strings", Context.MODE_PRIVATE);
        preferences.edit().putString("k", "v").putString("other", "w").commit();
        AppStringUtils.removePreference(preferences, "k");
        assertFalse(preferences.contains("k"));
        assertTrue(preferences.contains("other"));

        String label = AppStringUtils.appendExceptionLabel(new RecyclerView(context), new StringBuilder(">"));
        // The label begins with the builder's text plus a space and reports the RecyclerView's
        // null adapter.
        assertTrue(label, label.startsWith("> ") && label.contains("adapter:null"));

        StringBuilder logged = new StringBuilder();
        AppStringUtils.logBuilderIdentity(logged, "Tag", ":method", "message");
        AppStringUtils.logBuilderInfo(logged, "A", "B", "message");
        // Only the tag-and-method part and the two names reach the builder; neither message text
        // is appended.
        assertEquals("Tag:methodAB", logged.toString());

        assertNotNull(AppStringUtils.currentColorManager());
    }
}
