package com.ixlezo.common.util;

/**
 * A copy of a Matrix, handed out so that readers cannot change the original.
 */
public class LabeledMatrix extends Matrix
{
  public LabeledMatrix(Matrix matrix)
  {
    super(matrix);
  }

  /**
   * Conversions of cells to doubles.
   */
  public static class Double
  {
    /**
     * Converts each row as LabeledList.convertObjectToDouble does; a null row stays null.
     */
    public static java.lang.Double[][] convertObjectToDouble(Object[][] in)
    {
      java.lang.Double[][] out = new java.lang.Double[in.length][];
      for (int i = 0; i < in.length; i++)
      {
        if (in[i] != null)
        {
          out[i] = LabeledList.convertObjectToDouble(in[i]);
        }
      }
      return out;
    }
  }
}
