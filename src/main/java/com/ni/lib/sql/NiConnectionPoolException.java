/*
 * SQLException subtype raised when a connection pool cannot be set up. Its constructors mirror
 * SQLException's and attach an optional cause through one private helper.
 */
package com.ni.lib.sql;

import java.sql.SQLException;

public class NiConnectionPoolException extends SQLException {

    public NiConnectionPoolException() {
    }

    public NiConnectionPoolException(String reason,
            String sqlState,
            int vendorCode,
            Throwable cause) {
        super(reason, sqlState, vendorCode);
        setCause(cause);
    }

    public NiConnectionPoolException(String reason,
            String SQLState,
            int vendorCode) {
        super(reason, SQLState, vendorCode);
    }

    public NiConnectionPoolException(String reason,
            String sqlState,
            Throwable cause) {
        super(reason, sqlState);
        setCause(cause);
    }

    public NiConnectionPoolException(String reason,
            String SQLState) {
        super(reason, SQLState);
    }

    public NiConnectionPoolException(String reason,
            Throwable cause) {
        super(reason);
        setCause(cause);
    }

    public NiConnectionPoolException(String reason) {
        super(reason);
    }

    public NiConnectionPoolException(Throwable cause) {
        setCause(cause);
    }

    /**
     * initCause throws IllegalArgumentException when the cause is this exception itself and
     * IllegalStateException when a cause is already set. Both are swallowed, so the exception is
     * still built, just without that cause.
     */
    private void setCause(Throwable cause) {
        try {
            initCause(cause);
        } catch (IllegalArgumentException e) {
        } catch (IllegalStateException e) {
        }
    }

}
