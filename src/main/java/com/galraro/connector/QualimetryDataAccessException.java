/*
 * Checked exception for QualimetryData lookups; its only constructor takes a message.
 */
package com.galraro.connector;

public class QualimetryDataAccessException extends Exception
{
    public QualimetryDataAccessException(String message)
    {
        super(message);
    }
}
