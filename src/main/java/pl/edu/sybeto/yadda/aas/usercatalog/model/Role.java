package pl.edu.sybeto.yadda.aas.usercatalog.model;

/**
 * Role of the user catalog.
 */
public class Role extends AbstractNamedObject {

	private static final long serialVersionUID = -1747560985412785012L;
}
