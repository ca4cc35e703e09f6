/*
 * Connects the game to Google Play Games sign-in, achievements, leaderboards, the player profile
 * and stats, and saves stored as snapshots, reporting results both to a BXGPGListener and to
 * native callbacks. Sign-in goes login, signInSilently, then, if silent sign-in fails,
 * startSignInIntent, whose result arrives only when the host activity forwards it to
 * onActivityResult; each successful path stores the account through setCurrentSignedInAccount and
 * then calls onSignInComplete, which sets _isSignedIn. Most game calls do nothing until
 * _isSignedIn is true. The static _activity must be set through setup or the Activity constructor
 * before any of this runs. A save opens a snapshot, writes the pending SnapshotData, commits and
 * clears it; a load opens, reads, discards and hands the bytes to native code.
 */
package dorvivia.libs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;

import dorvivia.BXActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerStatsClient;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

public class BXGPG implements IBXPlugin {
    /**
     * Request codes for the activities started here; onActivityResult acts only on RC_SIGN_IN, so
     * results for these three are not handled by this class.
     */
    private static final int RC_ACHIEVEMENT_UI = 3003;
    private static final int RC_LEADERBOARD_UI = 4004;
    private static final int RC_SAVED_GAMES = 5005;

    /**
     * Starts as a dummy so listener calls made before setListener have a target.
     */
    BXGPGListener listener = new BXGPGListenerDummy();

    /**
     * Both constructors overwrite it, so the most recently constructed BXGPG is the one
     * getCurrentInstance returns.
     */
    private static BXGPG currentInstance;
    /**
     * Static and shared by all instances; every Games client and every startActivityForResult here
     * uses it, and it stays null until setup or the Activity constructor copies
     * BXActivity.mainActivityInstance.
     */
    private static Activity _activity;
    /**
     * Set by setCurrentSignedInAccount; every Games client below is created for this account.
     */
    private GoogleSignInAccount _currentSignedInAccount = null;
    private boolean _isSignedIn = false;
    /**
     * Raised at the start of either sign-in path and lowered only in onSignInComplete.
     */
    private boolean _isConnecting = false;
    private Uri _playerPicUri = null;
    private String _playerName = "";
    private String _playerId = "";

    public native void loadOnCloudCompletedCallback(boolean success,byte[] data,int size);
    public native void saveOnCloudCompletedCallback(boolean success);
    public native void authenticationResultCallback(boolean isResultOk);

    public void setListener(BXGPGListener listener) {
        this.listener = listener;
    }

    static public BXGPG getCurrentInstance() {
        return currentInstance;
    }

    static public boolean isInstanceAvailable() {
        // False both when no BXGPG has been constructed yet and when Play services are not usable
        // on _activity.
        return (currentInstance != null && currentInstance.isAvailable());
    }

    public BXGPG() {
        currentInstance = this;
    }

    public BXGPG(Activity activity) {
        _activity = BXActivity.mainActivityInstance;
        currentInstance = this;
    }

    static public void setup(boolean un) {
        _activity = BXActivity.mainActivityInstance;
    }

    private static final int RC_SIGN_IN = 1000;

    @Deprecated
    public float getSpendProbability() {
        // Always returns 0.0, whatever the player state.
        return 0.0f;
    }

    public boolean isAvailable() {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        if (api == null)
            return false;

        // isGooglePlayServicesAvailable needs a context, so without _activity availability is
        // reported as false.
        if(_activity == null)
            return false;

        int result = api.isGooglePlayServicesAvailable(_activity);

        // Any status other than SUCCESS counts as unavailable.
        if (result != com.google.android.gms.common.ConnectionResult.SUCCESS) {
            final int RC_GPGS_ERR = 9009;
            api.getErrorDialog(_activity, result, RC_GPGS_ERR);
            return false;
        }
        else {
            return true;
        }
    }

    PlayerStats playerStats;

