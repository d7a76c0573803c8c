package com.ixlezo.xmp.util;

import java.util.ArrayList;
import java.util.Properties;

public class MetricProcessorSettings extends PropertiesSettings
{
	static public MetricProcessorSettings getInstance()
	{
		return instance;
	}

	// constructor
	protected MetricProcessorSettings()
	{
		super(".XMIMetricProcessor.props", "XMIMetricProcessor Properties - DO NOT EDIT!");

		//initialize some of the defaults here
		xmiTranslations = new ArrayList();
		XmiTranslation t1 = new XmiTranslation("1.0", "", "", MetricProcessorSettings.class.getResource("xmiTrans1_0.xml").toString());
		XmiTranslation t2 = new XmiTranslation("1.1", "", "", MetricProcessorSettings.class.getResource("xmiTrans1_1.xml").toString());
		XmiTranslation t3 = new XmiTranslation("1.2", "", "", MetricProcessorSettings.class.getResource("xmiTrans1_1.xml").toString());
		xmiTranslations.add(t1);
		xmiTranslations.add(t2);
		xmiTranslations.add(t3);
		xmiTranslationCount = xmiTranslations.size();

		filters = new String[filterCount];
	}


	// miscellaneous settings
	protected String trueString = "1";
	protected String falseString = "0";
	protected String metaModelFile = MetricProcessorSettings.class.getResource("metamodel.xml").toString();
	protected String metricsFile = MetricProcessorSettings.class.getResource("metrics.xml").toString();

	// translations of version of the xmi files
	protected int xmiTranslationCount;
	protected ArrayList xmiTranslations;

	// project settings
	protected String psdXmiSourceFile = "";
	protected String psdXmiTransFile = "";
	protected String psdMetricsFile = "";
	protected String psdMetaFile = "";
	protected boolean useXmiTransFile = true;
	protected boolean useMetricsFile = true;
	protected boolean useMetaFile = true;

	// additional settings
	protected int percentileCount = 7;
	protected float[] percentiles = new float[]{5f, 10f, 25f, 50f, 75f, 90f, 95f};
	protected int filterCount =  0;
	protected String[] filters;
	protected boolean includeFiltered = false;
	protected boolean calculateFiltered = false;
	protected boolean outputFiltered = true;

	// values for Open Project / Save Project dialogs
	protected String projSettingsFile = "";

	// values for the Export File dialog
	protected String exportFile = "";
	protected boolean exportOneFile = true;

	// appearance of the look and feel
	protected String appearance = "";

	// allow custom plaf's to be explicitly set
	protected String customPlaf = "";

	// constants
	protected String metaModelKey = "com.ixlezo.xmp.defaultMetaModel";
	protected String metricsFileKey = "com.ixlezo.xmp.defaultMetricsFile";
	protected String xmiTranslationCountKey = "com.ixlezo.xmp.numXMITranslations";
	protected String xmiTranslationFileKey = "com.ixlezo.xmp.xmiTranslationFile_";
	protected String xmiVersionKey = "com.ixlezo.xmp.xmiVersion_";
	protected String xmiExporterKey = "com.ixlezo.xmp.xmiExporter_";
	protected String xmiExporterVersionKey = "com.ixlezo.xmp.xmiExporterVersion_";
	protected String psdXmiSourceFileKey = "com.ixlezo.xmp.psdXMISourceFile";
	protected String psdXmiTransFileKey = "com.ixlezo.xmp.psdXMITransFile";
	protected String psdMetaFileKey = "com.ixlezo.xmp.psdMetaFile";
	protected String psdMetricsFileKey = "com.ixlezo.xmp.psdMetricsFile";
	protected String psdUseXmiTransFileKey = "com.ixlezo.xmp.psdUseXMITransFile";
	protected String psdUseMetaFileKey = "com.ixlezo.xmp.psdUseMetaFile";
	protected String psdUseMetricsFileKey = "com.ixlezo.xmp.psdUseMetricsFile";
	protected String percentileCountKey = "com.ixlezo.xmp.numPercentiles";
	protected String percentileKeyPrefix = "com.ixlezo.xmp.Percentile_";
	protected String filterCountKey = "com.ixlezo.xmp.numFilters";
	protected String filterKeyPrefix = "com.ixlezo.xmp.Filter_";
	protected String includeFilteredKey = "com.ixlezo.xmp.includeFiltered";
	protected String outputFilteredKey = "com.ixlezo.xmp.outputFiltered";
	protected String calculateFilteredKey = "com.ixlezo.xmp.calculateFiltered";
	protected String projSettingsFileKey = "com.ixlezo.xmp.projSettingsFileDlg";
	protected String exportFileKey = "com.ixlezo.xmp.exportFileDlg";
	protected String exportOneFileKey = "com.ixlezo.xmp.exportOneFile";
	protected String appearanceKey = "com.ixlezo.xmp.appearance";
	protected String customPlafKey = "com.ixlezo.xmp.customPLAF";

