/*
 * Extracts a zip archive on a background thread into the directory that contains it, reports
 * progress as a percentage, and deletes the archive once every entry has been written. unzipFile
 * starts an AsyncTask whose doInBackground passes each entry to unzipEntry. unzipEntry uses
 * entryFile to resolve the target path and rejects any entry that would land outside that
 * directory. On the UI thread, onProgressUpdate fills the optional bar and label. onPostExecute
 * sends an analytics event and then refreshes the settings or map screen that started the work.
 */
package com.beldario.appid1190.helper;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1190.map_module.BaseMapActivity;
import com.beldario.appid1190.preferences.SettingsActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

public class UnZipHelper {
	static Logger log = Helper.getMyLog(BaseMapActivity.class.getName());
	final static String LOG_TAG = "UnZipHelper";

	/**
	 * mkdirs also returns false when the directory already exists, so callers check exists()
	 * first. A real failure becomes an unchecked exception, which the generic catch in
	 * doInBackground logs.
	 */
	private static void createDir(File dir) {
		if (!dir.mkdirs()) {
			throw new RuntimeException("Can not create dir " + dir);
		}
	}

	/**
	 * Compares canonical paths so that ".." segments or links cannot lead outside the target
	 * directory. Example: outputDir "/sd/maps" and name "../x" resolve to "/sd/x", which does not
	 * start with "/sd/maps/", so an IOException is thrown. A null outputDir is checked against the
	 * canonical working directory.
	 */
	private static File entryFile(String outputDir, String name)
			throws IOException {
		File file = new File(outputDir, name);
		String base = new File(outputDir == null ? "" : outputDir)
				.getCanonicalPath();
		String path = file.getCanonicalPath();
		// Adding the separator keeps a sibling such as "/sd/maps2/a" from passing as inside
		// "/sd/maps".
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		// Equality with the base is allowed so that an entry naming the target directory itself is
		// accepted.
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Entry is outside of the target dir: "
					+ name);
		}
		return file;
	}

	/**
	 * A directory entry only creates its directory. A file entry first creates any missing parent
	 * directories and then copies its bytes, replacing an existing file of the same name.
	 */
	static void unzipEntry(ZipFile zipfile, ZipEntry entry, String outputDir)
			throws IOException {

		if (entry.isDirectory()) {
			File dir = entryFile(outputDir, entry.getName());
			if (!dir.exists()) {
				createDir(dir);
			}
			return;
		}

		File outputFile = entryFile(outputDir, entry.getName());
		if (!outputFile.getParentFile().exists()) {
			createDir(outputFile.getParentFile());
		}

		BufferedInputStream inputStream = new BufferedInputStream(
				zipfile.getInputStream(entry));
		BufferedOutputStream outputStream = new BufferedOutputStream(
				new FileOutputStream(outputFile));

		try {
			IOUtils.copy(inputStream, outputStream);
		} finally {
			outputStream.close();
			inputStream.close();
		}
	}

	public void unzipFile(final Activity activity,
			final File file, final ProgressBar progressBar,
			final TextView progressTxt, final EasyTracker easyTracker) {

		AsyncTask<File, Integer, Void> task = new AsyncTask<File, Integer, Void>() {
			@Override
			protected Void doInBackground(File... params) {
				Log.d(LOG_TAG, "Start unzip");
				ZipFile zipFolder = null;
				try {
					zipFolder = new ZipFile(params[0]);
					log.info("zipFolder.size()= " + zipFolder.size());

					// The count includes directory entries, and each one advances the progress the
					// same way a file does.
					int amount = zipFolder.size();
					int unzipped = 0;

					Enumeration<? extends ZipEntry> entries = zipFolder
							.entries();
					while (entries.hasMoreElements()) {
						ZipEntry entry = entries.nextElement();
						// Entries go into the archive's own parent directory.
						unzipEntry(zipFolder, entry, params[0].getParent());
						unzipped++;
						// Multiplying before dividing keeps the integer result accurate. With 8
						// entries, after the 3rd the value is 3*100/8 = 37, and after the 8th it
						// is exactly 100.
						this.publishProgress(unzipped * 100 / amount);
					}
				} catch (IOException e) {
					log.log(Level.SEVERE, "IOException", e);
					return null;
				} catch (Exception e) {
					log.log(Level.SEVERE, "Exception", e);
					return null;
				} finally {
					try {
						if (zipFolder != null) zipFolder.close();
					} catch (IOException e) {}
				}
				// Reached only when the loop finishes. Any exception returns earlier, so a failed
				// extraction leaves the archive in place, and the result of delete() is ignored.
				params[0].delete();
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... progress) {
				// Both widgets are optional; if either is null, progress is not shown.
				if (progressBar != null && progressTxt != null) {
					progressBar.setProgress(progress[0]);
					progressTxt.setText(progress[0] + "%");
				}
			}

			@Override
			protected void onPostExecute(Void result) {
				// onPostExecute also runs after doInBackground returns early on failure, so the
				// event and the screen refresh happen whether or not extraction succeeded.
				Log.d(LOG_TAG, "Finished unzip");

				// tracker
				easyTracker.send(MapBuilder.createEvent("map", "vector",
						"unzip through activity finished", null).build());
				// The settings screen shows its vector row again; other screens have nothing to show.
				if (activity instanceof SettingsActivity) {
					((SettingsActivity) activity).updateVectorButton();
				}
				// Other activities stop here. A map activity rechecks its offline map and
				// refreshes the fragment only if the fragment exists and is visible.
				if (!(activity instanceof BaseMapActivity)) {
					return;
				}
				BaseMapActivity baseMapActivity = (BaseMapActivity) activity;
				baseMapActivity.checkOfflineMap();
				if (baseMapActivity.offlineMapFragment != null
						&& baseMapActivity.offlineMapFragment.isVisible()) {
					baseMapActivity.offlineMapFragment.refresh();
				}
			}
		};
		// From API 11 on, execute() runs tasks one at a time. The thread pool lets the unzip run
		// alongside other AsyncTasks.
		if (Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new File[] { file });
		} else {
			task.execute(new File[] { file });
		}
	}
}
