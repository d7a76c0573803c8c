package com.galraro.plugin;

import java.util.List;

/**
 * Active le plugin à avoir des items dans le menu principal. Pour chaque plugin
 * avec cette capacité, l'application appele la méthode createMenuBarItems et
 * ajoute la liste de MenuItem au menu principal d'GalraRo.<br>
 * 
 */
public interface MenuPlugin
{

	/**
	 * Crée items de menu pour le menu principal d'GalraRo. Tous les items
	 * doivent être de la classe MenuItem et ayant une action utilisant la classe
	 * AbstractAction.
	 * 
	 * @param vecteur
	 *            la liste à laquelle ajouter les MenuItem
	 */
	public void createMenuBarItems(List vecteur);

}