	// singleton instance
	static protected MetricProcessorSettings instance = new MetricProcessorSettings();

	/** Define application defaults
	 */
	protected void putDefaults(Properties p)
	{
		writeProperties(p);
	}

	/** Write the properties into the given Properties object
	 */
	protected void writeProperties(Properties p)
	{
		// xmi translation settings
		p.put(xmiTranslationCountKey, Integer.toString(xmiTranslationCount));
		for (int i=0; i<xmiTranslationCount; i++)
		{
			XmiTranslation t = (XmiTranslation)xmiTranslations.get(i);
			p.put(xmiVersionKey + i, t.getVersion());
			p.put(xmiExporterKey + i, t.getExporter());
			p.put(xmiExporterVersionKey + i, t.getExporterVersion());
			p.put(xmiTranslationFileKey + i, t.getTranslationFile());
		}
		p.put(metaModelKey, metaModelFile);
		p.put(metricsFileKey, metricsFile);

		// project settings
		p.put(psdXmiSourceFileKey, psdXmiSourceFile);
		p.put(psdXmiTransFileKey, (psdXmiTransFile));
		p.put(psdMetricsFileKey, psdMetricsFile);
		p.put(psdMetaFileKey, psdMetaFile);
		p.put(psdUseXmiTransFileKey, useXmiTransFile ? trueString : falseString);
		p.put(psdUseMetricsFileKey, useMetricsFile ? trueString : falseString);
		p.put(psdUseMetaFileKey, useMetaFile ? trueString : falseString);

		// additional settings
		p.put(percentileCountKey, Integer.toString(percentileCount));
		for (int i=0; i<percentileCount; i++)
		{
			p.put(percentileKeyPrefix + i, Float.toString(percentiles[i]));
		}

		p.put(filterCountKey, Integer.toString(filterCount));
		for (int i=0; i<filterCount; i++)
		{
			p.put(filterKeyPrefix + i, filters[i]);
		}

		p.put(includeFilteredKey, includeFiltered ? trueString : falseString);
		p.put(outputFilteredKey, outputFiltered ? trueString : falseString);
		p.put(calculateFilteredKey, calculateFiltered ? trueString : falseString);

		// values for Open Project / Save Project dialogs
		p.put(projSettingsFileKey, projSettingsFile);

		// values for the Export Report dialog
		p.put(exportFileKey, exportFile);
		p.put(exportOneFileKey, exportOneFile ? trueString : falseString);

		// appearance
		p.put(appearanceKey, appearance);

		// custom look and feel
		p.put(customPlafKey, customPlaf);
	}

