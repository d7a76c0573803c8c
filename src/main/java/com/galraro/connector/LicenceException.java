package com.galraro.connector;

/*
 * Thrown by the licence check of the facade.
 */
public class LicenceException extends QualimetryConnectorException{
    // accessors are one level up
}
