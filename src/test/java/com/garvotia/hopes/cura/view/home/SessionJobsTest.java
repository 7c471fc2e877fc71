/*
 * Covers what reaches a logged-in carer without further input. A push message handed straight to
 * CuraFireBaseCloudMessageService must become a notification with a title and a content intent. A
 * resident whose date of birth the seed sets to today's month and day must get a birthday
 * notification. Each test starts its own StandInServer, the birthday test with an edited seed, and
 * After stops it. findNotification polls the notifications posted through the application's
 * NotificationManager until one's text starts with the given prefix.
 */
package com.garvotia.hopes.cura.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.firebase.CuraFireBaseCloudMessageService;
import com.garvotia.hopes.cura.standin.StandInServer;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the session brings after login (push, birthdays). */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    /**
     * Assigned inside each test rather than in a Before method, because the birthday test needs a
     * server built from an edited seed.
     */
    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** A push message from the server is shown as a notification that opens the app. */
    @Test
    public void aPushMessageIsShownAsANotification() throws Exception {
        DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
        server = CuraRun.startServerAndPointAppAtIt();
        HomeActivity home = CuraRun.launchToHome();
        CuraRun.logIn(home, "carer", "Carer@123");
        CuraRun.settle(6000);

        // No Firebase here: the test hands the message to the app's messaging service as Firebase would.
        RemoteMessage message = new RemoteMessage.Builder("cura@fcm.example")
                .addData("identifier", "2").addData("title", "Staff meeting").addData("body", "Staff meeting at 3 pm in the lounge").build();
        // setupService builds the service and runs its creation first, so onMessageReceived runs
        // on a live service instance.
        Robolectric.setupService(CuraFireBaseCloudMessageService.class).onMessageReceived(message);
        CuraRun.settle(1000);

        Notification shown = findNotification("Staff meeting at 3 pm in the lounge");
        assertEquals("Staff meeting", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // The test only checks that a content intent is attached, not which screen it opens.
        assertTrue(shown.contentIntent != null);
    }

    /** A resident whose birthday is today is announced after login. */
    @Test
    public void aBirthdayTodayIsAnnounced() throws Exception {
        DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
        // ISO LocalDate text is yyyy-MM-dd; dropping the four year digits leaves "-MM-dd", so
        // "1941" plus that gives a birth date falling on today.
        String today = LocalDate.now().toString().substring(4);
        server = CuraRun.startServerWithSeed(seed -> {
            // The seed is edited before the server starts; only residents whose PatientName is
            // "Edith Crane" get the new PatientDOB.
            for (JsonElement r : seed.getAsJsonArray("residents")) {
                if ("Edith Crane".equals(r.getAsJsonObject().get("PatientName").getAsString())) {
                    r.getAsJsonObject().addProperty("PatientDOB", "1941" + today);
                }
            }
        });
        HomeActivity home = CuraRun.launchToHome();
        CuraRun.logIn(home, "carer", "Carer@123");
        CuraRun.settle(8000);

        Notification shown = findNotification("Today is Edith Crane's birthday.");
        // This only logs the text; the real check is findNotification, which throws when no text
        // starts with the sentence.
        CuraRun.say("notification: " + shown.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static Notification findNotification(String textStart) {
        // Robolectric's shadow of this manager lists every notification the app posted during the
        // test.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // String.valueOf turns a missing EXTRA_TEXT into "null", so a notification without text is
        // compared safely rather than throwing.
        CuraRun.waitUntil(() -> shadowOf(manager).getAllNotifications().stream().anyMatch(n -> String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).startsWith(textStart)), 20000, "the notification " + textStart);
        List<String> texts = new ArrayList<>();
        // A second pass returns the first notification whose text starts with the prefix, and
        // collects all texts for the error below.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            String text = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
            texts.add(text);
            if (text.startsWith(textStart)) {
                return n;
            }
        }
        throw new AssertionError("no notification '" + textStart + "' in " + texts);
    }
}
