package com.ixlezo.xmp.util;

/**
 * Ties an XMI version and an exporter name and version to the translation file used for it. All
 * four values are fixed at construction.
 */
public class XmiTranslation {
	
	private String version;		// Version of the xmi file
	private String exporter;		// Exporter name
	private String exporterVersion;	// Exporter version to be used with this translation
	private String translationFile;	// name of the translation file

	public XmiTranslation(String version, String exporter, String exporterVersion, String translFile) {
		this.version = version;
		this.exporter = exporter;
		this.exporterVersion = exporterVersion;
		this.translationFile = translFile;
	}

	public String getVersion() {
		return version;
	}

	public String getExporter() {
		return exporter;
	}

	public String getExporterVersion() {
		return exporterVersion;
	}

	public String getTranslationFile() {
		return translationFile;
	}
	
	/**
	 * Leaves out the translation file. Empty exporter fields give "XMI Version: 1.1 Exporter  "
	 * with two trailing spaces.
	 */
	public String toString() {
		return new StringBuffer().append("XMI Version: ").append(version)
			.append(" Exporter ").append(exporter).append(" ").append(exporterVersion).toString();
	}

}
