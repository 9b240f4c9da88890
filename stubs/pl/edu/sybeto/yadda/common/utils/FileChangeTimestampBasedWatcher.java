// Stand-in for the file watcher of the YADDA common utilities (outside code): only what this library calls.
package pl.edu.sybeto.yadda.common.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Polls the modification times of the files below each listener's location (a file or a folder
 * tree) and tells the listener which files were created, modified or deleted since the last check.
 */
public class FileChangeTimestampBasedWatcher implements Runnable {

	public enum ChangeType {
		CREATED, MODIFIED, DELETED
	}

	/**
	 * Watches one location.
	 */
	public interface FileChangeListener {

		/** @return the watched file or folder, or null */
		String getLocation();

		/** Called with the changes found, never with an empty list. */
		void notify(List<FileStateChangedEntry> entries);
	}

	/**
	 * One change of one file.
	 */
	public static class FileStateChangedEntry {

		private final String absolutePath;

		private final ChangeType changeType;

		public FileStateChangedEntry(String absolutePath, ChangeType changeType) {
			this.absolutePath = absolutePath;
			this.changeType = changeType;
		}

		public String getAbsolutePath() {
			return absolutePath;
		}

		public ChangeType getChangeType() {
			return changeType;
		}
	}

	private final Logger log = LoggerFactory.getLogger(getClass());

	private final long intervalMillis;

	/** Last seen modification time per absolute file path, per listener. */
	private final Map<FileChangeListener, Map<String, Long>> snapshots = new LinkedHashMap<FileChangeListener, Map<String, Long>>();

	private volatile boolean stopRunning;

	public FileChangeTimestampBasedWatcher(int checkIntervalSecs, Collection<FileChangeListener> listeners) {
		this.intervalMillis = checkIntervalSecs * 1000L;
		for (FileChangeListener listener : listeners) {
			snapshots.put(listener, snapshot(listener.getLocation()));
		}
	}

	/**
	 * Checks every interval until stopped or interrupted.
	 */
	@Override
	public void run() {
		long next = System.currentTimeMillis() + intervalMillis;
		try {
			while (!stopRunning) {
				Thread.sleep(100);
				if (!stopRunning && System.currentTimeMillis() >= next) {
					check();
					next = System.currentTimeMillis() + intervalMillis;
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void setStopRunning(boolean stopRunning) {
		this.stopRunning = stopRunning;
	}

	private void check() {
		for (Map.Entry<FileChangeListener, Map<String, Long>> e : snapshots.entrySet()) {
			try {
				Map<String, Long> before = e.getValue();
				Map<String, Long> now = snapshot(e.getKey().getLocation());
				List<FileStateChangedEntry> changes = new ArrayList<FileStateChangedEntry>();
				for (Map.Entry<String, Long> file : now.entrySet()) {
					Long old = before.get(file.getKey());
					if (old == null) {
						changes.add(new FileStateChangedEntry(file.getKey(), ChangeType.CREATED));
					} else if (!old.equals(file.getValue())) {
						changes.add(new FileStateChangedEntry(file.getKey(), ChangeType.MODIFIED));
					}
				}
				for (String path : before.keySet()) {
					if (!now.containsKey(path)) {
						changes.add(new FileStateChangedEntry(path, ChangeType.DELETED));
					}
				}
				e.setValue(now);
				if (!changes.isEmpty()) {
					e.getKey().notify(changes);
				}
			} catch (RuntimeException ex) {
				log.error("file change check failed for " + e.getKey().getLocation(), ex);
			}
		}
	}

	private static Map<String, Long> snapshot(String location) {
		Map<String, Long> result = new HashMap<String, Long>();
		if (location != null) {
			collect(new File(location), result);
		}
		return result;
	}

	private static void collect(File f, Map<String, Long> result) {
		File[] children = f.isDirectory() ? f.listFiles() : null;
		if (children != null) {
			for (File child : children) {
				collect(child, result);
			}
		} else if (f.isFile()) {
			result.put(f.getAbsolutePath(), f.lastModified());
		}
	}
}
