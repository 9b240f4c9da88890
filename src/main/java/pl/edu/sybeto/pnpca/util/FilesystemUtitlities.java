package pl.edu.sybeto.pnpca.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Filesystem helpers.
 */
public class FilesystemUtitlities {

	/**
	 * Lists the files below a folder, descending into subfolders.
	 * 
	 * @param root the folder; when missing or no folder, nothing is found
	 * @param skip names of files and folders that are left out, folders with all they hold
	 * @param includeDirectories whether folders are listed too
	 * @return the files found, in no particular order
	 */
	public static Collection<File> getRecursive(File root, List<String> skip, boolean includeDirectories) {
		List<File> result = new ArrayList<File>();
		if (root != null && root.isDirectory()) {
			collect(root, skip, includeDirectories, result);
		}
		return result;
	}

	private static void collect(File dir, List<String> skip, boolean includeDirectories, List<File> result) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File f : children) {
			if (skip != null && skip.contains(f.getName())) {
				continue;
			}
			if (f.isDirectory()) {
				if (includeDirectories) {
					result.add(f);
				}
				collect(f, skip, includeDirectories, result);
			} else {
				result.add(f);
			}
		}
	}
}
