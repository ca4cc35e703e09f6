/*
 * Every BXGPGListener callback has an empty body here, so sign-in, stats and cloud save events
 * sent to it have no effect.
 */
package dorvivia.libs;

import com.google.android.gms.games.snapshot.SnapshotMetadata;

/**
 * The listener BXGPG starts with: it ignores every call.
 */
public class BXGPGListenerDummy implements BXGPGListener {
    public void onSignInComplete(boolean successful) {}
    public void onSignOutComplete() {}
    public void onProfileRetrieved() {}
    public void onPlayerStatsFetched(boolean successful) {}
    public void onSnapshotSaveOk(boolean save, SnapshotMetadata snapshotMetadata) {}
    public void onSnapshotSaveFailed(boolean save, Exception ex) {}
    public void onSnapshotData(byte[] data) {}
}
