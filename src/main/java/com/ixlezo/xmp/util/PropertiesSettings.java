package com.ixlezo.xmp.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/** This is an abstract class for maintaining application settings. These
 * settings are read and written to a file located in the user's
 * home directory. It is based on a Properties object.
 *
 */
public abstract class PropertiesSettings
{

	/** The properties fileName - does not contain path information
	 */
	private String fileName;

	/** The comment placed at the top of the settings file.
	 */
	private String comments;

	/** The loaded properties, backed by the defaults.
	 */
	protected Properties properties = null;

	/** Constructor.
	 * @param filename the name of the application settings file which is to be
	 * placed in the user's home directory.
	 * @param comments the comment placed at the top of the settings file.
	 */
	protected PropertiesSettings(String filename, String comments)
	{
		this.fileName = filename;
		this.comments = comments;
	}

	/** This method is responsible for initializing the properties list with
	 * required default settings.
	 */
	protected abstract void putDefaults(Properties p);

	/** This method extracts the settings from the properties object and places
	 * them in the appropriate variables of the derived class. It is called
	 * automatically by loadSettings().
	 */
	protected abstract void readProperties();

	/** This transfers the variables of the derived class to the properties
	 * object. It is called from within saveSettings().
	 */
	protected abstract void syncProperties();

	/** Loads the settings from the save file. If the file is not present,
	 * default values are loaded.
	 */
	protected void loadSettings()
	{
		// Defaults sit in a separate table that backs the loaded one, so getProperty falls back to
		// them for any key missing from the file. store writes only the main table.
		Properties defaults = new Properties();
		FileInputStream in = null;
		putDefaults(defaults);
		properties = new Properties(defaults);
		try
		{
			String path = System.getProperty("user.home");
			String slash = System.getProperty("file.separator");
			in = new FileInputStream(path + slash + fileName);
			// If reading fails partway, the keys read so far stay and the rest come from the
			// defaults.
			properties.load(in);
		}
		catch (FileNotFoundException e)
		{
			in = null;
			System.err.println("Can't find properties file. Using defaults.");
		}
		catch (IOException e)
		{
			System.err.println("Can't read properties file. Using defaults.");
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					/* who cares?
					 */
				}
				in = null;
			}
		}
		// Runs even when the file is missing or unreadable, so the fields are always filled, from
		// the defaults if needed.
		readProperties();
	}

	/** Saves the current program settings to a file located in the user's home
	 * directory.
	 */
	protected void saveSettings()
	{
		// Must come first so that store writes the current field values rather than what was
		// loaded.
		syncProperties();
		FileOutputStream out = null;
		try
		{
			String path = System.getProperty("user.home");
			String slash = System.getProperty("file.separator");
			String fname = path + slash + fileName;
			// Replaces any existing file. If opening fails, out stays null and finally skips the
			// close.
			out = new FileOutputStream(fname);
			properties.store(out, comments);

			System.out.println("Saved systems settings: " + fname);
		}
		catch (IOException e)
		{
			System.err.println("Couldn't save application settings");
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
				}
				out = null;
			}
		}
	}
}