    /**
     * Stores the account and places the Games popups at the top centre of the activity's content
     * view; it runs before onSignInComplete on each successful path, so the account is set when
     * profile sync starts.
     */
    private void setCurrentSignedInAccount(GoogleSignInAccount signedInAccount) {
        _currentSignedInAccount = signedInAccount;
        GamesClient gamesClient = Games.getGamesClient(_activity,_currentSignedInAccount);
        gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        gamesClient = Games.getGamesClient(_activity,_currentSignedInAccount);
        gamesClient.setViewForPopups(_activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    public void login() {
        signInSilently();
    }

    public void logout() {
        signOut();
    }

    public void signInSilently(){
        _isConnecting = true;
        GoogleSignInOptions signInOption = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Drive.SCOPE_APPFOLDER)
                .requestScopes(Games.SCOPE_GAMES_LITE)
                .build();
        GoogleSignInAccount gsa =  GoogleSignIn.getLastSignedInAccount(_activity);
        // Fast path: if the last signed-in account already holds both requested scopes, sign-in
        // completes at once without waiting on a task.
        if (GoogleSignIn.hasPermissions(gsa,signInOption.getScopeArray())) {
            setCurrentSignedInAccount(gsa);
            onSignInComplete(true);
        } else {
            GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(_activity,signInOption);
            Task<GoogleSignInAccount> task = googleSignInClient.silentSignIn();
            // Registered with _activity, so the listener follows that activity's lifecycle and is
            // removed when the activity stops.
            task.addOnCompleteListener(_activity, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        setCurrentSignedInAccount(task.getResult());
                        onSignInComplete(true);
                    }
                    else {
                        // A failed silent attempt falls through to the interactive flow, so
                        // _isConnecting stays true until onActivityResult reports the outcome.
                        startSignInIntent();
                    }
                }
            });
        }
    }

    public void startSignInIntent() {
        _isConnecting = true;
        GoogleSignInOptions signInOption = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Drive.SCOPE_APPFOLDER)
                .build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(_activity,signInOption);
        Intent signedInIntent = googleSignInClient.getSignInIntent();
        // The result comes back through the activity's onActivityResult; the host must pass it on
        // to this class's onActivityResult with RC_SIGN_IN (1000) for sign-in to finish.
        _activity.startActivityForResult(signedInIntent,RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            // Success needs all three checks to pass; a dismissed dialog, any code other than
            // RESULT_OK, ends in onSignInComplete(false).
            if (responseCode == Activity.RESULT_OK && result != null && result.isSuccess()) {
                setCurrentSignedInAccount(result.getSignInAccount());
                onSignInComplete(true);
            }
            else {
                onSignInComplete(false);
            }
        }
    }

    public void signOut(){
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(_activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        // onSignOutComplete runs when the sign-out task completes, whether it succeeded or failed.
        googleSignInClient.signOut().addOnCompleteListener(_activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                onSignOutComplete();
            }
        });
    }

    /**
     * The listener runs before _isSignedIn is cleared, so isSignedIn still returns true inside the
     * listener's onSignOutComplete.
     */
    private void onSignOutComplete() {
        listener.onSignOutComplete();

        _isSignedIn = false;
        authenticationResultCallback(false);
    }

    /**
     * Both flags are updated before the listener and native callback run, so those already see the
     * new isSignedIn and isConnecting values; the profile sync is only started here and reports
     * later through onProfileRetrieved.
     */
    private void onSignInComplete(boolean successful) {
        _isSignedIn = successful;
        _isConnecting = false;
        if (successful) {
            syncProfile();
        }
        listener.onSignInComplete(successful);
        authenticationResultCallback(successful);
    }

    public boolean isConnecting() {
        return _isConnecting;
    }

    public boolean isSignedIn() {
        return _isSignedIn;
    }

    public void showAchievements() {
        if (_isSignedIn) {
            AchievementsClient achievementsClient = Games.getAchievementsClient(_activity,_currentSignedInAccount);
            Task<Intent> task = achievementsClient.getAchievementsIntent();
            // The achievements screen opens only if the intent task succeeds; a failed task is
            // dropped with no callback.
            task.addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    _activity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                }
            });
        }
    }

    public void unlockAchievement(String achievementId) {
        if (_isSignedIn) {
            AchievementsClient achievementsClient = Games.getAchievementsClient(_activity,_currentSignedInAccount);
            achievementsClient.unlock(achievementId);
        }
    }

    public void incrementAchievement(String achievementId,int value) {
        if (_isSignedIn) {
            // A value of 0 makes no client call.
            if (value != 0) {
                AchievementsClient achievementsClient = Games.getAchievementsClient(_activity,_currentSignedInAccount);
                achievementsClient.increment(achievementId, value);
            }
        }
    }

    public void revealAchievement(String achievementId) {
        if (_isSignedIn) {
            AchievementsClient achievementsClient = Games.getAchievementsClient(_activity,_currentSignedInAccount);
            achievementsClient.reveal(achievementId);
        }
    }

    /**
     * The int score is widened to the long that submitScore takes.
     */
    public void submitLeaderboardScore(String leaderBoardId, int score) {
        if (_isSignedIn) {
            LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(_activity,_currentSignedInAccount);
            leaderboardsClient.submitScore(leaderBoardId,score);
        }
    }

    public void showSingleLeaderboard(String leaderboardId) {
        if (_isSignedIn) {
            LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(_activity,_currentSignedInAccount);
            leaderboardsClient.getLeaderboardIntent(leaderboardId).addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    _activity.startActivityForResult(intent, RC_LEADERBOARD_UI);
                }
            });
        }
    }

    public void showLeaderboard() {
        if (_isSignedIn) {
            LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(_activity,_currentSignedInAccount);
            leaderboardsClient.getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    _activity.startActivityForResult(intent, RC_LEADERBOARD_UI);
                }
            });
        }
    }

    public void showCloudDefaultUI(String headline, boolean allowAddButton, boolean allowDelete, int maxNumberSnapshot) {
        if (_isSignedIn) {
            SnapshotsClient snapshotsClient = Games.getSnapshotsClient(_activity,_currentSignedInAccount);
            snapshotsClient.getSelectSnapshotIntent("See My Saves", true, true, 1)
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            _activity.startActivityForResult(intent, RC_SAVED_GAMES);
                        }
                    });
        }
    }

    /**
     * sync profile helper
     */
    public void syncProfile() {
        // Not gated on _isSignedIn, so it relies on _currentSignedInAccount already being set, as
        // it is when onSignInComplete(true) calls it; if the task fails the profile fields keep
        // their earlier values.
        PlayersClient playersClient = Games.getPlayersClient(_activity, _currentSignedInAccount);
        Task<Player> playerTask = playersClient.getCurrentPlayer();
        playerTask.addOnSuccessListener(player -> {
            if (player == null)
                return;
            // store profile data
            onProfileRetrieved(player);
        });
    }

    public String getPlayerName() {
        return _playerName;
    }

    public String getPlayerId() {
        return _playerId;
    }

    /**
     * The three fields are overwritten before the listener is told, so getPlayerName, getPlayerId
     * and getPlayerProfilePic already return the new values inside onProfileRetrieved.
     */
    public void onProfileRetrieved(Player profile) {
        _playerPicUri = profile.getIconImageUri();
        _playerName = profile.getDisplayName();
        _playerId = profile.getPlayerId();

        listener.onProfileRetrieved();
    }

    /**
     * accessibility for the player image
     * @return Uri String or "" in case of failure
     */
    public String getPlayerProfilePic() {
        if(_playerPicUri == null)
            return "";
        return _playerPicUri.toString();
    }

    /**
     * async access to player Stat in {@link BXGPG#playerStats}
     * @param stats
     * @param isSuccessful
     */
    private void onPlayerStatsFetched(PlayerStats stats, boolean isSuccessful) {

        // stats is null when the load failed; it replaces any earlier value either way.
        this.playerStats = stats;
        if (this.listener != null)
            this.listener.onPlayerStatsFetched(isSuccessful);
    }

    public void loadPlayerStats() {
        PlayerStatsClient statsClient = Games.getPlayerStatsClient(_activity,_currentSignedInAccount);
        // The false argument is forceReload, so cached stats may be returned; this call is not
        // gated on _isSignedIn.
        statsClient.loadPlayerStats(false).addOnCompleteListener(new OnCompleteListener<AnnotatedData<PlayerStats>>() {
            @Override
            public void onComplete(Task<AnnotatedData<PlayerStats>> task) {
                // a failed task has no result to read
                PlayerStats stats = task.isSuccessful() ? task.getResult().get() : null;
                onPlayerStatsFetched(stats,task.isSuccessful());
            }
        });
    }

    /**
     * create snapshot and commit to server
     *
     */
    public boolean saveOnCloud(byte[] data, int slot, String name, String description) {
        // Returns true once the save is started, not when it finishes; the outcome reaches native
        // code later through saveOnCloudCompletedCallback.
        if(!_isSignedIn)
            return false;

        // The bytes and description are held in SnapshotData until the asynchronous commit reads
        // them back through getInstance; a null result stops the save before any snapshot is
        // opened.
        if(SnapshotData.createSnapshotData(data,slot,name,description) == null){
            return false;
        }

        SnapshotsClient snapshotsClient = Games.getSnapshotsClient(_activity,_currentSignedInAccount);
        // The true argument creates a snapshot under this name if none exists yet.
        Task<SnapshotsClient.DataOrConflict<Snapshot>> task = snapshotsClient.open(name, true, 1);
        // Both listeners fire when the open fails: this one logs and clears the pending data, then
        // the completion listener hits the exception from getResult and calls
        // onSnapshotSaveFailed, so native code still gets a false callback.
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                android.util.Log.e("BXGPGS", "Error while opening Snapshot. (0)", exception);
                SnapshotData.clear();
            }
        }).addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() { @Override
        public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
            try {
                // getData is null when the open reports a conflict, which makes
                // onSnapshotReadyToSave fail on its first access to the snapshot and report a
                // failed save.
                Snapshot  snapShot = task.getResult().getData();
                onSnapshotReadyToSave(snapShot);
            } catch (Exception ex) {
                // at least we notify something went wrong
                onSnapshotSaveFailed(false,ex);
            }
            }
        });

        return true;
    }

    public void loadCloudSave(String name) {
        if(!_isSignedIn)
            return;
        loadSnapshot(name);
    }

    /**
     * Reads the pending SnapshotData, writes its bytes into the snapshot and commits with its
     * description as metadata; the pending data is cleared after the commit succeeds or fails.
     */
    private void onSnapshotReadyToSave(Snapshot snapshot) {
        try {
            if (SnapshotData.getInstance() != null) {
                SnapshotContents  content = snapshot.getSnapshotContents();
                content.writeBytes(SnapshotData.getInstance().data);

                SnapshotMetadataChange change = new SnapshotMetadataChange.Builder()
                        .setDescription(SnapshotData.getInstance().description)
                        .build();

                // commitAndClose to server via gps services
                SnapshotsClient client = Games.getSnapshotsClient(_activity,_currentSignedInAccount);

                client.commitAndClose(snapshot, change)
                        .addOnSuccessListener(new OnSuccessListener<SnapshotMetadata>() {
                            @Override
                            public void onSuccess(SnapshotMetadata snapshotMetadata) {
                                onSnapshotSaveOk(true,snapshotMetadata);
                                SnapshotData.clear();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception ex) {

                                onSnapshotSaveFailed(false,ex);
                                SnapshotData.clear();
                            }
                        });
            }
        }catch(Exception ex) {
            // Catches failures before the commit is sent, such as a null snapshot, and reports
            // them as a failed save.
            onSnapshotSaveFailed(false,ex);
        }
    }

    /**
     * Open and read failures end in onSnapshotDataLoadFailed and readable bytes end in
     * onSnapshotData, so native code hears back through loadOnCloudCompletedCallback either way.
     */
    private Task<byte[]> loadSnapshot(String name) {

        Task<byte[]> task = Games.getSnapshotsClient(_activity,_currentSignedInAccount).open(name, true, 1)
                // after opening => once completed we have a "DataOrConflict" we only care about its "Snapshot"
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        android.util.Log.e("BXGPGS", "Error while opening Snapshot. (1)", exception);
                    }
                })
                .continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
                    @Override
                    public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                        // getResult throws when the open failed; the exception leaves then and
                        // fails the continued task, which the completion listener below turns into
                        // onSnapshotDataLoadFailed.
                        Snapshot loadedSnapshot = task.getResult().getData();
                        try {

                            return loadedSnapshot.getSnapshotContents().readFully();
                        } catch (IOException ex) {
                            android.util.Log.e("BXGPGS", "Error while reading Snapshot. (2)", ex);
                            onSnapshotDataLoadFailed();
                        } finally {
                            // Runs whether reading succeeded or threw, closing the snapshot
                            // without writing anything back.
                            Games.getSnapshotsClient(_activity,_currentSignedInAccount).discardAndClose(loadedSnapshot);
                        }
                        return null;
                    }
                })
                // once to byte[]
                .addOnCompleteListener(new OnCompleteListener<byte[]>() {
                    @Override
                    public void onComplete(Task<byte[]> task) {
                        try {
                            byte[] dst = task.getResult();
                            // null: reading failed, and the continuation has reported it
                            if (dst != null)
                                onSnapshotData(dst);
                        } catch (Exception ex) {
                            android.util.Log.e("BXGPGS", "Error while reading Snapshot. (3)", ex);
                            onSnapshotDataLoadFailed();
                        }

                    }
                });

        return task;
    }

    /**
     * Its callers here pass true, so native code receives a successful save along with the
     * listener's metadata.
     */
    private void onSnapshotSaveOk(boolean save,SnapshotMetadata snapshotMetadata) {
        listener.onSnapshotSaveOk(save,snapshotMetadata);
        saveOnCloudCompletedCallback(save);
    }

    /**
     * Its callers here pass false, so native code receives a failed save, while the listener also
     * gets the exception.
     */
    private void onSnapshotSaveFailed(boolean save,Exception ex) {
        listener.onSnapshotSaveFailed(save,ex);
        saveOnCloudCompletedCallback(save);
    }

    private void onSnapshotDataLoadFailed() {

        // Native code always gets a non-null array: an empty one with size 0 on failure.
        loadOnCloudCompletedCallback(false,new byte[0],0);
    }

    private void onSnapshotData(byte[] data) {

        listener.onSnapshotData(data);
        // The size passed is the full array length, as readFully returned it.
        loadOnCloudCompletedCallback(true,data,data.length);
    }
}
