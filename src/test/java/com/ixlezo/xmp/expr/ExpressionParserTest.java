/*
 * Parses expression strings with ExpressionParser and compares the SimpleNode trees in a compact
 * prefix form. The tests check precedence, associativity, unary operators, literals, end-of-input
 * reading in CharStream, and the positions given in syntax error messages.
 */
package com.ixlezo.xmp.expr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

public class ExpressionParserTest {

  /** Writes a tree as (op a b); numbers and ids bare, strings in single quotes. */
  private static String show(SimpleNode n) {
    // A missing child prints as "null", which is how unary operators show their empty second slot.
    if (n == null) return "null";
    if (n.getType().equals("string")) return "'" + n.getValue() + "'";
    if (!n.getType().equals("op")) return n.getValue();
    // An operator node's value keeps its double quotes, so "+" is shown as "\"+\"".
    StringBuilder b = new StringBuilder("(").append(n.getValue());
    for (Node c : n.children) b.append(' ').append(show((SimpleNode) c));
    return b.append(')').toString();
  }

  private static String parse(String text) throws ParseException {
    return show(new ExpressionParser(text).parse());
  }

  @Test
  public void precedenceAndAssociativity() throws ParseException {
    // "^" binds tighter than "*", which binds tighter than "+".
    assertEquals("(\"+\" 1 (\"*\" 2 (\"^\" 3 4)))", parse("1+2*3^4"));
    assertEquals("(\"-\" (\"-\" a b) c)", parse("a - b - c"));
    assertEquals("(\"/\" (\"*\" a b) c)", parse("a*b/c"));
    // "^" groups to the right, so 2^3^2 means 2^(3^2). Subtraction and division group to the left.
    assertEquals("(\"^\" 2 (\"^\" 3 2))", parse("2^3^2"));
    assertEquals("(\"*\" (\"+\" 1 2) 3)", parse("(1+2)*3"));
    // Comparisons bind tighter than "&", which binds tighter than "|". The "->" operator binds
    // looser than "+".
    assertEquals("(\"|\" (\"=\" a 1) (\"&\" (\"<=\" b 2) (\">=\" c 3)))", parse("a=1 | b<=2 & c>=3"));
    assertEquals("(\"->\" x (\"+\" s1 s2))", parse("x->s1+s2"));
    assertEquals("(\"!=\" n (\"-\" m 1))", parse("n != m-1"));
  }

  @Test
  public void unaryOperatorsLeaveSecondChildEmpty() throws ParseException {
    // Unary minus binds tighter than "^", so -2^2 is (-2)^2.
    assertEquals("(\"^\" (\"-\" 2 null) 2)", parse("-2^2"));
    assertEquals("(\"-\" a (\"-\" b null))", parse("a--b"));
    // A leading "!" applies to a before ">" is applied, so !a>1 is (!a)>1.
    assertEquals("(\"!\" (\"&\" (\"!\" (\">\" a 1) null) b) null)", parse("!(!a>1 & b)"));
    SimpleNode minus = new ExpressionParser("-x").parse();
    assertEquals("x", minus.getFirstChild().getValue());
    assertNull(minus.getSecondChild());
  }

  @Test
  public void literals() throws ParseException {
    // Surrounding spaces are skipped, a quoted string keeps its inner space, and ids may hold
    // digits and underscores.
    SimpleNode n = new ExpressionParser(" 'a b' = visibility_2 ").parse();
    assertEquals("string", n.getFirstChild().getType());
    assertEquals("a b", n.getFirstChild().getValue());
    assertEquals("id", n.getSecondChild().getType());
    assertEquals("visibility_2", n.getSecondChild().getValue());
    n = new ExpressionParser("12.5").parse();
    assertEquals("number", n.getType());
    assertEquals("12.5", n.getValue());
    assertEquals("''", parse("''"));
  }

  @Test
  public void backslashesAtTheEndAreReadOnce() {
    CharStream in = new CharStream(new StringReader("a\\\\"), 1, 1);
    StringBuilder read = new StringBuilder();
    try {
      // The loop ends only when readChar throws IOException at the end of input.
      for (;;) read.append(in.readChar());
    } catch (IOException end) {
    }
    // Both trailing backslashes come back once each: none is doubled or dropped.
    assertEquals("a\\\\", read.toString());
  }

  @Test
  public void syntaxErrorsNamePosition() {
    // Each pair gives an input and a text its error message must contain. Columns count from 1, so
    // in "a + * b" the "*" is at column 5.
    String[][] cases = {{"a + * b", "\"*\" at line 1, column 5"}, {"(a + b", "end of expression"},
                        {"a b", "\"b\" at line 1, column 3"}, {"a # b", "\"#\""}, {"'abc", "Unterminated"}};
    for (String[] c : cases) {
      try {
        new ExpressionParser(c[0]).parse();
        fail(c[0]);
      } catch (ParseException e) {
        assertTrue(c[0] + ": " + e.getMessage(), e.getMessage().contains(c[1]));
      }
    }
  }
}
