// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.archive;

import pl.edu.sybeto.yadda.service2.ArchiveContent;
import pl.edu.sybeto.yadda.service2.ArchiveContentDTO;
import pl.edu.sybeto.yadda.service2.GetFeaturesRequest;
import pl.edu.sybeto.yadda.service2.GetFeaturesResponse;

/**
 * Archive service.
 */
public interface IArchive {

	GetArchiveObjectResponse<ArchiveContent> getSingleObject(GetArchiveObjectRequest request);

	GetArchiveContentResponse getSingleContent(GetArchiveContentRequest request);

	GetArchiveObjectResponse<ArchiveContentDTO> getObjectWithContents(GetArchiveObjectRequest request);

	GetArchiveContentResponse getContentTree(GetArchiveContentRequest request);

	ListArchiveObjectsResponse listObjects(ListArchiveRequest request);

	ListArchiveContentsResponse listContents(ListArchiveRequest request);

	PartResponse getPart(PartRequest request);

	RetrieveResponse retrieve(RetrieveRequest request);

	IdResponse getServiceId();

	GetFeaturesResponse getFeatures(GetFeaturesRequest request);
}