	/** Read any properties needed from the system's properties
	 */
	protected void readProperties()
	{
		try
		{
			// xmi translation settings
			int translationCount = Integer.parseInt(properties.getProperty(xmiTranslationCountKey));
			xmiTranslations = new ArrayList();
			for (int i=0; i<translationCount; i++)
			{
				XmiTranslation t = new XmiTranslation(properties.getProperty(xmiVersionKey + i), properties.getProperty(xmiExporterKey + i), properties.getProperty(xmiExporterVersionKey + i), properties.getProperty(xmiTranslationFileKey + i));
				xmiTranslations.add(t);
			}
			xmiTranslationCount = translationCount;
			metaModelFile =  properties.getProperty(metaModelKey);
			metricsFile =  properties.getProperty(metricsFileKey);

			// project settings
			psdXmiSourceFile =  properties.getProperty(psdXmiSourceFileKey);
			psdXmiTransFile =  properties.getProperty(psdXmiTransFileKey);
			psdMetaFile =  properties.getProperty(psdMetaFileKey);
			psdMetricsFile =  properties.getProperty(psdMetricsFileKey);
			useXmiTransFile = properties.getProperty(psdUseXmiTransFileKey).equals(trueString);
			useMetaFile = properties.getProperty(psdUseMetaFileKey).equals(trueString);
			useMetricsFile = properties.getProperty(psdUseMetricsFileKey).equals(trueString);

			// additional settings
			int percentileCountTemp = Integer.parseInt(properties.getProperty(percentileCountKey));
			float[] percentilesTemp = new float[percentileCountTemp];
			for (int i=0; i<percentileCountTemp; i++)
			{
				percentilesTemp[i] = Float.parseFloat(properties.getProperty(percentileKeyPrefix + i));
			}
			percentileCount = percentileCountTemp;
			percentiles = percentilesTemp;

			int filterCountTemp = Integer.parseInt(properties.getProperty(filterCountKey));
			String[] filtersTemp = new String[filterCountTemp];
			for (int i=0; i<filterCountTemp; i++)
			{
				filtersTemp[i] = properties.getProperty(filterKeyPrefix + i);
			}
			filterCount = filterCountTemp;
			filters = filtersTemp;

			includeFiltered = properties.getProperty(includeFilteredKey).equals(trueString);
			outputFiltered = properties.getProperty(outputFilteredKey).equals(trueString);
			calculateFiltered = properties.getProperty(calculateFilteredKey).equals(trueString);

			// values for Open Project / Save Project dialogs
			projSettingsFile =  properties.getProperty(projSettingsFileKey);

			// values for the Export File dialog
			exportFile =  properties.getProperty(exportFileKey);
			exportOneFile =  properties.getProperty(exportOneFileKey).equals(trueString);

			// appearance
			appearance =  properties.getProperty(appearanceKey);

			// custom plaf
			customPlaf =  properties.getProperty(customPlafKey);
		}
		catch (NumberFormatException e)
		{
			System.err.println("Malformed properties file. Using defaults for the rest.");
		}

	}

	/** Responsible for copying the program runtime settings into the system's
	 * properties
	 */
	protected void syncProperties()
	{
		writeProperties(properties);
	}

	//Java Bean
	public ArrayList getXmiTranslations()
	{
		return xmiTranslations;
	}

	public String getMetaModelFile()
	{
		return metaModelFile;
	}

	public String getMetricsFile()
	{
		return metricsFile;
	}

	public String getPsdXmiSourceFile()
	{
		return psdXmiSourceFile;
	}

	public String getPsdXmiTransFile()
	{
		return psdXmiTransFile;
	}

	public String getPsdMetaFile()
	{
		return psdMetaFile;
	}

	public String getPsdMetricsFile()
	{
		return psdMetricsFile;
	}

	public boolean isUseXmiTransFile()
	{
		return useXmiTransFile;
	}

	public boolean isUseMetaFile()
	{
		return useMetaFile;
	}

	public boolean isUseMetricsFile()
	{
		return useMetricsFile;
	}

	public float[] getPercentiles()
	{
		return percentiles;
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

}
