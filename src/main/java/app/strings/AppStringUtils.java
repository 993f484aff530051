/*
 * Static, stateless helpers that build strings, fill maps, lists and sets, read Kotlin unsigned
 * arrays, and wrap one call each into Android, protobuf, job-queue, logging and messaging
 * libraries. No method calls another; each takes every input as an argument. Many take a caller's
 * StringBuilder, append to it in argument order and return its whole contents, so text already in
 * the builder stays at the front of the result. Several reach library members by name through
 * LibraryMembers and hand the value on to a caller-supplied Function1.
 */
package app.strings;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import device.log.ByteDecoder;
import vendor.lists.ListKind;

import com.fentazo.auctions.automation.ColorManager;
import com.fentazo.auctions.util.BaseApplication;
import com.google.protobuf.CodedOutputStream;
import com.microsoft.aad.adal.Logger;
import com.path.android.jobqueue.Params;

import io.ably.lib.types.AblyException;
import io.ably.lib.types.ErrorInfo;
import io.card.payment.i18n.StringKey;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.UByte;
import kotlin.UByteArray;
import kotlin.UInt;
import kotlin.UIntArray;
import kotlin.ULong;
import kotlin.ULongArray;
import kotlin.UShort;
import kotlin.UShortArray;
import kotlin.collections.ArrayDeque;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.StringUtils;

public class AppStringUtils {

    /**
     * String concatenation turns a null in either argument into the text null instead of throwing,
     * and the same holds for the concat methods below.
     */
    public static String concatObject(String a, Object b) {
        return a + b;
    }

