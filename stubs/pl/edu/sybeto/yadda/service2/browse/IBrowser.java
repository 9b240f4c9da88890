// Stand-in for the service2 browse API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.browse;

import pl.edu.sybeto.yadda.service2.GetFeaturesRequest;
import pl.edu.sybeto.yadda.service2.GetFeaturesResponse;

/**
 * Browser of relations and aggregating views.
 */
public interface IBrowser {

	GetFeaturesResponse getFeatures(GetFeaturesRequest request);

	AggregationInfoResponse getAggregationInfo(AggregationInfoRequest request);

	CountResponse count(CountRequest request);

	CountResponse aggregatedCount(AggregateCountRequest request);

	DataResponse select(SelectRequest request);

	DataResponse aggregate(AggregateRequest request);

	DataResponse fetch(FetchRequest request);

	EditStructureResponse editStructure(EditStructureRequest request);

	EditDataResponse editData(EditDataRequest request);

	RelationsInfoResponse getRelationsInfo(RelationsInfoRequest request);

	ControlResponse control(ControlRequest request);
}
