package com.galraro.app;

import com.ixlezo.common.util.HashList;
import com.ixlezo.common.util.LabeledList;
import com.ixlezo.common.util.Matrix;
import com.ixlezo.xmp.app.MetricTableModel;
import com.ixlezo.xmp.app.TableStatistics;
import com.ixlezo.xmp.core.XmpException;
import com.ixlezo.xmp.util.ProjectSettings;
import com.galraro.ui.views.ViewPanel;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * A GalraRo project: the settings of one analysis, known by its XMI file, and its results.
 * The project file (.uqp) is the inherited save/load format.
 */
public class ProjectData extends ProjectSettings
{
	/**
	 * Project name, set from the model once the tables arrive.
	 */
	protected String name=null;

	/**
	 * Results of the last analysis.
	 */
	protected MetricTableModel data=null;
	protected TableStatistics stats=null;

	/**
	 * Choices of the new project dialog: views file and metaview, each used only when its default
	 * is turned off. The chosen filter file is kept as the filter strings it holds.
	 */
	protected boolean useDefaultViews=true;
	protected String viewsFile=null;
	protected boolean useDefaultMetaView=true;
	protected String metaView=null;

	/**
	 * The project's node in the tree, created on first request.
	 */
	protected ViewPanel pane=null;

	// log4j logger
	protected static Logger _log =Logger.getLogger(ProjectData.class);

	public ProjectData()
	{
		super();
	}

	/**
	 * @param xmi the XMI file the project analyses, which is also its identifier.
	 */
	public ProjectData(String xmi)
	{
		super();
		setXMISource(xmi);
	}

	/**
	 * Copies the settings, choices and results; the copy gets its own tree node.
	 */
	public ProjectData(ProjectData other)
	{
		super(other);
		name=other.name();
		data=other.data;
		stats=other.stats;
		useDefaultViews=other.isUseDefaultViews();
		viewsFile=other.getViewsFile();
		useDefaultMetaView=other.isUseDefaultMetaView();
		metaView=other.getMetaView();
	}

	/**
	 * @return the XMI file of the project.
	 */
	public String getPath()
	{
		return getXmiSource();
	}

	/**
	 * @return the key the project is known by: its XMI file.
	 */
	public String getProjectId()
	{
		return getXmiSource();
	}

	public String name()
	{
		return name;
	}

	public void setName(String in)
	{
		name=in;
	}

	public MetricTableModel data()
	{
		return data;
	}

	public void setData(MetricTableModel in)
	{
		data=in;
	}

	public void setStats(TableStatistics in)
	{
		stats=in;
	}

	/**
	 * @return the position of the named table in the results, or -1 when there is no such table
	 *         or no results.
	 */
	protected int tableIndex(String type)
	{
		int au_index=-1;
		if (data!=null)
		{
			String[] au_names=data.getNames();
			for (int i=0;i<au_names.length;i++)
			{
				if (au_names[i].equals(type))
					au_index=i;
			}
		}
		return au_index;
	}

	/**
	 * @param type table name, e.g. "Class".
	 * @return the metric table: rows are element labels, columns metric names; null when the
	 *         table does not exist.
	 */
	public Matrix getDataTable(String type)
	{
		Matrix au_table=null;
		int t=tableIndex(type);
		if (t>=0)
		{
			ArrayList au_rows=new ArrayList();
			for (int i=0;i<data.getRowCount(t);i++)
				au_rows.add(data.getRowName(t,i));
			ArrayList au_cols=new ArrayList();
			for (int j=0;j<data.getColumnCount(t);j++)
				au_cols.add(data.getColumnName(t,j));
			au_table=new Matrix(au_rows,au_cols);
			for (int i=0;i<au_rows.size();i++)
			{
				for (int j=0;j<au_cols.size();j++)
				{
					try
					{
						au_table.setValueAt(data.getValue(t,i,j),i,j);
					}
					catch (XmpException e)
					{
						// a cell that cannot be computed stays empty
						_log.error("Error calculating metric "+data.getColumnName(t,j)+" for "+data.getRowName(t,i));
					}
				}
			}
		}
		return au_table;
	}

