package com.ixlezo.common.ui;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that takes only digits, so its text is always a natural number or empty.
 */
public class NaturalIntTextField extends JTextField
{
  public NaturalIntTextField()
  {
    super(4);
    setDocument(new PlainDocument()
    {
      public void insertString(int offset, String text, AttributeSet attributes)
          throws BadLocationException
      {
        // Text holding anything but digits is refused as a whole.
        if (text != null && text.matches("[0-9]*"))
        {
          super.insertString(offset, text, attributes);
        }
      }
    });
  }

  /**
   * @return the number typed, or 0 when the field is empty
   */
  public int getValue()
  {
    String text = getText();
    return text.length() == 0 ? 0 : Integer.parseInt(text);
  }
}
