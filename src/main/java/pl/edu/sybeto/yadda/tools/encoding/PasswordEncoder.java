/*
 * Contract for encoding a raw password with a salt and checking a raw password against an encoded
 * one.
 */
package pl.edu.sybeto.yadda.tools.encoding;

import org.springframework.dao.DataAccessException;

public interface PasswordEncoder {
    boolean isPasswordValid(String encPass, String rawPass, Object salt) throws DataAccessException;
    String encodePassword(String rawPass, Object salt)  throws DataAccessException;
}
