/*
 * Checks the Discussion screen as a carer. A message sent with no contact makes no save call,
 * while messages sent to a chosen contact add rows to the conversation. A message with an attached
 * PDF is uploaded and, after Discussion is opened again, opens those same bytes. A new "Garden
 * trip" discussion saves with its first member, and a second member added to it is read back. The
 * lists returned by recordServerCalls ("calls", then "sent") are searched for entries such as
 * "POST JSON SaveDiscussionContentRecord -> ok". The helpers find views by the text they show;
 * find searches nested fragment managers.
 */
package com.garvotia.hopes.cura.view.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A message to a contact is sent and read back in the conversation. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionTest {

    /**
     * JUnit applies this rule around the test.
     */
    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aMessageSentToAContactIsShownInTheConversation() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        MessengerActivity messenger = CuraRun.tapGeneralMenu(home, "Discussion", MessengerActivity.class);
        // find returns only a fragment whose view exists, so requireView below does not throw.
        MessengerListFragment chat = find(messenger.getSupportFragmentManager().getFragments(), MessengerListFragment.class);
        View screen = chat.requireView();
        // Recording starts here, after login and navigation, so only calls made from the send
        // onward are checked.
        List<String> calls = CuraRun.recordServerCalls();

        // Send with no contact chosen: the screen asks for one and sends nothing
        ((EditText) screen.findViewById(R.id.editChatMessage)).setText("Lunch moved to 13:00");
        screen.findViewById(R.id.imgChatButton).performClick();
        CuraRun.settle(300);
        // Matching on the whole joined string catches the method under any prefix, JSON or SOAP.
        assertFalse(calls.toString(), calls.toString().contains("SaveDiscussionContentRecord"));

        MessengerListPageFragment contacts = find(messenger.getSupportFragmentManager().getFragments(), MessengerListPageFragment.class);
        ListView list = contacts.requireView().findViewById(R.id.lvTasks);
        CuraRun.describe(list, "contacts");
        // Item position 0 with id 0 selects the first contact in the list.
        list.performItemClick(CuraRun.rowOf(list, 0), 0, 0);
        CuraRun.settle(2000);
        ((EditText) screen.findViewById(R.id.editChatMessage)).setText("Lunch moved to 13:00");
        // The same text is sent again, now with a contact chosen.
        screen.findViewById(R.id.imgChatButton).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(messenger, "after send");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveDiscussionContentRecord -> ok"));
        ListView conversation = screen.findViewById(R.id.lstChatMessage);
        // Exactly one row shows that the earlier send, made with no contact, added nothing.
        assertEquals(1, conversation.getAdapter().getCount());
        assertTrue(CuraRun.visibleTexts(conversation).toString(), CuraRun.visibleTexts(conversation).contains("Lunch moved to 13:00"));

        // a second message is a new one beside the first
        ((EditText) screen.findViewById(R.id.editChatMessage)).setText("Tea at 15:30");
        screen.findViewById(R.id.imgChatButton).performClick();
        CuraRun.settle(3000);
        // The second send adds a row beside the first instead of replacing it.
        assertEquals(2, conversation.getAdapter().getCount());
        assertTrue(CuraRun.visibleTexts(conversation).toString(), CuraRun.visibleTexts(conversation).containsAll(java.util.Arrays.asList("Lunch moved to 13:00", "Tea at 15:30")));

        // a message sent with a document attached: in the Discussion opened anew, a tap on it opens the document sent
        byte[] rota = "%PDF-1.4 weekend rota".getBytes();
        CuraRun.reached(screen.findViewById(R.id.ivAttachment)).performClick();
        // Idling lets the attachment's AlertDialog appear; its positive button is pressed before
        // the file is picked.
        CuraRun.idle();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The PDF is given as a name and bytes; the same bytes are compared once the message is
        // tapped.
        CuraRun.pickFile(messenger, "weekend-rota.pdf", rota);
        ((EditText) screen.findViewById(R.id.editChatMessage)).setText("Rota for the weekend");
        // A fresh recording list starts just before this send. The upload wait and the later
        // group-save waits look only at calls made from here on.
        List<String> sent = CuraRun.recordServerCalls();
        screen.findViewById(R.id.imgChatButton).performClick();
        CuraRun.waitUntil(() -> sent.contains("POST SOAP UploadFileInTextByModule -> ok"), 10000, "the attachment uploaded");
        // Discussion is opened again as a new activity, and its first contact is chosen again.
        MessengerActivity again = CuraRun.tapGeneralMenu(home, "Discussion", MessengerActivity.class);
        ListView people = find(again.getSupportFragmentManager().getFragments(), MessengerListPageFragment.class).requireView().findViewById(R.id.lvTasks);
        people.performItemClick(CuraRun.rowOf(people, 0), 0, 0);
        ListView messages = find(again.getSupportFragmentManager().getFragments(), MessengerListFragment.class).requireView().findViewById(R.id.lstChatMessage);
        // Three rows means the two plain messages plus the one with the attachment.
        CuraRun.waitUntil(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 3, 10000, "the three messages");
        CuraRun.describeRows(messages, "conversation with the attachment");
        // the message is taller than the conversation's half of the screen: scrolled to the top, it is tapped where it shows
        messages.setSelection(2);
        // The wait ends only when row 2 is the first visible row and its top sits at 0, so
        // getChildAt(0) below is that message.
        CuraRun.waitUntil(() -> messages.getFirstVisiblePosition() == 2 && messages.getChildAt(0).getTop() == 0, 10000, "the message at the top");
        assertTrue(CuraRun.visibleTexts(messages.getChildAt(0)).toString(), CuraRun.visibleTexts(messages.getChildAt(0)).contains("weekend-rota.pdf"));
        // Row 2 is clicked with position 2 and id 2.
        messages.performItemClick(messages.getChildAt(0), 2, 2);
        // The bytes the viewer opened must equal the bytes that were picked.
        org.junit.Assert.assertArrayEquals(rota, CuraRun.viewedFile());
        // From here on, messenger and screen refer to the reopened activity.
        messenger = again;
        screen = find(again.getSupportFragmentManager().getFragments(), MessengerListFragment.class).requireView();

        // Add contact: the Contacts page doesn't offer it; the Discussion page does, and with no discussion chosen asks for one
        View addContact = screen.findViewById(R.id.btnAddContact);
        // The Contacts page is showing first, so the button is not shown.
        assertFalse(addContact.isShown());
        CuraRun.scrolledTo(tab(screen, "DISCUSSION")).performClick();
        CuraRun.settle(1000);
        CuraRun.reached(addContact).performClick();
        // The prompt appears in an InfoDialogFragment window, whose texts are checked.
        View asks = CuraRun.waitForDialogFragment(messenger, com.garvotia.hopes.cura.view.common.InfoDialogFragment.class).getDialog().getWindow().getDecorView();
        assertTrue(CuraRun.visibleTexts(asks).toString(), CuraRun.visibleTexts(asks).contains("Please select discussion first."));

        // a new discussion with Alex Morgan comes back with its member; Jo Newman added to it is saved and read back
        asks.findViewById(R.id.btnPositive).performClick();
        CuraRun.reached(screen.findViewById(R.id.btnCreateGroup)).performClick();
        CuraRun.settle(2000);
        // This fragment is found by a literal tag string.
        View create = messenger.getSupportFragmentManager().findFragmentByTag("MessengerAddGroupFragment").requireView();
        ((EditText) create.findViewById(R.id.editGroupName)).setText("Garden trip");
        member(create, "Alex Morgan").performClick();
        create.findViewById(R.id.btnMessengerSelect).performClick();
        CuraRun.waitUntil(() -> sent.contains("POST JSON SaveDiscussionMasterRecord -> ok"), 10000, "the discussion saved");
        // The list holds Alex Morgan's tick, then Jo Newman's: only the member chosen at creation
        // is saved.
        assertEquals("[true, false]", membersOf(messenger).toString());
        // membersOf left the add-contact fragment open; Jo Newman is ticked there and saved.
        member(messenger.getSupportFragmentManager().findFragmentByTag(MessengerAddGroupContactFragment.TAG).requireView(), "Jo Newman").performClick();
        messenger.getSupportFragmentManager().findFragmentByTag(MessengerAddGroupContactFragment.TAG).requireView().findViewById(R.id.btnMessengerSelect).performClick();
        CuraRun.waitUntil(() -> sent.contains("POST JSON UpdateDiscussionMemberRecord -> ok"), 10000, "the members saved");
        // Both ticks now read back true.
        assertEquals("[true, true]", membersOf(messenger).toString());
    }

    /** Opens the Garden trip discussion from the Discussion page and its Add contact: whether Alex Morgan and Jo Newman are ticked. */
    private static List<Boolean> membersOf(MessengerActivity messenger) {
        // This helper selects the fragment whose selectedPosition is 1 and whose view exists. If
        // none matches, discussions stays null and the loop below throws NullPointerException.
        CuraRun.settle(2000);
        ListView discussions = null;
        for (Fragment f : messenger.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessengerListPageFragment && ((MessengerListPageFragment) f).selectedPosition == 1 && f.getView() != null) discussions = ((MessengerListPageFragment) f).lvTasks;
        }
        CuraRun.describe(discussions, "discussions");
        for (int i = 0; i < discussions.getAdapter().getCount(); i++) {
            // Every row showing "Garden trip" is clicked.
            if (CuraRun.visibleTexts(CuraRun.rowOf(discussions, i)).contains("Garden trip")) discussions.performItemClick(CuraRun.rowOf(discussions, i), i, 0);
        }
        CuraRun.settle(1000);
        CuraRun.reached(messenger.findViewById(R.id.btnAddContact)).performClick();
        CuraRun.settle(2000);
        View add = messenger.getSupportFragmentManager().findFragmentByTag(MessengerAddGroupContactFragment.TAG).requireView();
        // Casting to CheckBox relies on member returning the chkSelect view; the list order is
        // Alex Morgan, then Jo Newman.
        return java.util.Arrays.asList(((android.widget.CheckBox) member(add, "Alex Morgan")).isChecked(), ((android.widget.CheckBox) member(add, "Jo Newman")).isChecked());
    }

    /** The Select box of this user's row in the add-members grid. */
    private static View member(View form, String name) {
        android.widget.GridView users = form.findViewById(R.id.listAddGroup);
        for (int i = 0; i < users.getAdapter().getCount(); i++) {
            // This returns the first row whose visible texts include the name, after making its
            // Select box reachable.
            if (CuraRun.visibleTexts(CuraRun.rowOf(users, i)).contains(name)) return CuraRun.reached(CuraRun.rowOf(users, i).findViewById(R.id.chkSelect));
        }
        // The error lists the grid's visible texts, so a missing name shows who was there.
        throw new AssertionError("no " + name + " in " + CuraRun.visibleTexts(users));
    }

    /** The page indicator's tab that shows this title. */
    private static View tab(View screen, String title) {
        // The tabs are the children of the indicator's first child.
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) screen.findViewById(R.id.indicatorMessenger)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (CuraRun.visibleTexts(tabs.getChildAt(i)).contains(title)) return tabs.getChildAt(i);
        }
        throw new AssertionError("no tab " + title);
    }

    /**
     * Searches depth first, in list order. A fragment counts only if it is of the type and has a
     * view. Child managers are searched only for added fragments. Returns null when nothing
     * matches.
     */
    static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            T inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
