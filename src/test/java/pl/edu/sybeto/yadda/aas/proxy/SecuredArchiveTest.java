/*
 * Tests an archive proxy around a stub archive that returns fixed response objects. Single reads,
 * listings, parts and retrievals come back as the same instances the stub returned, even when
 * those responses carry errors. Listing requests keep their tags, and the advertised features add
 * REQUIRES_AUTHORIZATION to the archive's own.
 */
package pl.edu.sybeto.yadda.aas.proxy;

import static org.junit.Assert.*;

import java.util.*;

import org.junit.Test;

import pl.edu.sybeto.yadda.service2.*;
import pl.edu.sybeto.yadda.service2.archive.*;

public class SecuredArchiveTest {

	/**
	 * Shared id for every read request; the stub ignores it.
	 */
	private static final YaddaObjectID ID = new YaddaObjectID("obj");
	private final GetArchiveObjectResponse<ArchiveContent> object = new GetArchiveObjectResponse<ArchiveContent>();
	private final GetArchiveContentResponse content = new GetArchiveContentResponse();
	private final GetArchiveObjectResponse<ArchiveContentDTO> withContents = new GetArchiveObjectResponse<ArchiveContentDTO>();
	private final GetArchiveContentResponse tree = new GetArchiveContentResponse();
	private final ListArchiveObjectsResponse objects = new ListArchiveObjectsResponse(null);
	private final ListArchiveContentsResponse contents = new ListArchiveContentsResponse(null);
	private final PartResponse part = new PartResponse();
	private final RetrieveResponse retrieved = new RetrieveResponse();

	/** No licence parts set: skipLicenses leaves them unused. */
	private SecuredArchive secured() {
		SecuredArchive s = new SecuredArchive();
		// Each stub method returns one preset field, so an assertSame on the proxy's result shows
		// it returned the stub's response without wrapping it.
		s.setArchive(new IArchive() {
			public GetArchiveObjectResponse<ArchiveContent> getSingleObject(GetArchiveObjectRequest r) { return object; }
			public GetArchiveContentResponse getSingleContent(GetArchiveContentRequest r) { return content; }
			public GetArchiveObjectResponse<ArchiveContentDTO> getObjectWithContents(GetArchiveObjectRequest r) { return withContents; }
			public GetArchiveContentResponse getContentTree(GetArchiveContentRequest r) { return tree; }
			public ListArchiveObjectsResponse listObjects(ListArchiveRequest r) { return objects; }
			public ListArchiveContentsResponse listContents(ListArchiveRequest r) { return contents; }
			public PartResponse getPart(PartRequest r) { return part; }
			public RetrieveResponse retrieve(RetrieveRequest r) { return retrieved; }
			public IdResponse getServiceId() { return null; }
			public GetFeaturesResponse getFeatures(GetFeaturesRequest r) { return new GetFeaturesResponse(new HashSet<String>(Set.of("F"))); }
		});
		return s;
	}

	/**
	 * Checks the four single-object and content-tree reads by identity. Both tests use it: one
	 * with tagged content, one with error responses.
	 */
	private void assertReadsPassThrough(SecuredArchive s) {
		assertSame(object, s.getSingleObject(new GetArchiveObjectRequest(ID)));
		assertSame(content, s.getSingleContent(new GetArchiveContentRequest(ID)));
		assertSame(withContents, s.getObjectWithContents(new GetArchiveObjectRequest(ID)));
		assertSame(tree, s.getContentTree(new GetArchiveContentRequest(ID)));
	}

	@Test
	public void readsAndListingsPassThroughAndFeaturesRequireAuthorization() {
		// The same tag is set on every returned object and used as the listing filter.
		String[] tags = { "collection:c" };
		object.setObject(new ArchiveContent(tags));
		content.setContent(new ArchiveContent(tags));
		withContents.setObject(new ArchiveContentDTO(tags));
		tree.setContent(new ArchiveContent(tags));
		ListArchiveRequest listing = new ListArchiveRequest();
		listing.setTags(Set.of(tags));
		SecuredArchive s = secured();

		assertReadsPassThrough(s);
		assertSame(objects, s.listObjects(listing));
		assertSame(contents, s.listContents(listing));
		// Listing leaves the request's tag set equal to what the caller set.
		assertEquals(Set.of(tags), listing.getTags());
		assertSame(part, s.getPart(new PartRequest()));
		assertSame(retrieved, s.retrieve(new RetrieveRequest()));
		// Features are the stub's "F" plus REQUIRES_AUTHORIZATION.
		assertEquals(Set.of("F", "REQUIRES_AUTHORIZATION"), s.getFeatures(new GetFeaturesRequest()).getFeatures());
	}

	@Test
	public void archiveErrorsAreReturnedAsTheyAre() {
		// Every read response gets an archive error. The reads must still hand back those same
		// instances rather than new error responses.
		for (GenericResponse<?> r : List.of(object, content, withContents, tree)) {
			r.setError(new YaddaError("ERROR_ARCHIVE", "gone"));
		}

		assertReadsPassThrough(secured());
	}
}
