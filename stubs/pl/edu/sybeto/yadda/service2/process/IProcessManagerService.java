// Stand-in for the service2 process API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.process;

import pl.edu.sybeto.yadda.service2.GenericRequest;
import pl.edu.sybeto.yadda.service2.GetFeaturesRequest;
import pl.edu.sybeto.yadda.service2.GetFeaturesResponse;
import pl.edu.sybeto.yadda.service2.GetVersionResponse;
import pl.edu.sybeto.yadda.service2.process.protocol.FeedProcessRequest;
import pl.edu.sybeto.yadda.service2.process.protocol.ListProcessesResponse;
import pl.edu.sybeto.yadda.service2.process.protocol.ListProcessorsResponse;
import pl.edu.sybeto.yadda.service2.process.protocol.ProcessContextValueRequest;
import pl.edu.sybeto.yadda.service2.process.protocol.ProcessContextValueResponse;
import pl.edu.sybeto.yadda.service2.process.protocol.ProcessRequest;
import pl.edu.sybeto.yadda.service2.process.protocol.ProcessResponse;
import pl.edu.sybeto.yadda.service2.process.protocol.RunProcessRequest;

/**
 * Runs processors as processes and manages the running processes.
 */
public interface IProcessManagerService {

	<I> ProcessResponse runProcess(RunProcessRequest<I> request);

	<I> ProcessResponse feedProcess(FeedProcessRequest<I> request);

	ProcessResponse cancelProcess(ProcessRequest request);

	ProcessResponse checkProcessStatus(ProcessRequest request);

	ProcessContextValueResponse retrieveProcessContextValue(ProcessContextValueRequest request);

	ListProcessesResponse listProcesses();

	ListProcessorsResponse listProcessors();

	GetFeaturesResponse getFeatures(GetFeaturesRequest request);

	GetVersionResponse getVersionResponse(GenericRequest request);
}
