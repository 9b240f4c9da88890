// Stand-in for the service2 process API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.process.protocol;

import pl.edu.sybeto.yadda.service2.GenericResponse;

public class ListProcessorsResponse extends GenericResponse {
}
