/*
 * Drives BXGPG through sign-in by screen, silent sign-in, sign-out, achievements, leaderboards,
 * cloud saves and player stats. Its native callbacks and listener calls are recorded in order in
 * one list. The sign-in screen is answered through the activity's shadow, which routes the result
 * via BXActivity.onActivityResult to the current BXGPG instance. assertCalls compares and clears
 * the list, and game service calls are checked against static collections on AchievementsClient
 * and LeaderboardsClient.
 */
package dorvivia.libs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

import dorvivia.BXActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class BXGPGTest {
    final List<String> calls = new ArrayList<>();
    ShadowActivity shadow;
    GPG gpg;

    /** Receives BXGPG's native callbacks and its listener calls. */
    class GPG extends BXGPG {
        /**
         * Built from mainActivityInstance, so setUp must create the activity before the first GPG.
         */
        GPG() {
            super(BXActivity.mainActivityInstance);
            setListener(new BXGPGListener() {
                public void onSignInComplete(boolean ok) { calls.add("signIn " + ok); }
                public void onSignOutComplete() { calls.add("signOut"); }
                public void onProfileRetrieved() { calls.add("profile"); }
                public void onPlayerStatsFetched(boolean ok) { calls.add("stats " + ok); }
                public void onSnapshotSaveOk(boolean ok, SnapshotMetadata m) { calls.add("saveOk " + ok + " " + m.getDescription()); }
                public void onSnapshotSaveFailed(boolean ok, Exception e) { calls.add("saveFailed " + e); }
                public void onSnapshotData(byte[] d) { calls.add("data " + new String(d)); }
            });
        }

        @Override
        public void authenticationResultCallback(boolean ok) { calls.add("auth " + ok); }

        @Override
        public void saveOnCloudCompletedCallback(boolean ok) { calls.add("save " + ok); }

        @Override
        public void loadOnCloudCompletedCallback(boolean ok, byte[] data, int size) {
            calls.add("load " + ok + " " + new String(data) + " " + size);
        }
    }

    @Before
    public void setUp() {
        shadow = shadowOf(Robolectric.buildActivity(BXActivity.class).setup().get());
        gpg = new GPG();
        gpg.logout(); // the sign-in stand-in remembers accounts for the whole run
        // Clearing after logout drops its sign-out callbacks, so each test's list starts empty.
        calls.clear();
    }

    /** Logs in with nobody signed in: the sign-in screen opens and answers. */
    private void screenSignIn(int resultCode, String id) {
        gpg.login();
        IntentForResult screen = shadow.getNextStartedActivityForResult();
        // 1000 is the request code of the sign-in screen. A null id sends a result with no
        // account.
        assertEquals(1000, screen.requestCode);
        Intent result = new Intent();
        if (id != null)
            result.putExtra(GoogleSignInApi.EXTRA_ID, id).putExtra(GoogleSignInApi.EXTRA_NAME, "Name of " + id);
        shadow.receiveResult(screen.intent, resultCode, result);
    }

    private void assertCalls(String... expected) {
        assertEquals(Arrays.asList(expected), calls);
        calls.clear();
    }

    @Test
    public void signsInThroughScreenThenSilentlyAndOut() {
        assertFalse(gpg.isSignedIn());
        screenSignIn(Activity.RESULT_OK, "p1");
        assertTrue(gpg.isSignedIn());
        // On success the profile comes first, then the listener's sign-in, then the native
        // authentication callback.
        assertCalls("profile", "signIn true", "auth true");
        assertEquals("Name of p1", gpg.getPlayerName());
        assertEquals("p1", gpg.getPlayerId());

        gpg = new GPG();
        // A new instance finds the remembered account and signs in silently, with no screen
        // started.
        gpg.login();
        assertNull(shadow.getNextStartedActivityForResult());
        assertTrue(gpg.isSignedIn());
        assertCalls("profile", "signIn true", "auth true");
        assertEquals("p1", gpg.getPlayerId());

        gpg.logout();
        assertFalse(gpg.isSignedIn());
        // Sign-out reports to the listener first, then to the native callback with false.
        assertCalls("signOut", "auth false");
        screenSignIn(Activity.RESULT_OK, "p2");
        assertEquals("p2", gpg.getPlayerId());
    }

    @Test
    public void screenWithoutAccountOrCancelledSignsNobodyIn() {
        // A result without an account and a cancelled screen both end signed out and not
        // connecting, with false reported twice.
        screenSignIn(Activity.RESULT_OK, null);
        assertFalse(gpg.isSignedIn());
        assertFalse(gpg.isConnecting());
        assertCalls("signIn false", "auth false");

        screenSignIn(Activity.RESULT_CANCELED, "p3");
        assertFalse(gpg.isSignedIn());
        assertCalls("signIn false", "auth false");
    }

    private void useGames() {
        gpg.unlockAchievement("ach1");
        // An increment of 0 leaves no steps entry, while 2 records 2 steps.
        gpg.incrementAchievement("ach2", 0);
        gpg.incrementAchievement("ach3", 2);
        gpg.revealAchievement("ach4");
        gpg.submitLeaderboardScore("lb1", 70);
        gpg.showAchievements();
        gpg.showLeaderboard();
        gpg.showSingleLeaderboard("lb1");
        gpg.showCloudDefaultUI("Saves", false, false, 3);
    }

    @Test
    public void achievementsAndLeaderboardsOnlyWhileSignedIn() {
        useGames();
        // While signed out, none of these reach the game services and no screen starts.
        assertFalse(AchievementsClient.UNLOCKED.contains("ach1"));
        assertNull(AchievementsClient.STEPS.get("ach3"));
        assertFalse(AchievementsClient.REVEALED.contains("ach4"));
        assertNull(LeaderboardsClient.BEST.get("lb1"));
        assertNull(shadow.getNextStartedActivityForResult());

        screenSignIn(Activity.RESULT_OK, "p4");
        useGames();
        assertTrue(AchievementsClient.UNLOCKED.contains("ach1"));
        assertFalse(AchievementsClient.STEPS.containsKey("ach2"));
        assertEquals(2, (int) AchievementsClient.STEPS.get("ach3"));
        assertTrue(AchievementsClient.REVEALED.contains("ach4"));
        assertEquals(70L, (long) LeaderboardsClient.BEST.get("lb1"));
        // showCloudDefaultUI used 5005, showSingleLeaderboard and showLeaderboard both used 4004,
        // and showAchievements used 3003.
        for (int code : new int[] {5005, 4004, 4004, 3003}) // latest first
            assertEquals(code, shadow.getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void cloudSaveThenLoadGivesTheSameBytes() {
        byte[] data = "level 7".getBytes();
        // While signed out, save returns false and load reports nothing.
        assertFalse(gpg.saveOnCloud(data, 1, "slot1", "Save one"));
        gpg.loadCloudSave("slot1");
        assertCalls();

        screenSignIn(Activity.RESULT_OK, "p5");
        calls.clear();
        // Empty or null data is refused before anything is reported, as SnapshotData creates no
        // save for them.
        assertFalse(gpg.saveOnCloud(new byte[0], 1, "slot1", "Save one"));
        assertFalse(gpg.saveOnCloud(null, 1, "slot1", "Save one"));
        assertCalls();

        assertTrue(gpg.saveOnCloud(data, 1, "slot1", "Save one"));
        // The listener gets the metadata carrying the description, then the native callback fires;
        // the pending SnapshotData is cleared once the commit ends.
        assertCalls("saveOk true Save one", "save true");
        assertNull(SnapshotData.getInstance());
        gpg.loadCloudSave("slot1");
        // "level 7" is 7 bytes, hence the size 7 in the native load callback.
        assertCalls("data level 7", "load true level 7 7");
        gpg.loadCloudSave("slot1"); // the load closed the save again
        assertCalls("data level 7", "load true level 7 7");
    }

    @Test
    public void loadPlayerStatsReportsSuccess() {
        screenSignIn(Activity.RESULT_OK, "p6");
        calls.clear();
        gpg.loadPlayerStats();
        assertCalls("stats true");
        // A successful load keeps the stats on the instance.
        assertNotNull(gpg.playerStats);
    }

    @Test
    public void availableOnlyWithAnActivity() {
        assertTrue(gpg.isAvailable());
        assertTrue(BXGPG.isInstanceAvailable());
        // With no activity, setup(false) leaves both the instance check and the static check
        // reporting unavailable.
        BXActivity.mainActivityInstance = null;
        BXGPG.setup(false);
        assertFalse(gpg.isAvailable());
        assertFalse(BXGPG.isInstanceAvailable());
    }
}
