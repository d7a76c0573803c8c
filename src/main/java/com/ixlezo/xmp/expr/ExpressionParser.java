package com.ixlezo.xmp.expr;

import java.io.IOException;
import java.io.StringReader;

/**
 * Parses a metric expression into a tree of SimpleNodes typed "op" (value: the operator token
 * in double quotes, e.g. "+"), "number", "string" (single quoted literal, value without quotes)
 * and "id". Precedence, low to high: |, &, unary !, comparisons = != < <= > >= ->, + -, * /, ^,
 * unary -, parentheses. Binary operators group to the left, except ^ which groups to the right.
 * A unary node has an empty second child slot, so getSecondChild() returns null.
 */

public class ExpressionParser {

  /** Token kinds. */
  static final int EOF = 0, NUMBER = 1, STRING = 2, ID = 3, OPERATOR = 4;

  private final CharStream input;
  private final NodeStack stack = new NodeStack();
  /** The current (lookahead) token. */
  private Token token;

  public ExpressionParser(String text) {
    input = new CharStream(new StringReader(text), 1, 1);
  }

  /** Parses the whole text and returns the root of its tree. */
  public SimpleNode parse() throws ParseException {
    stack.reset();
    token = next();
    or();
    if (token.kind != EOF) throw error();
    return (SimpleNode) stack.pop();
  }

  private void or() throws ParseException {
    and();
    while (at("|")) { SimpleNode n = openOp(); and(); stack.closeNodes(n, 2); }
  }

  private void and() throws ParseException {
    not();
    while (at("&")) { SimpleNode n = openOp(); not(); stack.closeNodes(n, 2); }
  }

  private void not() throws ParseException {
    if (at("!")) { SimpleNode n = openUnary(); not(); stack.closeNodes(n, 1); }
    else comparison();
  }

  private void comparison() throws ParseException {
    additive();
    if (at("=") || at("!=") || at("<") || at("<=") || at(">") || at(">=") || at("->")) {
      SimpleNode n = openOp(); additive(); stack.closeNodes(n, 2);
    }
  }

  private void additive() throws ParseException {
    multiplicative();
    while (at("+") || at("-")) { SimpleNode n = openOp(); multiplicative(); stack.closeNodes(n, 2); }
  }

  private void multiplicative() throws ParseException {
    power();
    while (at("*") || at("/")) { SimpleNode n = openOp(); power(); stack.closeNodes(n, 2); }
  }

  private void power() throws ParseException {
    unary();
    if (at("^")) { SimpleNode n = openOp(); power(); stack.closeNodes(n, 2); }
  }

  private void unary() throws ParseException {
    if (at("-")) { SimpleNode n = openUnary(); unary(); stack.closeNodes(n, 1); }
    else primary();
  }

  private void primary() throws ParseException {
    switch (token.kind) {
      case NUMBER : leaf("number", token.image); break;
      case STRING : leaf("string", token.image.substring(1, token.image.length() - 1)); break;
      case ID : leaf("id", token.image); break;
      default :
        if (!at("(")) throw error();
        token = next();
        or();
        if (!at(")")) throw error();
        token = next();
    }
  }

  private boolean at(String op) {
    return token.kind == OPERATOR && token.image.equals(op);
  }

  /** Makes an "op" node of the current operator, consumes it and opens the node's scope. */
  private SimpleNode openOp() throws ParseException {
    SimpleNode n = new SimpleNode(OPERATOR);
    n.setTypeAndValue("op", "\"" + token.image + "\"");
    token = next();
    stack.openNode(n);
    return n;
  }

  private SimpleNode openUnary() throws ParseException {
    SimpleNode n = openOp();
    n.setChild(null, 1);
    return n;
  }

  private void leaf(String type, String value) throws ParseException {
    SimpleNode n = new SimpleNode(token.kind);
    n.setTypeAndValue(type, value);
    stack.push(n);
    token = next();
  }

  private ParseException error() {
    String found = token.kind == EOF ? "end of expression" : "\"" + token.image + "\"";
    return new ParseException("Encountered " + found + " at line " + token.beginLine
                              + ", column " + token.beginColumn + ".");
  }

  /** Reads the next token. */
  private Token next() throws ParseException {
    char c;
    try {
      do { c = input.beginToken(); } while (Character.isWhitespace(c));
    } catch (IOException e) {
      return token(EOF);
    }

    if (Character.isDigit(c)) {
      int d = digits();
      if (d == '.') {
        int e = read();
        if (e >= 0 && Character.isDigit((char) e)) d = digits();
        else { unread(e); unread(d); d = -1; }
      }
      unread(d);
      return token(NUMBER);
    }
    if (Character.isLetter(c) || c == '_') {
      int d;
      do { d = read(); } while (d >= 0 && (Character.isLetterOrDigit((char) d) || d == '_'));
      unread(d);
      return token(ID);
    }
    if (c == '\'') {
      int d;
      do { d = read(); } while (d >= 0 && d != '\'');
      if (d < 0) throw new ParseException("Unterminated string at line " + input.getBeginLine()
                                          + ", column " + input.getBeginColumn() + ".");
      return token(STRING);
    }
    if ("|&+*/^()=".indexOf(c) >= 0) return token(OPERATOR);
    if ("!<>-".indexOf(c) >= 0) {
      // Two-character operators: != <= >= ->
      int d = read();
      if (d != (c == '-' ? '>' : '=')) unread(d);
      return token(OPERATOR);
    }
    throw new ParseException("Illegal character \"" + c + "\" at line " + input.getBeginLine()
                             + ", column " + input.getBeginColumn() + ".");
  }

  /** Reads on over digits and returns the first other character (-1 at the end). */
  private int digits() {
    int d;
    do { d = read(); } while (d >= 0 && Character.isDigit((char) d));
    return d;
  }

  /** Next character, or -1 at the end of the text. */
  private int read() {
    try {
      return input.readChar();
    } catch (IOException e) {
      return -1;
    }
  }

  /** Pushes a character read past the token back onto the stream; the end needs no push back. */
  private void unread(int c) {
    if (c >= 0) input.backup(1);
  }

  private Token token(int kind) {
    Token t = Token.newToken(kind);
    t.kind = kind;
    t.image = kind == EOF ? "" : input.getImage();
    t.beginLine = input.getBeginLine();
    t.beginColumn = input.getBeginColumn();
    t.endLine = input.getEndLine();
    t.endColumn = input.getEndColumn();
    return t;
  }
}
