/*
 * Tests the filesystem record stores by running each one through a shared round trip. The round
 * trip stores two records, lists the ids, loads records with and without metadata and removes one.
 * It then checks that a second remove or load of that record throws NoSuchRecordException. The
 * plain store gets a root folder the test never creates and must reject an id that climbs out of
 * it. The Base64 variant must accept an id full of path separators, reserved file-name characters
 * and non-ASCII letters, padded past 100 characters.
 */
package pl.edu.sybeto.pnpca.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResource;

public class FilesystemStorageTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds a fixed, read-only Record. meta may be null, which lets the round trip check that a
	 * record stored without metadata loads back with null metadata.
	 */
	private static Record<String> record(final String id, final String data, final Properties meta) {
		return new Record<String>() {
			public String getId() {
				return id;
			}

			public Properties getMetadata() {
				return meta;
			}

			public String getData() {
				return data;
			}
		};
	}

	/** Stores one record with and one without metadata, reads and lists them, removes the first. */
	private void roundTrip(Storage<String> storage, String id) throws Exception {
		Properties meta = new Properties();
		meta.setProperty("owner", "me");
		storage.store(record(id, "one", meta));
		storage.store(record("plain", "two", null));

		// Compared as sets so the test does not depend on the order getAllIds returns.
		assertEquals(new HashSet<String>(Arrays.asList(id, "plain")), new HashSet<String>(storage.getAllIds()));
		Record<String> loaded = storage.load(id);
		assertEquals(id, loaded.getId());
		assertEquals("one", loaded.getData());
		assertEquals("me", loaded.getMetadata().getProperty("owner"));
		assertNull(storage.load("plain").getMetadata());

		storage.remove(id);
		// Only one id is left after the removal, so a list comparison is safe here.
		assertEquals(Arrays.asList("plain"), storage.getAllIds());
		try {
			storage.remove(id);
			fail();
		} catch (NoSuchRecordException expected) {
		}
		try {
			storage.load(id);
			fail();
		} catch (NoSuchRecordException expected) {
		}
	}

	@Test
	public void storesLoadsListsAndRemovesRecords() throws Exception {
		FilesystemStorage<String> storage = new FilesystemStorage<String>();
		// The nested "new/root" path is not created by the test, so the store must work from a
		// root folder that does not exist yet.
		storage.setRoot(new FileSystemResource(new File(tmp.getRoot(), "new/root")));
		roundTrip(storage, "rec-1");
		assertTrue(storage.recordExists("plain"));
		assertEquals("two", storage.loadAll().get("plain").getData());
		try {
			// The store must refuse this id, and the check below confirms that no outside.data
			// file appeared beside the root folder.
			storage.store(record("../outside", "x", null));
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertFalse(new File(tmp.getRoot(), "new/outside.data").exists());
	}

	@Test
	public void base64VariantKeepsIdsUnsafeForFileNames() throws Exception {
		FilesystemBase64Storage<String> storage = new FilesystemBase64Storage<String>();
		storage.setRoot(new FileSystemResource(tmp.getRoot()));
		StringBuilder id = new StringBuilder("../a/b:c?*\\\"<>|ąż ");
		// The start string is 18 characters and each append adds 8. Ten appends give 98, so the
		// loop runs eleven times and ends at 106 characters.
		while (id.length() < 100) {
			id.append("long id ");
		}
		roundTrip(storage, id.toString());
		assertEquals("two", storage.loadAll().get("plain").getData());
	}
}
