package com.ixlezo.xmp.expr;

/**
 * Thrown when an expression does not follow the grammar. The message names the offending token
 * and its position.
 */

public class ParseException extends Exception {

  public ParseException(String message) {
    super(message);
  }

}
