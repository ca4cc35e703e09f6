/*
 * Callbacks for sign-in, sign-out, profile, player stats, cloud save outcomes and the bytes of a
 * loaded cloud save.
 */
package dorvivia.libs;

import com.google.android.gms.games.snapshot.SnapshotMetadata;

/**
 * What BXGPG reports to the Java side; set through BXGPG.setListener.
 */
public interface BXGPGListener {
    void onSignInComplete(boolean successful);
    void onSignOutComplete();
    void onProfileRetrieved();
    void onPlayerStatsFetched(boolean successful);
    void onSnapshotSaveOk(boolean save, SnapshotMetadata snapshotMetadata);
    void onSnapshotSaveFailed(boolean save, Exception ex);
    void onSnapshotData(byte[] data);
}
