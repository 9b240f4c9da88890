package pl.edu.sybeto.yadda.aas.refresher;

/**
 * 
 * Interface for objects validating the expiration status
 * of security tokens.
 * 
 */
public interface IExpirationValidator<Type> {
	
	/**
	 * enum of possible expiration statuses.
	 * 
	 */
	public enum ExpirationStatus {
		/**
		 * valid and notYetValid means that the entity is temporarily valid/not valid.
		 */
		notYetValid,
		/**
		 * notYetValid and valid can change with the passage of time alone. Only the expired values
		 * say whether a replacement can be obtained, and indeterminate counts as invalid.
		 */
		valid, 
		/**
		 * expired_refreshable means that the entity has expired but it's 
		 * possible to replace it with an up-to-date one.
		 */
		expired_refreshable,
		/**
		 * permanently_expired means that the entity has expired 
		 * and no possibility to replace it with its newer instance.
		 */
		permanently_expired, 
		/**
		 * indeterminate means that the status of the entity is unknown/incorrect, which should be interpreted as ordinary invalidated entity.
		 */
		indeterminate
	}

	/**
	 * Validates the given token.
	 * Can return an indeterminate result when it cannot determine the object state, which
	 * shall be interpreted as a not valid one.
	 * 
	 */
	public ExpirationStatus validate(Type securityToken);
}