    public static String concatTwo(String a, String b) {
        return a + b;
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    public static String concatFour(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    public static String concatFive(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    /**
     * Intrinsics.stringPlus joins a and b first, treating a null a as the text null, and the
     * joined text is appended; with sb holding "x:" and "a", "b" the result is "x:ab".
     */
    public static String appendPair(String a, String b, StringBuilder sb) {
        sb.append(Intrinsics.stringPlus(a, b));
        return sb.toString();
    }

    /**
     * The int is appended as decimal digits, so sb holding "n=" with 12 and "px" returns "n=12px".
     */
    public static String appendIntAndString(StringBuilder sb, int i, String s) {
        sb.append(i);
        sb.append(s);
        return sb.toString();
    }

    public static String appendLongAndString(StringBuilder sb, long l, String s) {
        sb.append(l);
        sb.append(s);
        return sb.toString();
    }

    /**
     * Adds c to the number of bytes the protobuf varint encoding of i takes without a field tag.
     * Negative values always take ten bytes, so -1 with c 2 gives 12 while 5 with c 2 gives 3. A
     * null i throws on unboxing.
     */
    public static int addComputedSize(Integer i, int c) {
        return CodedOutputStream.computeInt32SizeNoTag(i) + c;
    }

    /**
     * The chars are appended as characters, not as their numeric codes.
     */
    public static String appendStringAndChars(StringBuilder sb, String s, char c1, char c2) {
        sb.append(s);
        sb.append(c1);
        sb.append(c2);
        return sb.toString();
    }

    public static String appendTwoStrings(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static String appendThreeStrings(StringBuilder sb, String a, String b, String c) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        return sb.toString();
    }

    public static String appendFourStrings(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        return sb.toString();
    }

    /**
     * The locale controls number formatting, so "%.1f" with 1.5 under a German locale appends
     * "1,5", not "1.5".
     */
    public static String appendFormatted(Locale locale, String format, Object[] args, StringBuilder sb) {
        sb.append(String.format(locale, format, args));
        return sb.toString();
    }

    public static String copyBytesToString(byte[] src, int srcPos, byte[] dst, int dstPos, int len, byte[] temp) {
        System.arraycopy(src, srcPos, dst, dstPos, len);
        return new String(temp);
    }

    /**
     * The newBuilder methods return the builder rather than a string so the caller can keep
     * appending; none of them adds separators.
     */
    public static StringBuilder newBuilder(String tag) {
        return new StringBuilder().append(tag);
    }

    public static StringBuilder newBuilderWithInt(String tag, int val, String msg) {
        return new StringBuilder().append(tag).append(val).append(msg);
    }

    /**
     * Parts go in argument order: "id=", 3, " of ", 7, "." gives "id=3 of 7.".
     */
    public static StringBuilder newBuilderIntPair(String prefix, int tag, String mid, int val, String msg) {
        return new StringBuilder().append(prefix).append(tag).append(mid).append(val).append(msg);
    }

    public static StringBuilder newBuilderTwo(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * Writes val as an int32 field numbered field, then returns base plus extra, which does not
     * depend on what was written. A null val throws on unboxing before anything reaches out.
     */
    public static int writeIntegerAndSum(Integer val, CodedOutputStream out, int field, int base, int extra) throws IOException {
        out.writeInt32(field, val);
        return base + extra;
    }

    public static StringBuilder newBuilderThree(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static StringBuilder newBuilderFive(String a, String b, String c, String d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    /**
     * Stores list under the boxed key, replacing any list already there, then returns a fresh list
     * presized to size that holds only value. A negative size makes ArrayList throw
     * IllegalArgumentException.
     */
    public static ArrayList putAndCreateList(int key, HashMap map, ArrayList list, int size, String value) {
        map.put(key, list);
        ArrayList created = new ArrayList(size);
        created.add(value);
        return created;
    }

    /**
     * The steps run in order: value goes into list, target is stored under key, and a new empty
     * list with capacity size is returned for the caller to fill next.
     */
    public static ArrayList addAndPutList(ArrayList list, String value, int key, HashMap map, ArrayList target, int size) {
        list.add(value);
        map.put(key, target);
        return new ArrayList(size);
    }

    /**
     * A list already stored under key is replaced, not reused. Re-putting an existing key in a
     * LinkedHashMap keeps that key's original position.
     */
    public static ArrayList putNewList(LinkedHashMap map, Object key) {
        ArrayList list = new ArrayList();
        map.put(key, list);
        return list;
    }

    public static ArrayList putNewListMap(Map map, Object key) {
        ArrayList list = new ArrayList();
        map.put(key, list);
        return list;
    }

    /**
     * Computes (base - offset) * scale + multiplier; base 10, offset 2, scale 0.5 and multiplier 1
     * give 5.
     */
    public static float scaleAndOffset(float base, float offset, float scale, float multiplier) {
        return (base - offset) * scale + multiplier;
    }

    /**
     * Each check throws NullPointerException with its own message when its argument is null, and
     * the iterator is taken only after both pass.
     */
    public static Iterator iteratorChecked(Iterable iterable, String nullMessage, Function1 transform, String resultMessage) {
        Intrinsics.checkNotNull(iterable, nullMessage);
        Intrinsics.checkNotNull(transform, resultMessage);
        return iterable.iterator();
    }

    public static int sumFour(int first, int second, int third, int fourth) {
        return first + second + third + fourth;
    }

    public static Iterator sequenceIteratorChecked(Sequence sequence, String nullMessage, Function1 transform, String resultMessage) {
        Intrinsics.checkNotNull(sequence, nullMessage);
        Intrinsics.checkNotNull(transform, resultMessage);
        return sequence.iterator();
    }

    /**
     * container only supplies the Context; the layout is inflated against root, and when
     * attachToRoot is true and root is non-null, inflate returns root instead of the new view.
     */
    public static View inflateView(ViewGroup container, int resource, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(container.getContext()).inflate(resource, root, attachToRoot);
    }

    /**
     * source is copied before it is wrapped, so later changes to source don't show in the result,
     * and the result throws UnsupportedOperationException on put or remove.
     */
    public static Map unmodifiableCopy(HashMap source) {
        return Collections.unmodifiableMap(new HashMap(source));
    }

    /**
     * Goes through the application instance on every call, so it returns whatever color manager
     * the branding controller holds at that moment.
     */
    public static ColorManager currentColorManager() {
        return BaseApplication.getAppInstance().getBrandingController().getColorManager();
    }

    /**
     * Integer.toHexString writes lowercase digits with no leading zeros and reads negatives as
     * unsigned: 255 gives ff and -1 gives ffffffff.
     */
    public static void appendHex(int value, StringBuilder sb, String suffix) {
        sb.append(Integer.toHexString(value));
        sb.append(suffix);
    }

    public static Params createParamsGroup(int priority, String tag) {
        return new Params(priority).groupBy(tag);
    }

    /**
     * Uses int arithmetic, so overflow wraps. "a" has hash 97, so addend 3 and multiplier 2 give
     * 200. A null value throws.
     */
    public static int hashTimes(String value, int addend, int multiplier) {
        return (value.hashCode() + addend) * multiplier;
    }

    public static Params createParamsNetwork(int priority, String tag) {
        return new Params(priority).setGroupId(tag).requireNetwork();
    }

    /**
     * Each int is boxed and stored under the tag that follows it; when two tags are equal the
     * later put wins, so tagA equal to tagC keeps third.
     */
    public static void putIntMapEntries(int first, HashMap map, String tagA, int second, String tagB, int third, String tagC, int fourth, String tagD) {
        map.put(tagA, first);
        map.put(tagB, second);
        map.put(tagC, third);
        map.put(tagD, fourth);
    }

    /**
     * ErrorInfo's constructor takes the HTTP status before the error code, so the two ints change
     * places when they are passed in.
     */
    public static AblyException createAblyException(String message, int code, int statusCode) {
        return AblyException.fromErrorInfo(new ErrorInfo(message, statusCode, code));
    }

    /**
     * Unlike HashMap, Hashtable rejects null keys and values, so a null tag throws
     * NullPointerException.
     */
    public static void putIntTableEntries(int first, Hashtable table, String tagA, int second, String tagB, int third, String tagC, int fourth, String tagD) {
        table.put(tagA, first);
        table.put(tagB, second);
        table.put(tagC, third);
        table.put(tagD, fourth);
    }

    /**
     * Makes two puts, tagA under key and then tagB under the boxed value. If key equals value, the
     * second put replaces tagA.
     */
    public static Integer putBoxedEntry(HashMap map, Integer key, String tagA, int value, String tagB) {
        map.put(key, tagA);
        Integer boxed = value;
        map.put(boxed, tagB);
        return boxed;
    }

    /**
     * apply removes the key from the in-memory preferences at once and writes to disk in the
     * background, without reporting a failed write.
     */
    public static void removePreference(SharedPreferences preferences, String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * The kind's enum name, the index and the list go to ListChecks.checkIndex before items.get
     * reads the element.
     */
    public static Object getListItem(ListKind kind, int index, List items, int fallback) {
        vendor.checks.ListChecks.checkIndex(kind.name(), index, items);
        return items.get(index);
    }

    /**
     * Message and value are joined with no separator, so "count=" with 4 logs "count=4" under tag.
     */
    public static void logDebug(String message, int value, String tag) {
        Log.d(tag, message + value);
    }

    /**
     * The char is boxed to Character before mapper sees it; an index out of range throws before
     * mapper runs.
     */
    public static Object invokeCharAt(CharSequence source, int index, Function1 mapper) {
        return mapper.invoke(source.charAt(index));
    }

    public static void appendEscaped(String value, StringBuilder sb, String suffix) {
        sb.append(StringUtils.escapeForXML(value));
        sb.append(suffix);
    }

    /**
     * The element is read and boxed as a UByte through named library members, and only the boxed
     * value reaches mapper. invokeUInt, invokeULong and invokeUShort follow the same read, box and
     * map steps for their array types.
     */
    public static Object invokeUByte(byte[] array, int index, Function1 mapper) {
        byte raw = LibraryMembers.call(UByteArray.class, "get-w2LRezQ", null, array, index);
        UByte boxed = LibraryMembers.call(UByte.class, "box-impl", null, raw);
        return mapper.invoke(boxed);
    }

    /**
     * Nothing is returned; the caller reads the builder, which for 3, "x", 4, "y" gains "3x4y".
     */
    public static void appendIntsAndStrings(StringBuilder sb, int first, String tagA, int second, String tagB) {
        sb.append(first);
        sb.append(tagA);
        sb.append(second);
        sb.append(tagB);
    }

    public static Object invokeUInt(int[] array, int index, Function1 mapper) {
        int raw = LibraryMembers.call(UIntArray.class, "get-pVg5ArA", null, array, index);
        UInt boxed = LibraryMembers.call(UInt.class, "box-impl", null, raw);
        return mapper.invoke(boxed);
    }

    public static void appendCharAndString(StringBuilder sb, String prefix, char middle, String suffix) {
        sb.append(prefix);
        sb.append(middle);
        sb.append(suffix);
    }

    /**
     * Computes (a * b + c) * d with int wraparound; 2, 3, 1, 4 gives 28.
     */
    public static int computeLinear(int a, int b, int c, int d) {
        return (a * b + c) * d;
    }

    public static void appendThreeStringsVoid(StringBuilder sb, String a, String b, String c) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
    }

    public static Object invokeULong(long[] array, int index, Function1 mapper) {
        long raw = LibraryMembers.call(ULongArray.class, "get-s-VKNKU", null, array, index);
        ULong boxed = LibraryMembers.call(ULong.class, "box-impl", null, raw);
        return mapper.invoke(boxed);
    }

    /**
     * Logs the whole builder, including any earlier content, passing that text first and tag
     * second.
     */
    public static void logBuilderInfo(StringBuilder sb, String prefix, String suffix, String tag) {
        sb.append(prefix);
        sb.append(suffix);
        Logger.i(sb.toString(), tag);
    }

    public static Object invokeUShort(short[] array, int index, Function1 mapper) {
        short raw = LibraryMembers.call(UShortArray.class, "get-Mh2AYeg", null, array, index);
        UShort boxed = LibraryMembers.call(UShort.class, "box-impl", null, raw);
        return mapper.invoke(boxed);
    }

    public static void logBuilderIdentity(StringBuilder sb, String prefix, String suffix, String tag) {
        sb.append(prefix);
        sb.append(suffix);
        com.microsoft.identity.common.internal.logging.Logger.info(sb.toString(), tag);
    }

    /**
     * The copy starts at src index slice + offset, so offset 4 with slice 10 begins at src[14].
     */
    public static String copyAndDecode(int offset, int slice, byte[] src, byte[] dst, int dstPos, int len, byte[] ignored) {
        System.arraycopy(src, slice + offset, dst, dstPos, len);
        return ByteDecoder.decode(ignored);
    }

    /**
     * Three items with factor 4 and base 2 give 14.
     */
    public static int listSizeScaled(List list, int factor, int base) {
        return list.size() * factor + base;
    }

    /**
     * capacity only presizes the builder and doesn't cap its length; a negative capacity throws
     * NegativeArraySizeException.
     */
    public static String newBuilderCapacity(int capacity, String tag, int value) {
        return new StringBuilder(capacity).append(tag).append(value).toString();
    }

    public static void appendFourStringsVoid(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
    }

    /**
     * 4095 appends fff.
     */
    public static String toHexAppended(int value, StringBuilder sb) {
        sb.append(Integer.toHexString(value));
        return sb.toString();
    }

    /**
     * The set drops duplicates, so a equal to b leaves three new entries at most.
     */
    public static void addFourToSet(HashSet set, String a, String b, String c, String d) {
        set.add(a);
        set.add(b);
        set.add(c);
        set.add(d);
    }

    public static String appendExceptionLabel(RecyclerView holder, StringBuilder sb) {
        sb.append(LibraryMembers.<String>call(RecyclerView.class, "exceptionLabel", holder));
        return sb.toString();
    }

    /**
     * The specification built from key, type and index is stored under target, not under key, and
     * replaces any entry already there.
     */
    public static void putErrorEntry(XMPPError.Condition key, XMPPError.Type type, int index, HashMap map, XMPPError.Condition target) {
        map.put(target, LibraryMembers.create("org.jivesoftware.smack.packet.XMPPError$ErrorSpecification", key, type, index));
    }

    public static String appendKeyAndStrings(StringKey key, StringBuilder sb, String a, String b) {
        sb.append(key.toString());
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /**
     * Unboxes value, adds addend with int wraparound, and rewraps the sum; the largest UInt is
     * held as int -1, so adding 1 gives 0.
     */
    public static int addUInt(UInt value, int addend) {
        return LibraryMembers.call(UInt.class, "constructor-impl", null, LibraryMembers.<Integer>call(UInt.class, "unbox-impl", value) + addend);
    }

    public static String concatStringInt(String prefix, int value) {
        return prefix + value;
    }

    /**
     * Adds queue's head offset to index and reduces the sum with positiveMod on target, which maps
     * a logical position to a slot in a circular buffer; head 6 and index 3 with a buffer of 8
     * give 1.
     */
    public static int positiveModHead(ArrayDeque queue, int index, ArrayDeque target) {
        int head = LibraryMembers.field(ArrayDeque.class, "head", queue);
        return LibraryMembers.call(ArrayDeque.class, "positiveMod", target, index + head);
    }

    public static String concatStringIntString(String a, int b, String c) {
        return a + b + c;
    }

    /**
     * The ints are written in decimal: "x", 1, "y", 2 gives "x1y2".
     */
    public static String concatMixedFour(String a, int b, String c, int d) {
        return a + b + c + d;
    }

    /**
     * Returns the length only after both null checks pass.
     */
    public static int lengthChecked(CharSequence value, String nullMessage, Function1 predicate, String resultMessage) {
        Intrinsics.checkNotNull(value, nullMessage);
        Intrinsics.checkNotNull(predicate, resultMessage);
        return value.length();
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    /**
     * The fragment's toString supplies the middle text, and a null fragment becomes the text null.
     */
    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }
}
