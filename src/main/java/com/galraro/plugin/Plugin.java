package com.galraro.plugin;

/**
 * Toutes les plugins doit avoir une interface "Plugin"<br>
 * 
 */
public interface Plugin
{

	/**
	 * Appellé au démarrage du plugin.
	 */
	public void start() throws java.lang.Throwable;

	/**
	 * Appellé à l'arrêt du plugin.
	 */
	public void stop() throws java.lang.Throwable;

	/**
	 * Active ou desactive le plugin à être lancé.
	 */
	public void disablePlugin(boolean active);
}
