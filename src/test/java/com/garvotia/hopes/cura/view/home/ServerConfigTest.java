package com.garvotia.hopes.cura.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.hopes.db.ServerManagerSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.ServerConfigEntity;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.login.LoginDialogFragment;
import com.garvotia.hopes.cura.view.settings.ServerConfigDialogFragment;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Add a server in "Server config" while logged out; the login dialog then offers it. */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aTypedServerIsStoredListedAndOfferedAtLogin() {
        HomeActivity home = CuraRun.launchToHome();
        CuraRun.tapOptionsMenu(home, "Server config");
        View config = CuraRun.waitForDialogFragment(home, ServerConfigDialogFragment.class).getDialog().getWindow().getDecorView();
        ((TextView) config.findViewById(R.id.edtServerName)).setText("Garden House Training");
        ((TextView) config.findViewById(R.id.edtServerURL)).setText("https://training.garden-house.example/");
        config.findViewById(R.id.ivSave).performClick();
        CuraRun.settle(500);
        CuraRun.describe(config, "server config after save");

        // A fresh ServerManagerSQLiteHelper reads the stored rows, so this checks the database
        // rather than the dialog's adapter.
        assertTrue(serverNames(new ServerManagerSQLiteHelper(home).getServerList()).contains("Garden House Training"));
        ListView rows = config.findViewById(R.id.lvData);
        List<String> listed = new ArrayList<>();
        // Each adapter item is cast to ServerConfigEntity, so an item of any other type fails with
        // ClassCastException.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            listed.add(((ServerConfigEntity) rows.getAdapter().getItem(i)).getServerName());
        }
        // The order matters: the default entry comes first and the saved server is appended after
        // it.
        assertEquals(List.of("Stand-in", "Garden House Training"), listed);
        // An empty name field after the save shows that the form was reset for the next entry.
        assertEquals("", ((TextView) config.findViewById(R.id.edtServerName)).getText().toString());

        config.findViewById(R.id.ivCloseScreen).performClick();
        CuraRun.settle(500);
        // The login dialog is opened only after the save, so its spinner is expected to read the
        // list that now holds the new row.
        CuraRun.tapOptionsMenu(home, "Login");
        View login = CuraRun.waitForDialogFragment(home, LoginDialogFragment.class).getDialog().getWindow().getDecorView();
        Spinner servers = login.findViewById(R.id.spinServer);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < servers.getAdapter().getCount(); i++) {
            // The spinner items are SpinnerTextValueData, and their text field holds the shown
            // server name.
            offered.add(((SpinnerTextValueData) servers.getAdapter().getItem(i)).text);
        }
        assertTrue(offered.toString(), offered.contains("Garden House Training"));
        // the default server stays chosen
        assertEquals("Stand-in", SpinnerTextValueData.getSelectedText(servers));
    }

    @Test
    public void aServerWithoutUrlIsRefusedAndNotStored() {
        HomeActivity home = CuraRun.launchToHome();
        CuraRun.tapOptionsMenu(home, "Server config");
        View config = CuraRun.waitForDialogFragment(home, ServerConfigDialogFragment.class).getDialog().getWindow().getDecorView();
        ((TextView) config.findViewById(R.id.edtServerName)).setText("Garden House Training");
        config.findViewById(R.id.ivSave).performClick();
        CuraRun.settle(500);

        // The expected toast is resolved from the string resource, so the test follows the
        // resource's wording.
        assertEquals(home.getString(R.string.validation_fillalldata), ShadowToast.getTextOfLatestToast());
        assertFalse(serverNames(new ServerManagerSQLiteHelper(home).getServerList()).contains("Garden House Training"));
        // The refused save leaves the typed name in place.
        assertEquals("Garden House Training", ((TextView) config.findViewById(R.id.edtServerName)).getText().toString());
    }

    /**
     * Keeps the order and any duplicates of the entities; the callers only test membership.
     */
    private static List<String> serverNames(List<ServerConfigEntity> servers) {
        List<String> names = new ArrayList<>();
        for (ServerConfigEntity s : servers) {
            names.add(s.getServerName());
        }
        return names;
    }
}
