// Stand-in for the service3 process API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service3.process;

import pl.edu.sybeto.yadda.service2.GenericRequest;
import pl.edu.sybeto.yadda.service2.GetFeaturesRequest;
import pl.edu.sybeto.yadda.service2.GetFeaturesResponse;
import pl.edu.sybeto.yadda.service2.GetVersionResponse;
import pl.edu.sybeto.yadda.service3.process.protocol.FeedProcessRequest;
import pl.edu.sybeto.yadda.service3.process.protocol.ListProcessesResponse;
import pl.edu.sybeto.yadda.service3.process.protocol.ProcessRequest;
import pl.edu.sybeto.yadda.service3.process.protocol.ProcessResponse;
import pl.edu.sybeto.yadda.service3.process.protocol.ProcessStatsRequest;
import pl.edu.sybeto.yadda.service3.process.protocol.ProcessStatsResponse;
import pl.edu.sybeto.yadda.service3.process.protocol.StartProcessRequest;

/**
 * Process service.
 */
public interface ProcessService {

	GetVersionResponse getVersionResponse(GenericRequest request);

	GetFeaturesResponse getFeatures(GetFeaturesRequest request);

	ProcessResponse start(StartProcessRequest request);

	<I> ProcessResponse feed(FeedProcessRequest<I> request);

	ProcessResponse interrupt(ProcessRequest request);

	ProcessStatsResponse getStats(ProcessStatsRequest request);

	ListProcessesResponse listRunningProcesses(GenericRequest request);
}
