/*
 * Keeps per-account starred artists, playlists and video overviews, plus a pair of star sync
 * times, in a local SQLite file that is first copied from an app asset. One shared instance holds
 * the activity and a lazily opened database handle. configureStarsDB must run first so the
 * activity is set and the file exists; after that each data method calls open() itself, which also
 * runs a one-time column migration. Every method that touches the handle does so while holding
 * syncObj. Setters called from the UI may show a help dialog first, deferring the write until it
 * is dismissed; the timestamped setters and the since-timestamp queries work with explicit times
 * and orderings.
 */
package com.drabevia.android.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Checkable;
import android.widget.Toast;

import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.VZAlert;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.analytic.AnalyticEvent;
import com.drabevia.android.analytic.AnalyticEventCategory;
import com.drabevia.android.analytic.AnalyticLogStyle;
import com.drabevia.android.analytic.AnalyticManager;
import com.drabevia.android.dialog.StarHelpDialogFragment;
import com.drabevia.android.fragment.PlayZoneFragment;
import com.drabevia.android.util.SharedPreferencesUtil;
import com.drabevia.android.util.backstack.BaseDialogFragment;
import com.drabevia.android.util.backstack.FragmentInitializing;
import com.drabevia.android.view.CheckImageBox;
import com.drabevia.gangnam.dc.domain.account.StarredItemView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StarsDB {

	private static final String TAG = "StarsDB";

	/**
	 * Created eagerly; the private constructor makes this the only instance.
	 */
	public static final StarsDB INSTANCE = new StarsDB();
	/**
	 * Must be set by configureStarsDB before any other method runs, as database paths,
	 * preferences, dialogs and toasts are all reached through it.
	 */
	public DrabeViaActivity activity;
	/**
	 * Lock for the file copy and for every use of the database handle; monitors are reentrant, so
	 * methods already holding it can still call open() and close().
	 */
	private final Object syncObj = new Object();

	/**
	 * Null before the first open() and after close(); either state, or a handle that is no longer
	 * open, makes the next open() reopen the file.
	 */
	private SQLiteDatabase database;
	
	private StarsDB() {
		
	}
	
	/**
	 * Copies the bundled Stars.db asset into the app's database path the first time only; an
	 * existing file is never overwritten. A failed copy is logged and the partial file removed, so a later open() then
	 * fails with DBException.
	 */
	public void configureStarsDB(DrabeViaActivity activity) {
		synchronized (syncObj) {
			this.activity = activity;
			
			// getDatabasePath only builds a path, so on a fresh install the parent directory may
			// not exist yet and is created first.
			File fileToCreate = activity.getDatabasePath("Stars.db");
			if (!fileToCreate.exists()) {
				if (!fileToCreate.getParentFile().exists())
					fileToCreate.getParentFile().mkdirs();
				
				BufferedInputStream istream = null;
				FileOutputStream ostream = null;				
				try {
					istream = new BufferedInputStream(activity.getAssets().open("Stars.db"));
					ostream = new FileOutputStream(fileToCreate);
					byte[] b = new byte[1024];					
					int len;
					// read returns -1 at end of stream; each pass writes only the len bytes
					// actually read from the 1024-byte buffer.
					while ((len = istream.read(b)) > -1)
						ostream.write(b, 0, len);

				} catch (Exception e) {
					VZAlert.logError(TAG, "Stars database setup failed", "Failed to copy the stars database to:" + fileToCreate.getAbsolutePath(), e);
					// Removing the partial file makes the next configureStarsDB call retry the
					// copy instead of seeing an existing file and skipping it.
					fileToCreate.delete();
					
				} finally {					
					if (istream != null) {
						try {
							istream.close();
							
						} catch (IOException e) {
							Log.wtf(TAG, "Could not close the input stream", e);							
							
						}
					}
					
					if (ostream != null) {
						try {
							ostream.close();
							
						} catch (IOException e) {
							Log.wtf(TAG, "Could not close the output stream", e);
							
						}
					}					
				}
			}			
		}		
	}	
	
	public void open() throws DBException {
		synchronized(syncObj) {
			// The Android database handle stays usable across calls, so most calls just find it
			// open and return at once.
			if (database == null || !database.isOpen()) // Open the database if it isn't yet
				try {
					File dbFileObj = activity.getDatabasePath("Stars.db");
					database = SQLiteDatabase.openDatabase(dbFileObj.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);

					// The migration runs on every open until the preference is saved, and it is
					// saved only when the probe query succeeds, so a half-finished migration is
					// retried on the next open.
					if (!SharedPreferencesUtil.getBooleanFromPreferences(activity, "PREFS_CHECK_SQLITEDB_ORDERING_EXISTS"))
						ensureChannelTableAndOrderingColumnsExist();
					
				} catch (Exception e) {
					throw new DBException("Failed to open the database", e);
					
				}
		}		
	}

	/**
	 * Adds an Ordering column to four tables, each step ignoring its own failure so that one
	 * column already present does not stop the rest. A failed ALTER on StarredChannel is taken to
	 * mean the table is missing, so it is created with Ordering included; if the column already
	 * existed, the CREATE also fails and is ignored. A final probe that touches Ordering in all
	 * four tables decides whether the done flag is stored.
	 */
	private void ensureChannelTableAndOrderingColumnsExist() {
		Log.d(TAG, "ensureChannelTableAndOrderingColumnsExist is running");
		// SQLite rejects adding a column that already exists; executeNoError logs that as a
		// warning and carries on.
		executeNoError("alter table StarredArtist add Ordering int NOT NULL DEFAULT 0");
		executeNoError("alter table StarredPlaylist add Ordering int NOT NULL DEFAULT 0");
		executeNoError("alter table StarredVideoOverview add Ordering int NOT NULL DEFAULT 0");
		if (!executeNoError("alter table StarredChannel add Ordering int NOT NULL DEFAULT 0"))
			executeNoError("CREATE TABLE StarredChannel (AccountIdHex TEXT NOT NULL, ChannelId INTEGER NOT NULL, Timestamp INTEGER NOT NULL, Starred INTEGER NOT NULL, Ordering int NULL, PRIMARY KEY (AccountIdHex, ChannelId));");

		// rawQuery compiles the statement, so a missing table or column throws here even though no
		// row is ever read.
		if (queryNoError("select Ordering from StarredArtist union select Ordering from StarredChannel union select Ordering from StarredPlaylist union select Ordering from StarredVideoOverview LIMIT 1")) {
			Log.d(TAG, "OK, DB is updated!!");
			SharedPreferencesUtil.saveBooleanToPreferences(activity, "PREFS_CHECK_SQLITEDB_ORDERING_EXISTS", true);
		}
	}

	/**
	 * Returns true if the statement compiled and ran without throwing; its rows are never read,
	 * and the cursor is closed on both paths.
	 */
	private boolean queryNoError(String sql) {
		boolean result = false;
		Cursor rs = null;
		try {
			rs = database.rawQuery(sql, new String[] {});
			result = true;
		} catch (Exception e) {
			Log.w(TAG, "Failed to execute but trapped error - " + sql, e);
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
		return result;
	}

	/**
	 * Returns true when execSQL succeeded; on failure the exception is logged as a warning and
	 * reported as false instead of thrown.
	 */
	private boolean executeNoError(String sql) {
		boolean result = false;
		try {
			database.execSQL(sql);
			result = true;
		} catch (Exception e) {
			Log.w(TAG, "Failed to execute but trapped error - " + sql, e);
		}
		return result;
	}

	/**
	 * Probe used in place of open() where a failure should become false; when it returns true the
	 * database is left open.
	 */
	public boolean isAvailableForUse() {
		boolean result = false;
		try {
			open();
			result = true;
			
		} catch (DBException ignored) { }
		
		return result;
	}
	
	public void close() throws DBException {
		synchronized(syncObj) {
			// The handle is cleared only after a successful close, so a later open() reopens the
			// file instead of reusing a closed handle.
			if (database != null)
				try {
					if (database.isOpen()) { // Close the database if it is open
						database.close();
						database = null;
					}
				} catch (Exception e) {
					throw new DBException("Failed to close the database", e);
				}	
		}
	}
	
	/**
	 * Same as close(), but a failure is logged through VZAlert instead of being thrown to the
	 * caller.
	 */
	public void safeClose() {
		try {
			close();
			
		} catch (DBException e) {
			VZAlert.logError(TAG, "Could not close local DB connection", "Failed to close the connection due to error", e);
			
		}
	}
	
	/**
	 * Copies the live database file byte for byte to the given file so it can be pulled with adb.
	 * Holding the lock means no write from this class runs during the copy. Failures are only
	 * logged, and nothing is copied when the file does not exist yet.
	 */
	public void copySQLiteDBFileToDebugLocation(File debugCopyFile) {
		synchronized(syncObj) {
			File sqliteDBFile = activity.getDatabasePath("Stars.db");
			if (sqliteDBFile != null && sqliteDBFile.exists()) {
				FileInputStream in = null;
				FileOutputStream out = null;
				try {
					byte[] buf = new byte[8192];
					int len;
					in = new FileInputStream(sqliteDBFile);
					out = new FileOutputStream(debugCopyFile);
					while ((len = in.read(buf)) > 0)
						out.write(buf, 0, len);
					
					out.flush();

					Log.i(TAG, "Successfully copied current SQLite DB file to:" + debugCopyFile.getAbsolutePath());					
					Log.i(TAG, "For retrieval, use \"adb pull " + debugCopyFile.getAbsolutePath() + " .\"");
					
				} catch (Exception e) {
					Log.e(TAG, "Failed to copy SQLite DB file due to error", e);
					
				} finally {
					if (in != null)
						try {
							in.close();
							
						} catch (IOException e) {
							Log.wtf(TAG, "IO Exception copying file could not close input stream", e);							
						}
					
					if (out != null)
						try {
							out.close();
							
						} catch (IOException e) {
							Log.wtf(TAG, "IO Exception copying file could not close output stream", e);
						}					
				}			
				
			} else {
				Log.e(TAG, "Failed to copy SQLite DB file as the main file is not initialised yet");
				
			}
		}
	}
	
	/**
	 * Two times read back as stored for the current account; the class assigns them no unit.
	 */
	public static class SyncTimes {
		public final long clientStarSyncTime;
		public final long serverStarSyncTime;
		
		SyncTimes(long client, long server) {
			this.clientStarSyncTime = client;
			this.serverStarSyncTime = server;
		}
	}
	
	/**
	 * Returns the stored times for SessionInfo's current account, or null when that account has no
	 * row; query failures are wrapped in DBException.
	 */
	public SyncTimes getLastStarredSyncTimes() throws DBException {
		synchronized(syncObj) {

			open();
			
			Cursor rs = null;
			try {				
				List<Object> result = new ArrayList<Object>();
				
				rs = database.rawQuery("select ClientStarSyncTime, ServerStarSyncTime from StarredSync where AccountIdHex = ?", new String[] { SessionInfo.INSTANCE.accountIdHex });				
				// Only the first matching row is read.
				if (rs.moveToNext())
					return new SyncTimes(rs.getLong(0), rs.getLong(1));
				
				else
					return null;
				
			} catch (Exception e) {
				throw new DBException("Failed to load last sync times", e);
				
			} finally {
				if (rs != null)
					rs.close();
			}
		}
	}
	
	public void saveStarredSyncTimes(final long clientTime, final long serverTime) throws DBException {
		synchronized(syncObj) {

			open();
			
			try {				
				// insert or replace overwrites any row that conflicts on a unique or primary key,
				// so saving again replaces the stored times instead of raising a constraint error.
				database.execSQL("insert or replace into StarredSync (AccountIdHex, ClientStarSyncTime, ServerStarSyncTime) values (?, ?, ?)", 
						new Object[] { SessionInfo.INSTANCE.accountIdHex, clientTime, serverTime } );

			} catch (Exception e) {
				throw new DBException("Unable save sync times", e);
				
			}
		}
	}	
	
	public List<Long> getStarredArtistIds() throws DBException {
		return getAllStarredForTable("Artist");
	}
	
	public List<Long> getStarredPlaylistIds() throws DBException {
		return getAllStarredForTable("Playlist");
	}
	
	public List<Long> getStarredVideoOverviewIds() throws DBException {
		return getAllStarredForTable("VideoOverview");
	}

	/**
	 * Builds table and column names from the suffix, e.g. "Artist" gives StarredArtist and
	 * ArtistId. Rows with Starred=0 stay in the table but are left out here. Returns an empty list
	 * when no account is set, without querying.
	 */
	private List<Long> getAllStarredForTable(String tableNameNoPrefix) throws DBException {
		synchronized(syncObj) {			

			open();

			Cursor rs = null;
			try {
				List<Long> result = new ArrayList<Long>();

				if (SessionInfo.INSTANCE.accountIdHex != null) {
					String tableNameWithStarPrefix = "Starred" + tableNameNoPrefix;
					String tableIdFieldName = tableNameNoPrefix + "Id";
					// Highest Ordering comes first, and Timestamp breaks ties, newest first; e.g.
					// orderings 3, 1, 2 come back as 3, 2, 1.
					rs = database.rawQuery("SELECT " + tableNameWithStarPrefix + "." + tableIdFieldName + " FROM " + tableNameWithStarPrefix + " WHERE " + tableNameWithStarPrefix + ".AccountIdHex=? and " + tableNameWithStarPrefix + ".Starred=1 order by Ordering desc, Timestamp desc", new String[] { SessionInfo.INSTANCE.accountIdHex });

					while (rs.moveToNext())
						result.add(rs.getLong(0));

				}

				return result;

			} catch (Exception e) {
				throw new DBException("Unable to get starred "+tableNameNoPrefix+" ids", e);

			} finally {
				if (rs != null)
					rs.close();
			}
		}
	}
	
	public boolean isArtistStarred(long artistId) {
		return isStarred("Artist", artistId);
	}
	
	public boolean isPlaylistStarred(long playlistId){
		return isStarred("Playlist", playlistId);
	}
	
	public boolean isVideoOverviewStarred(long videoOverviewId){
		return isStarred("VideoOverview", videoOverviewId);
	}

	/**
	 * Never throws: a missing row, a failed open() and a failed query all return false, so callers
	 * cannot tell not-starred apart from an error.
	 */
	private boolean isStarred(String tableNameNoPrefix, long id) {
		synchronized(syncObj) {
			Cursor rs = null;
			try {				
				open();
				
				String tableNameWithStarPrefix = "Starred" + tableNameNoPrefix;
				String tableIdFieldName = tableNameNoPrefix + "Id";
				rs = database.rawQuery("SELECT 1 IsFound FROM " + tableNameWithStarPrefix + " WHERE " + tableNameWithStarPrefix + ".AccountIdHex=? and " + tableNameWithStarPrefix + "." + tableIdFieldName + "=? and Starred=1", new String[] { SessionInfo.INSTANCE.accountIdHex, String.valueOf(id) });
				
				return rs.moveToNext();
					
			} catch (Exception e) {
				if (!(e instanceof DBException)) // DB exceptions are not logged here
					Log.e(TAG, "Failed to check if " + tableNameNoPrefix + " is starred by id:" + id, e);

			} finally {
				if (rs != null)
					rs.close();
			}

			return false;
		}
	}		
	
	/**
	 * UI overloads pass the current time, ordering 0 so the item is placed on top, and ask for the
	 * help dialog on a first star; exactly one toggle argument is non-null.
	 */
	public boolean setArtistStarred(Checkable toggleStar, long artistId, boolean starred, String starredFromWhereForAnalytics) {
		return setStarredCheckingToShowDialog(toggleStar, null, "Artist", artistId, starred, System.currentTimeMillis(), starredFromWhereForAnalytics, true, "Artist", 0);
	}

	public boolean setArtistStarred(CheckImageBox toggleStar, long artistId, boolean starred, String starredFromWhereForAnalytics) {
		return setStarredCheckingToShowDialog(null, toggleStar, "Artist", artistId, starred, System.currentTimeMillis(), starredFromWhereForAnalytics, true, "Artist", 0);
	}
	
	/**
	 * Overloads without a toggle take the caller's timestamp and ordering and never show the
	 * dialog.
	 */
	public boolean setArtistStarred(long artistId, boolean starred, long timestamp, String starredFromWhereForAnalytics, int ordering) {
		return setStarredCheckingToShowDialog(null, null, "Artist", artistId, starred, timestamp, starredFromWhereForAnalytics, false, "Artist", ordering);
	}
	
	public boolean setPlaylistStarred(Checkable toggleStar, long playlistId, boolean starred, String starredFromWhereForAnalytics) {
		return setStarredCheckingToShowDialog(toggleStar, null, "Playlist", playlistId, starred, System.currentTimeMillis(), starredFromWhereForAnalytics, true, "Playlist", 0);
	}
	
	public boolean setPlaylistStarred(CheckImageBox toggleStar, long playlistId, boolean starred, String starredFromWhereForAnalytics) {
		return setStarredCheckingToShowDialog(null, toggleStar, "Playlist", playlistId, starred, System.currentTimeMillis(), starredFromWhereForAnalytics, true, "Playlist", 0);
	}
	
	public boolean setPlaylistStarred(long playlistId, boolean starred, long timestamp, String starredFromWhereForAnalytics, int ordering) {
		return setStarredCheckingToShowDialog(null, null, "Playlist", playlistId, starred, timestamp, starredFromWhereForAnalytics, false, "Playlist", ordering);
	}
	
	public boolean setVideoOverviewStarred(Checkable toggleStar, long videoOverviewId, boolean starred, String starredFromWhereForAnalytics) {
		// The analytics content type here is "Video" while the table suffix stays "VideoOverview".
		return setStarredCheckingToShowDialog(toggleStar, null, "VideoOverview", videoOverviewId, starred, System.currentTimeMillis(), starredFromWhereForAnalytics, true, "Video", 0);
	}

	public boolean setVideoOverviewStarred(CheckImageBox toggleStar, long videoOverviewId, boolean starred, String starredFromWhereForAnalytics) {
		return setStarredCheckingToShowDialog(null, toggleStar, "VideoOverview", videoOverviewId, starred, System.currentTimeMillis(), starredFromWhereForAnalytics, true, "Video", 0);
	}

	public boolean setVideoOverviewStarred(long videoOverviewId, boolean starred, long timestamp, String starredFromWhereForAnalytics, int ordering) {
		return setStarredCheckingToShowDialog(null, null, "VideoOverview", videoOverviewId, starred, timestamp, starredFromWhereForAnalytics, false, "Video", ordering);
	}

	/**
	 * The dialog is shown only when starring, when the caller asks for it, and when the help
	 * preference is still false. In that case the method returns true without writing anything,
	 * and the write happens only when the dialog is dismissed. Unstarring and the timestamped
	 * overloads always go straight to the database.
	 */
	private boolean setStarredCheckingToShowDialog(Checkable checkableToggleStar, CheckImageBox checkImageBoxToggleStar, String tableNameNoPrefix, long id, boolean starred, long timestamp, String starredFromWhereForAnalytics, boolean showStarDialogIfFirstStar, String starredWhatContentTypeForAnalytics, int ordering) {
		boolean result;
		
		if (showStarDialogIfFirstStar && starred && !SharedPreferencesUtil.getBooleanFromPreferences(activity, "PREFS_SHOWN_STAR_HELP")) {
			showStarHelpDialog(checkableToggleStar, checkImageBoxToggleStar, tableNameNoPrefix, id, timestamp, starredFromWhereForAnalytics, starredWhatContentTypeForAnalytics, ordering);
			result = true;
		} else
			result = setStarredInDatabaseOnly(tableNameNoPrefix, id, starred, timestamp, starredFromWhereForAnalytics, ordering);
			
		return result;
	}

	/**
	 * Writes one star or unstar row for the current account and returns true only if the write
	 * succeeded. An invalid session (sessionId not positive or no account) returns false before
	 * anything is opened. Any failure is logged, shown as a toast and returned as false.
	 */
	private boolean setStarredInDatabaseOnly(final String tableNameNoPrefix, final long id, boolean starred, long timestamp, String starredFromWhereForAnalytics, int ordering) {
		synchronized(syncObj) {			

			final String accountIdHex = SessionInfo.INSTANCE.accountIdHex;
			if (SessionInfo.INSTANCE.sessionId <= 0 || accountIdHex == null) {
				Log.d(TAG, "Ignoring star change because the session is no longer valid");
				return false;
			}

			Cursor rs = null;
			try {
				open();

				if (starred) {
					// With no explicit ordering, the new star goes just above the highest starred
					// item. An explicit ordering instead makes room by adding one to every row of
					// this account at that ordering or higher, starred or not: orderings 1, 2, 3
					// with an insert at 2 become 1, 3, 4, and the new row takes 2.
					if (ordering <= 0) {
						// Leaving out the item itself keeps a re-star from counting its own old
						// value; e.g. other starred orderings 1, 2, 5 give 6.
						rs = database.rawQuery("select max(Ordering) from Starred" + tableNameNoPrefix + " where AccountIdHex=? and Starred=1 and " + tableNameNoPrefix + "Id<>" + id, new String[] { accountIdHex });
						if (rs.moveToNext())
							ordering = rs.getInt(0) + 1;
						else
							ordering = 1;
						rs.close();
						rs = null;
					} else
						database.execSQL("update Starred" + tableNameNoPrefix + " set Ordering=Ordering + 1 where AccountIdHex=? and Ordering >= ?", new Object[] { accountIdHex, ordering} );
				}

				Log.d(TAG, tableNameNoPrefix + ", starred:" + starred + ", ordering:" + ordering + ", id:" + id);

				// An unstar still writes a row, with Starred=0 and the given ordering (0 from the
				// UI overloads), so the change carries a Timestamp that the since-timestamp
				// queries can report.
				database.execSQL("insert or replace into Starred" + tableNameNoPrefix + " (AccountIdHex, " + tableNameNoPrefix + "Id, Timestamp, Starred, Ordering) values (?, ?, ?, " + (starred ? "1" : "0") + ", ?)",
						new Object[] { accountIdHex, id, timestamp, ordering });

				// Tells the activity a star changed; this runs only after the row was written.
				activity.trackTimestampOfLastStarChange();

				// A null source skips the analytic event, while the database change still stands.
				if (starredFromWhereForAnalytics != null)
					AnalyticManager.INSTANCE.trackAnalytic(new AnalyticEvent(starredFromWhereForAnalytics, AnalyticLogStyle.EVENT, AnalyticEventCategory.Content_Starring, (starred?"Starred ":"Unstarred ")+tableNameNoPrefix, starredFromWhereForAnalytics));

				return true;

			} catch (Exception e) {
				VZAlert.logError(TAG, "Star change failed", "Failed to save a star change to the database", e);
				Toast.makeText(activity, (starred?R.string.message_star_failed:R.string.message_unstar_failed), Toast.LENGTH_LONG).show();

			} finally {
				if (rs != null)
					rs.close();
			}

			return false;
		}
	}
	
	/**
	 * Pauses video playing in a PlayZoneFragment, then shows the star help dialog. On dismissal it
	 * resumes the video if it was paused here. It writes the star only if the dialog reports that
	 * the user saved preferences, then sets whichever toggle was passed to the outcome, so
	 * declining or a failed write leaves it unchecked.
	 */
	private void showStarHelpDialog(final Checkable checkableToggleStar, final CheckImageBox checkImageBoxToggleStar, final String tableNameNoPrefix, final long id, final long timestamp, final String starredFromWhereForAnalytics, final String starredWhatContentTypeForAnalytics, final int ordering) {		
		boolean restartVideo = false;
		PlayZoneFragment playZone = null;
		
		Fragment fragment = (Fragment) activity.getCurrentlyShownFragment();
		if (fragment != null && fragment instanceof PlayZoneFragment) {
			playZone =(PlayZoneFragment) fragment;
			if (playZone.isVideoPlaying()) {
				playZone.getVzPlayer().pause();
				restartVideo = true;
			}			
		}
		
		// Copied into finals so the anonymous dismissal listener can capture them.
		final boolean finalRestartVideo = restartVideo;
		final PlayZoneFragment finalPlayZone = playZone;
		activity.showDialogFragment(
			StarHelpDialogFragment.class, 
			new FragmentInitializing<DirtyElementEnum, StarHelpDialogFragment>() {
				@Override
				public void initialiseFragment(final StarHelpDialogFragment fragment) {		
					fragment.setCustomDismissedListener(new BaseDialogFragment.DialogHasBeenDismissedListener() {
						public void dismissed() {
							if (finalRestartVideo)
								finalPlayZone.getVzPlayer().start();
							
							boolean checked = false;
							// starred is passed as true because this dialog is only reached when
							// starring.
							if (fragment.isUserSavedPreferences())						
								checked = setStarredInDatabaseOnly(tableNameNoPrefix, id, true, timestamp, starredFromWhereForAnalytics, ordering);
							
							if (checkableToggleStar != null)
								checkableToggleStar.setChecked(checked);
							
							if (checkImageBoxToggleStar != null)
								checkImageBoxToggleStar.setChecked(checked);						
						}
					});
					
					fragment.setActionForAnalytics(starredWhatContentTypeForAnalytics);				
				}
			},
			null,
			false);		
	}

	public List<StarredItemView> getVideoOverviewStarOperationSinceTimestamp(long timestamp) throws DBException {
		return getStarOperationSinceTimestamp("VideoOverview", timestamp);
	}

	public List<StarredItemView> getArtistStarOperationSinceTimestamp(long timestamp) throws DBException {
		return getStarOperationSinceTimestamp("Artist", timestamp);
	}

	public List<StarredItemView> getPlaylistStarOperationSinceTimestamp(long timestamp) throws DBException {
		return getStarOperationSinceTimestamp("Playlist", timestamp);
	}

	/**
	 * Returns every row for the current account whose Timestamp is strictly later than the given
	 * one, stars and unstars alike, with its id, starred flag and ordering. No order is requested,
	 * so rows come back in whatever order SQLite returns them.
	 */
	private List<StarredItemView> getStarOperationSinceTimestamp(String tableNameNoPrefix, long timestamp) throws DBException {
		synchronized(syncObj) {

			open();			

			Cursor rs = null;
			try {				
				List<StarredItemView> result = new ArrayList<StarredItemView>();

				rs = database.rawQuery("select " + tableNameNoPrefix + "Id, Starred, Ordering from Starred" + tableNameNoPrefix + " where AccountIdHex = ? and Timestamp > ?", new String[] { SessionInfo.INSTANCE.accountIdHex, String.valueOf(timestamp) });				
				while (rs.moveToNext())
					result.add(new StarredItemView(rs.getLong(0), rs.getLong(1) == 1, rs.getInt(2)));

				return result;

			} catch (Exception e) {
				throw new DBException("Unable to load all video overview star operation since timestamp:" + timestamp, e);

			} finally {
				if (rs != null)
					rs.close();
			}
		}
	}	
}
