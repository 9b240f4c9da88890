// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2;

/**
 * Archive object sent together with its contents.
 */
public class ArchiveContentDTO extends ArchiveContent {

	public ArchiveContentDTO(String[] tags) {
		super(tags);
	}
}
