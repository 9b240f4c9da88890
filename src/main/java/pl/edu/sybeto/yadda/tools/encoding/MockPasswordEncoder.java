/*
 * Keeps passwords as plain text: encoding returns the input unchanged and validation compares
 * strings directly, with the salt ignored.
 */
package pl.edu.sybeto.yadda.tools.encoding;

import org.springframework.dao.DataAccessException;

/**
 * Mock encoder that does not encoding.
 */
public class MockPasswordEncoder implements PasswordEncoder {

    @Override
    public boolean isPasswordValid(String encPass, String rawPass, Object salt) throws DataAccessException {
        // Two nulls match; otherwise a null on either side fails.
        if ((encPass == null) && (rawPass == null)) {
            return true;
        } else if (encPass == null) {
            return false;
        }
        
        return encPass.equals(rawPass);
    }

    @Override
    public String encodePassword(String rawPass, Object salt) throws DataAccessException {
        return rawPass;
    }

}
