package com.ixlezo.xmp.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats floats with a given pattern using US number symbols.
 */
public class DecimalFormatter
{
	private NumberFormat nf;
	private DecimalFormat df;

	public DecimalFormatter(String format)
	{
		//create a decimal format with US numbers
		nf = NumberFormat.getNumberInstance(Locale.US);
		// The cast relies on the US number instance being a DecimalFormat.
		df = (DecimalFormat) nf;

		//apply the pattern
		df.applyPattern(format);
	}

	public String format(float f)
	{
		return df.format(f);
	}
}
