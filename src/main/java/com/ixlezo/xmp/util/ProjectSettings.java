/*
 * Holds one project's input file paths, their on/off flags and the filter options, and keeps them
 * as a text file with one value per line. A ProjectSettings can be seeded from the
 * application-wide MetricProcessorSettings, copied from another ProjectSettings, or filled by
 * load. save writes the values in a fixed order that load reads back in the same order, so the two
 * methods must change together. writeBoolean and parseBoolean keep both sides on the same
 * "true"/"false" spelling.
 */
package com.ixlezo.xmp.util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

/** Stores settings for a project and allows them to be saved and loaded from
 * a text file.
 */
public class ProjectSettings
{
	//class variables
	protected String xmiSource = "";
	protected String metaFile = "";
	protected boolean useMeta = true;
	protected String metricsFile = "";
	protected boolean useMetrics = true;
	protected String xmiTransFile = "";
	protected boolean useXmiTrans = true;
	/**
	 * Starts as an empty array rather than null, so save and the copy constructor can read its
	 * length or clone it without a check.
	 */
	protected String filters[] = new String[0];
	protected boolean includeFiltered = false;
	protected boolean outputFiltered = true;
	protected boolean calculateFiltered = false;

	public ProjectSettings()
	{
		super();
	}

	/** Copy from the application settings class */
	public ProjectSettings(MetricProcessorSettings s)
	{
		super();
		xmiSource = s.getPsdXmiSourceFile();
		xmiTransFile = s.getPsdXmiTransFile();
		useXmiTrans = s.isUseXmiTransFile();
		metricsFile = s.getPsdMetricsFile();
		useMetrics = s.isUseMetricsFile();
		metaFile = s.getPsdMetaFile();
		useMeta = s.isUseMetaFile();
		includeFiltered = s.isIncludeFiltered();
		outputFiltered = s.isOutputFiltered();
		calculateFiltered = s.isCalculateFiltered();
		// The array is kept as getFilters returns it, so both objects refer to the same array
		// until setFilters or load replaces it; the copy constructor below clones instead.
		filters = s.getFilters();
	}

	public ProjectSettings(ProjectSettings other)
	{
		super();
		xmiSource = other.getXmiSource();
		useMetrics = other.isUseMetrics();
		metricsFile = other.getMetricsFile();
		useMeta = other.isUseMeta();
		metaFile = other.getMetaFile();
		useXmiTrans = other.isUseXmiTrans();
		xmiTransFile = other.getXmiTransFile();
		includeFiltered = other.isIncludeFiltered();
		outputFiltered = other.isOutputFiltered();
		calculateFiltered = other.isCalculateFiltered();
		filters = other.getFilters().clone();
	}

	//Java Bean
	public String getXmiSource()
	{
		return xmiSource;
	}

	public String getMetaFile()
	{
		return metaFile;
	}

	public String getMetricsFile()
	{
		return metricsFile;
	}

	public String getXmiTransFile()
	{
		return xmiTransFile;
	}

	public boolean isUseMetrics()
	{
		return useMetrics;
	}

	public boolean isUseMeta()
	{
		return useMeta;
	}

	public boolean isUseXmiTrans()
	{
		return useXmiTrans;
	}


	public String[] getFilters()
	{
		return filters;
	}

	public boolean isIncludeFiltered()
	{
		return includeFiltered;
	}

	public boolean isOutputFiltered()
	{
		return outputFiltered;
	}

	public boolean isCalculateFiltered()
	{
		return calculateFiltered;
	}

	// mutators
	public void setXMISource(String value)
	{
		// A null argument throws NullPointerException here, which load turns into its IOException
		// when the file runs out of lines.
		xmiSource = new String(value);
	}

	public void setMetaFile(String value)
	{
		metaFile = new String(value);
	}

	public void setMetricsFile(String value)
	{
		metricsFile = new String(value);
	}

	public void setXmiTransFile(String value)
	{
		xmiTransFile = new String(value);
	}

	public void setUseMetrics(boolean value)
	{
		useMetrics = value;
	}

	public void setUseMeta(boolean value)
	{
		useMeta = value;
	}

	public void setUseXmiTrans(boolean value)
	{
		useXmiTrans = value;
	}


	public void setFilters(String[] value)
	{
		// Stores a copy, so later changes to the caller's array do not reach these settings; a
		// null array throws NullPointerException.
		filters = value.clone();
	}

	public void setIncludeFiltered(boolean value)
	{
		includeFiltered = value;
	}

	public void setOutputFiltered(boolean value)
	{
		outputFiltered = value;
	}

	public void setCalculateFiltered(boolean value)
	{
		calculateFiltered = value;
	}

	/** Saves the project settings to a file. If the file could not be opened,
	 * an exception will be thrown.
	 */
	public void save(String filename) throws FileNotFoundException
	{
		// PrintWriter reports write failures through checkError instead of throwing, so only
		// failing to open the file reaches the caller, as FileNotFoundException.
		PrintWriter p = new PrintWriter(new PrintStream(
			new BufferedOutputStream(new FileOutputStream(filename))));

		// Each value takes exactly one line, so a path or filter containing a line break would
		// shift every later line when read back.
		p.println("XMIMetricProcessor Project Settings");
		p.println(getXmiSource());
		writeBoolean(p, useMeta);
		p.println(getMetaFile());
		writeBoolean(p, useMetrics);
		p.println(getMetricsFile());
		writeBoolean(p, useXmiTrans);
		p.println(getXmiTransFile());
		// The count lets load size the array before reading; two filters are written as "2"
		// followed by two lines.
		p.println(filters.length);
		for (int i=0; i<filters.length; i++)
		{
			p.println(filters[i]);
		}
		writeBoolean(p, includeFiltered);
		writeBoolean(p, outputFiltered);
		writeBoolean(p, calculateFiltered);
		p.close();
	}

	/** Loads the project settings from the given file
	 * @throws IOException
	 */
	public void load(String filename) throws IOException
	{
		BufferedReader p = new BufferedReader(new FileReader(filename));

		try
		{
			// A different first line, or none at all because readLine returns null on an empty
			// file, rejects the file before any field changes.
			if (!"XMIMetricProcessor Project Settings".equals(p.readLine()))
			{
				throw new IOException();
			}
			setXMISource(p.readLine());
			useMeta = parseBoolean(p.readLine());
			setMetaFile(p.readLine());
			useMetrics = parseBoolean(p.readLine());
			setMetricsFile(p.readLine());
			useXmiTrans = parseBoolean(p.readLine());
			setXmiTransFile(p.readLine());
			// Fields assigned before a later failure keep their new values, since nothing here
			// restores them.
			int size = Integer.parseInt(p.readLine());
			filters = new String[size];
			for (int i=0; i<size; i++)
				filters[i] = new String(p.readLine());
			includeFiltered = parseBoolean(p.readLine());
			outputFiltered = parseBoolean(p.readLine());
			calculateFiltered = parseBoolean(p.readLine());
			p.close();
		}
		catch (Exception e)
		{	//transform all to an IOException
			// Any failure, such as NumberFormatException from the count or NullPointerException
			// from a missing line, is reported as an IOException with no message.
			p.close();
			throw new IOException();
		}
	}

	/** Writes out booleans as true/false strings. */
	protected void writeBoolean(PrintWriter p, boolean value)
	{
		if (value)
			p.println("true");
		else
			p.println("false");
	}

	/** Reads in booleans as true/false strings. */
	protected boolean parseBoolean(String value)
	{
		// Only the exact lowercase "true" gives true; "TRUE", "yes" or an empty line read as
		// false, and null throws.
		return value.equals("true");
	}
}
