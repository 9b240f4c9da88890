/*
 * Tests the audit helper, which collects comments for a named event and registers it through a
 * static facade when the event is closed. The stub facade appends the event, then "id flag", then
 * the result, so three entries make one full registration. The first test uses the class with its
 * shipped bundle. The second builds private copies of the class, each seeing either no bundle or
 * one that turns auditing off.
 */
package pl.edu.sybeto.yadda.aas.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.yadda.service2.audit.Event;
import pl.edu.sybeto.yadda.service2.audit.EventResult;
import pl.edu.sybeto.yadda.service2.audit.IAuditServiceFacade;

public class AuditEventUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final List<Object> registered = new ArrayList<>();

	/**
	 * The fixed id ev1 is expected back in the result registration.
	 */
	private final IAuditServiceFacade facade = new IAuditServiceFacade() {
		public String registerEvent(Event event) {
			registered.add(event);
			return "ev1";
		}

		public void registerEventResult(String eventId, EventResult result, boolean closeEvent) {
			registered.add(eventId + " " + closeEvent);
			registered.add(result);
		}
	};

	/** The enabled flag is static, read once from the bundle: this loads the class afresh with only the given bundle. */
	private Object newAudit(String bundle) throws Exception {
		File dir = tmp.newFolder();
		if (bundle != null) {
			File f = new File(dir, "pl/edu/sybeto/yadda/config/ui/features.properties");
			f.getParentFile().mkdirs();
			// Written as ISO-8859-1, the encoding Java uses for properties files.
			Files.write(f.toPath(), bundle.getBytes("ISO-8859-1"));
		}
		String name = AuditEventUtil.class.getName();
		URL classes = AuditEventUtil.class.getProtectionDomain().getCodeSource().getLocation();
		// With a null parent, only the temporary folder is searched, so the shipped bundle cannot
		// leak in.
		URLClassLoader bundles = new URLClassLoader(new URL[] {dir.toURI().toURL()}, null);
		// Child-first only for the audit class and its nested classes; every other class comes
		// from the test's loader, so IAuditServiceFacade is the same type and setAuditFacade
		// accepts the stub.
		ClassLoader cl = new URLClassLoader(new URL[] {classes}, getClass().getClassLoader()) {
			@Override
			protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
				if (!n.startsWith(name)) {
					return super.loadClass(n, resolve);
				}
				synchronized (getClassLoadingLock(n)) {
					Class<?> c = findLoadedClass(n);
					return c != null ? c : findClass(n);
				}
			}

			@Override
			public URL getResource(String n) {
				// Properties come only from the temporary folder, so a null bundle leaves nothing
				// to find.
				return n.endsWith(".properties") ? bundles.getResource(n) : super.getResource(n);
			}
		};
		Class<?> c = cl.loadClass(name);
		// Reflection is needed because this copy of the class is not the one the test was compiled
		// against.
		c.getMethod("setAuditFacade", IAuditServiceFacade.class).invoke(null, facade);
		return c.getConstructor(String.class).newInstance("login");
	}

	private static Object close(Object audit, String code) throws Exception {
		return audit.getClass().getMethod("closeEvent", String.class).invoke(audit, code);
	}

	@Test
	public void recordsEventWithCommentsAndCodeOnceWithShippedBundle() {
		AuditEventUtil.setAuditFacade(facade);
		AuditEventUtil audit = new AuditEventUtil("login");
		// The comment is trimmed, and the null comment is recorded as "no info given"; each line's
		// prefix is left open by the pattern.
		audit.addComment(" first ");
		audit.addComment(null);
		EventResult result = audit.closeEvent("ok");
		assertEquals("ok", result.getResultCode());
		assertTrue(result.getSingleResultDetail(),
				result.getSingleResultDetail().matches("login\ncomments:\n.+: first\n.+: no info given"));
		assertEquals(3, registered.size());
		assertNotNull(registered.get(0));
		assertEquals("ev1 true", registered.get(1));
		assertSame(result, registered.get(2));
		// A second close returns null and registers nothing more.
		assertNull(audit.closeEvent("again"));
		assertEquals(3, registered.size());
	}

	@Test
	public void doesNothingWhenBundleMissingOrFlagOff() throws Exception {
		// Both a missing bundle and a flag of "no" make closeEvent return null without touching
		// the facade.
		assertNull(close(newAudit(null), "ok"));
		assertNull(close(newAudit("features.audit.events.enable=no\n"), "ok"));
		assertTrue(registered.isEmpty());
	}
}