	/**
	 * @param type table name.
	 * @return metric name -> MetricValue (label: the metric's description, statistics of the
	 *         column, entries: the numeric values in row order); null when the table does not
	 *         exist.
	 */
	public HashList getAllMetric(String type)
	{
		HashList au_list=null;
		int t=tableIndex(type);
		if (t>=0)
		{
			au_list=new LabeledList();
			for (int j=0;j<data.getColumnCount(t);j++)
			{
				MetricValue au_value=new MetricValue(data.getColumnName(t,j));
				au_value.setLabel(data.getDescription(t,j));
				au_value.setCount(stats.getCount(t,j));
				au_value.setAverage(stats.getMean(t,j));
				au_value.setTotal(stats.getSum(t,j));
				au_value.setMaximum(stats.getMax(t,j));
				au_value.setDeviation(stats.getStdDev(t,j));
				// Same values as the statistics count: cells that do not parse are left out.
				float[] au_entries=new float[data.getRowCount(t)];
				int k=0;
				for (int i=0;i<au_entries.length;i++)
				{
					try
					{
						au_entries[k]=Float.parseFloat(data.getValue(t,i,j));
						k++;
					}
					catch (Exception e)
					{
						// ignore
					}
				}
				float[] au_values=new float[k];
				System.arraycopy(au_entries,0,au_values,0,k);
				au_value.setValues(au_values);
				au_list.put(data.getColumnName(t,j),au_value);
			}
		}
		return au_list;
	}

	/**
	 * @param type table name.
	 * @return metric name -> description; null when the table does not exist.
	 */
	public HashList getDesc(String type)
	{
		HashList au_list=null;
		int t=tableIndex(type);
		if (t>=0)
		{
			au_list=new LabeledList();
			for (int j=0;j<data.getColumnCount(t);j++)
				au_list.put(data.getColumnName(t,j),data.getDescription(t,j));
		}
		return au_list;
	}

	// Filters, as the filter dialog shows them

	public String[] getFilterItems()
	{
		return getFilters();
	}

	public void setFilterItems(String[] in)
	{
		setFilters(in);
	}

	/**
	 * @return true when the elements matching a filter are the filtered ones.
	 */
	public boolean isFilterMatching()
	{
		return !isIncludeFiltered();
	}

	public void setFilterMatching(boolean in)
	{
		setIncludeFiltered(!in);
	}

	/**
	 * @return true when filtered elements leave the tables.
	 */
	public boolean isFilterActive()
	{
		return isOutputFiltered();
	}

	public void setFilterActive(boolean in)
	{
		setOutputFiltered(in);
	}

	/**
	 * @return true when filtered elements take no part in calculation.
	 */
	public boolean isFilterExcluding()
	{
		return isCalculateFiltered();
	}

	public void setFilterExcluding(boolean in)
	{
		setCalculateFiltered(in);
	}

	/**
	 * @param in true when filtered elements still take part in calculation.
	 */
	public void setNotIgnored(boolean in)
	{
		setCalculateFiltered(!in);
	}

	// Connector settings: a given file replaces the default one

	public void setMetricDefinitionFile(String in)
	{
		setUseMetrics(false);
		setMetricsFile(in);
	}

	public void setXMItransformationFile(String in)
	{
		setUseXmiTrans(false);
		setXmiTransFile(in);
	}

	public void setMetaModelFile(String in)
	{
		setUseMeta(false);
		setMetaFile(in);
	}

	// New project choices

	public boolean isUseDefaultViews()
	{
		return useDefaultViews;
	}

	public void setUseDefaultViews(boolean in)
	{
		useDefaultViews=in;
	}

	public String getViewsFile()
	{
		return viewsFile;
	}

	public void setViewsFile(String in)
	{
		viewsFile=in;
	}

	/**
	 * Nothing to keep: the chosen filter file takes effect through setFilterFile.
	 */
	public void setUseDefaultFilter(boolean in)
	{
	}

	/**
	 * Takes the project's filter strings from the file, one per line (blank lines skipped).
	 */
	public void setFilterFile(String in) throws IOException
	{
		ArrayList au_filters=new ArrayList();
		BufferedReader au_reader=new BufferedReader(new FileReader(in));
		try
		{
			String au_line;
			while ((au_line=au_reader.readLine())!=null)
			{
				if (au_line.trim().length()>0)
					au_filters.add(au_line.trim());
			}
		}
		finally
		{
			au_reader.close();
		}
		setFilters((String[])au_filters.toArray(new String[au_filters.size()]));
	}

	public boolean isUseDefaultMetaView()
	{
		return useDefaultMetaView;
	}

	public void setUseDefaultMetaView(boolean in)
	{
		useDefaultMetaView=in;
	}

	public String getMetaView()
	{
		return metaView;
	}

	public void setMetaView(String in)
	{
		metaView=in;
	}

	/**
	 * @return the project's node in the tree.
	 */
	public ViewPanel getPane()
	{
		if (pane==null)
			pane=new ViewPanel(this);
		return pane;
	}
}
