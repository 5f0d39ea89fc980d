package com.sybetra.playsnapp.ui.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.Screens;
import com.turingtechnologies.materialscrollbar.AlphabetIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InviteFragmentTest {

    /** The device's contacts: ContactsContract.Data rows of contact id, mime type, name, data1. */
    public static class ContactsProvider extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance itself; setUp clears the list
         * before each test.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The order of the values in each stored row array.
            List<String> columns = Arrays.asList(ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE,
                    ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.DATA1);
            // Each requested column is mapped to its position in the row arrays. Selection,
            // arguments and sort order are ignored, so every row comes back in insertion order and
            // any sorting is left to the app.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row[columns.indexOf(projection[i])];
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * Returning true marks the provider as loaded; the write methods below change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static void contact(long id, String name, String... data) {
        // Each contact first gets a name row, with the name repeated in data1.
        ContactsProvider.rows.add(new Object[]{id, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name, name});
        for (String value : data) {
            // A value made only of digits, spaces, "+" and "-" counts as a phone, anything else as
            // an email. For example "555-0103" is a phone, and "frank@" is an email.
            String mime = value.matches("[0-9 +-]+") ? CommonDataKinds.Phone.CONTENT_ITEM_TYPE : CommonDataKinds.Email.CONTENT_ITEM_TYPE;
            ContactsProvider.rows.add(new Object[]{id, mime, name, value});
        }
    }

    @Before
    public void setUp() {
        ContactsProvider.rows.clear();
        // Registering under ContactsContract.AUTHORITY routes the app's contact queries to this
        // provider.
        Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsContract.AUTHORITY);
        // Contacts are added out of name order. Dave has no phone or email, Alice has two phones,
        // Eve has an email before a phone, and Frank's address lacks a domain.
        contact(1, "Oscar", "oscar@example.com");
        contact(2, "Dave");
        contact(3, "Carol", "carol@example.com");
        contact(7, "Chris", "555-0103");
        contact(4, "Alice", "555-0101", "555-0102");
        contact(5, "Eve", "eve@example.com", "555-0105");
        contact(6, "Frank", "frank@");
    }

    private static InviteFragment showGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        InviteFragment fragment = Screens.show(new InviteFragment());
        // Seven rows, one per contact, shows that the contacts have been loaded.
        Screens.idleUntil(() -> fragment.mRecyclerView.getAdapter().getItemCount() == 7);
        return fragment;
    }

    /**
     * Lays the list out and gives each shown row as "name|phone or email", starting with "#" when a
     * letter header sits above it.
     */
    private static List<String> rows(RecyclerView list, int height) {
        // Laid out 480 px wide at the given height; only the rows that fit become children, so a
        // small height shows part of the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row with a top decoration taller than zero has a letter header above it, and gets
            // the "#" mark.
            rows.add((list.getLayoutManager().getTopDecorationHeight(row) > 0 ? "#" : "")
                    + ((TextView) row.findViewById(R.id.displayNameTextview)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.phoneOrEmailTextview)).getText());
        }
        return rows;
    }

    private static void clickRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.displayNameTextview)).getText().toString().equals(name)) {
                row.performClick();
                return;
            }
        }
        // Only rows laid out on screen are searched, so a name outside the laid-out height fails
        // here.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void listShowsContactsSortedWithFirstPhoneOrEmailAndSearchKeepsNamesStartingWithQuery() {
        InviteFragment fragment = showGranted();

        // Rows are sorted by name, and Chris shares Carol's "C" header, so his row has no header.
        // Alice shows her first phone. Eve shows her phone although her email row comes first, and
        // Dave shows an empty second line.
        assertEquals(Arrays.asList("#Alice|555-0101", "#Carol|carol@example.com", "Chris|555-0103", "#Dave|",
                "#Eve|555-0105", "#Frank|frank@", "#Oscar|oscar@example.com"), rows(fragment.mRecyclerView, 2000));

        // "CAR" keeps Carol but drops Oscar, whose name contains "car" without starting with it,
        // and Chris. This shows that the match is on the start of the name and ignores case.
        fragment.search.setQuery("CAR", false);
        Screens.idleUntil(() -> fragment.mRecyclerView.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("#Carol|carol@example.com"), rows(fragment.mRecyclerView, 2000));
    }

    @Test
    public void scrollBarDraggedToTheEndScrollsToTheLastContactAndShowsItsLetter() {
        InviteFragment fragment = showGranted();
        // At 300 px only part of the list fits, so reaching the last contact needs a scroll.
        rows(fragment.mRecyclerView, 300);
        View bar = fragment.getView().findViewById(R.id.dragScrollBar);
        // The scroll bar is placed as a 24 px strip along the right edge of the list, and as tall
        // as the list.
        bar.layout(456, 0, 480, 300);

        // Touching at y 299, the bottom of the bar, should scroll to the end of the list.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 299, 0));

        List<String> shown = rows(fragment.mRecyclerView, 300);
        assertEquals("#Oscar|oscar@example.com", shown.get(shown.size() - 1));

        ViewGroup frame = (ViewGroup) bar.getParent();
        // The letter indicator is taken to be the last child of the scroll bar's parent.
        AlphabetIndicator indicator = (AlphabetIndicator) frame.getChildAt(frame.getChildCount() - 1);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals("O", indicator.getText().toString());
    }

    @Test
    public void doneSendsSmsToSelectedPhonesAndEmailToSelectedValidAddresses() {
        InviteFragment fragment = showGranted();
        rows(fragment.mRecyclerView, 2000);
        // The selection mixes a contact with two phones, one with no data, one with an email and a
        // phone, and one with an invalid email.
        for (String name : new String[]{"Alice", "Carol", "Dave", "Eve", "Frank"}) clickRow(fragment.mRecyclerView, name);

        fragment.save.performClick();

        ShadowActivity activity = shadowOf(fragment.getActivity());
        // The email chooser is started before the SMS intent.
        Intent chooser = activity.getNextStartedActivity();
        Intent sms = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // The selection is a set, so the order of recipients is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("555-0101", "555-0105", "")),
                new HashSet<>(Arrays.asList(sms.getData().getSchemeSpecificPart().split(";", -1))));
        assertEquals(fragment.getString(R.string.join_me_message), sms.getStringExtra("sms_body"));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // Frank's "frank@" is left out as invalid, and Dave has no address to add.
        assertEquals(new HashSet<>(Arrays.asList("carol@example.com", "eve@example.com")),
                new HashSet<>(Arrays.asList(email.getStringArrayExtra(Intent.EXTRA_EMAIL))));
        // Exactly two activities are started: the chooser and the SMS.
        assertNull(activity.getNextStartedActivity());
    }

    @Test
    public void refusedContactsPermissionLeavesTheScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        InviteFragment fragment = Screens.show(new InviteFragment());
        // The permission request runs through a headless platform fragment tagged "RxPermissions",
        // and the denial is delivered to it directly.
        android.app.Fragment request = fragment.getActivity().getFragmentManager().findFragmentByTag("RxPermissions");

        request.onRequestPermissionsResult(42, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});

        shadowOf(Looper.getMainLooper()).idle();
        // After the denial the fragment is removed, so the screen closes.
        assertFalse(fragment.isAdded());
    }
}
